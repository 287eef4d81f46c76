package com.braravia.resilient.digital.modules.passport

import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.PaginationItem
import com.braravia.resilient.digital.adapters.PaginationViewAdapter
import com.braravia.resilient.digital.components.CustomDialogComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.ParamsRecommendations
import com.braravia.resilient.digital.models.PassportContent
import com.braravia.resilient.digital.models.QRCard
import com.braravia.resilient.digital.models.RequestCheckBraravia
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PassportFmnt : Fragment(), PassportContract.View, CognitoCallback,
    IOnBackPressed, ClickListener, SwipeRefreshLayout.OnRefreshListener {

    var whoCallMe: String? = null
    private val dbUtils: PassportDbUtils = PassportDbUtils(this)
    internal val presenter: PassportContract.Presenter= PassportPresenter(this)
    private var photo: String? = AppData.shared.photo
    internal var idEmployee: Long? = AppData.shared.employeeId
    private lateinit var activityParent: AppCompatActivity
    private lateinit var progressUtils: ProgressUtils
    private var ignoresteps: String? = null
    private var toolBarTitle: TextView? = null
    private var firstName: String = ""
    private var lastName:  String = ""
    private var secondLastName: String = ""
    private var name: String? = null
    private var passportContent: PassportContent? = null
    private var crowdSourcigContent: CrowdsourcingContent? = null
    private var currentPosition: Int = 0
    private var paginationViewAdapter: PaginationViewAdapter? = null
    private var dateToSearch: String? = null
    private var idEmployeeCheckout = ""
    private var today = ""
    private var requestGetRequirements: RequestGetRecommendations = RequestGetRecommendations()
    private var paramsRecommendations: ParamsRecommendations = ParamsRecommendations()
    private var carouselData: List<QRCard>? = null
    private var paginationData: MutableList<PaginationItem>? = null
    private var url: String? = null
    private var requestCheckinBraravia = RequestCheckBraravia()

    override fun initViews() {

        if (photo != null){
            if (AppData.shared.whereGetImageProfile == "endpoint") {
                // On API 24 and 25 the profile photo load gets an explicit 20-second timeout;
                // other versions use Glide's default. The memory cache is skipped so an updated
                // photo replaces the old one.
                if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N
                    || Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N_MR1
                ) {
                    Glide.with(activityParent)
                        .load(this.photo)
                        .timeout(20000)
                        .skipMemoryCache(true)
                        .into(requireView().findViewById<ImageView>(R.id.Ellipse_402))
                } else {
                    Glide.with(activityParent)
                        .load(this.photo)
                        .skipMemoryCache(true)
                        .into(requireView().findViewById<ImageView>(R.id.Ellipse_402))
                }
            } else {
                // Any source other than "endpoint" means the photo string holds Base64 image data
                // rather than a URL.
                ImageUtils.loadBase64(activityParent, requireView().findViewById<ImageView>(R.id.Ellipse_402), photo, false)
            }
        }

        progressUtils = ProgressUtils(activityParent)

        // Cached content is read first so the screen has text before the database lookups below
        // complete.
        this.passportContent = SharedPreferencesUtils.getPassportContent("passportContent")
        this.crowdSourcigContent = SharedPreferencesUtils.getCrowdSourcigContent("crowdSourcigContent")

        dbUtils.startGetPassportContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetCrowdsourcingContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetCommonContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetAppContent(BaseApplication.room,AppData.shared.language)
        dbUtils.startGetErrorContent(BaseApplication.room,AppData.shared.language)

        // "isFromLogin" is stored as text; a null or empty value is treated the same as false.
        // When true, cached vaccination data, common content and app content are used and the
        // swipe hint is shown; otherwise data is fetched through the presenter and the hint is
        // hidden.
        if(SharedPreferencesUtils.getProfileData("isFromLogin") != null && SharedPreferencesUtils.getProfileData("isFromLogin") != "") {
            if(SharedPreferencesUtils.getProfileData("isFromLogin").toBoolean()){
                onFinishedGetVaccinationApplications(SharedPreferencesUtils.getVaccinationsApplications2("vaccinationApplications2"))

                requireView().findViewById<LinearLayout>(R.id.layout_swipe).visibility = View.VISIBLE
                AppData.shared.commonContent = SharedPreferencesUtils.getCommonContent("commonContent")
                AppData.shared.appContent = SharedPreferencesUtils.getAppContent("appContent")
            }else {
                presenter.getVaccinationApplications(AppData.shared.employeeId.toString())
                requireView().findViewById<LinearLayout>(R.id.layout_swipe).visibility = View.GONE
            }
        }else{
            presenter.getVaccinationApplications(AppData.shared.employeeId.toString())
            requireView().findViewById<LinearLayout>(R.id.layout_swipe).visibility = View.GONE
        }

        // This runs after the login branch, which may have just restored commonContent from
        // preferences; if the content is still null, the label is left empty.
        requireView().findViewById<TextView>(R.id.textView_swipe_to_refresh).text = AppData.shared.commonContent?.swipeToRefresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        ignoresteps = "sympthoms"
        AppData.shared.whoCallResult = "profile"

        toolBarTitle = activityParent.findViewById<TextView>(com.braravia.resilient.digital.debug.R.id.toolbar_title)
        val btnBack = activityParent.findViewById<View>(com.braravia.resilient.digital.debug.R.id.btn_back)
        btnBack?.visibility = View.GONE

        idEmployeeCheckout = idEmployee.toString()

        val dateToFormat: Date = Calendar.getInstance().time

        // A fixed Spanish locale keeps date strings identical regardless of the device language;
        // for example, the same day formats as "2024-03-05" for check-in and "2024/03/05" for
        // requirement searches.
        var optLocale = Locale.forLanguageTag("es-ES")
        today = DateUtils.getDateWithFormat("yyyy-MM-dd", dateToFormat, optLocale)
        //------------------------------PARA LA BUSQUEDA DE REQUIREMENTS
        dateToSearch = DateUtils.getDateWithFormat("yyyy/MM/dd", dateToFormat, optLocale)
        //Main Header
        firstName = AppData.shared.firstName
        lastName =  AppData.shared.lastName
        secondLastName = AppData.shared.secondLastName
        // Name parts are joined with single spaces, so an empty second last name leaves a trailing
        // space.
        name = "$firstName $lastName $secondLastName"

        requireView().findViewById<TextView>(R.id.textView_name).text = name
        requireView().findViewById<ImageButton>(R.id.button_checkout).isEnabled = true
        requireView().findViewById<ImageButton>(R.id.button_checkout).isClickable = true

        requireView().findViewById<LinearLayout>(R.id.layout_button_notifications).setOnSingleClickListener {
            if (Utilities.isOnline(activityParent)) {
                // whoCallMe records which request is in flight so the shared Cognito callback can
                // route the response to the right handler.
                whoCallMe = "getFavoriteAreas"
                idEmployee?.let { presenter.getFavoriteAreas(BaseApplication.room, it) }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        requireView().findViewById<ImageButton>(R.id.button_notifications).setOnSingleClickListener {
            if (Utilities.isOnline(activityParent)) {
                whoCallMe = "getFavoriteAreas"
                idEmployee?.let { presenter.getFavoriteAreas(BaseApplication.room, it) }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        requireView().findViewById<ImageButton>(R.id.button_crowd_sourcing).setOnSingleClickListener {
            if (Utilities.isOnline(activityParent)) {
                whoCallMe = "getCheckin"
                this.presenter.getCheckin(BaseApplication.room, idEmployeeCheckout, today)
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        requireView().findViewById<ImageButton>(R.id.button_checkout).setOnSingleClickListener {
            if (Utilities.isOnline(activityParent)) {

                // The dialog is only shown while the fragment still has a view attached.
                // Confirmation is handled by CheckoutDialogListener, which receives this fragment.
                view?.rootView?.let {
                    CustomDialogComponent(activityParent,  "CHEKOUT", CheckoutDialogListener( this@PassportFmnt))
                        .setupButtons(true,
                            true,
                            AppData.shared.appContent?.checkoutLabel.toString(),
                            AppData.shared.commonContent?.checkoutQuestionCommonLabel.toString(),
                            AppData.shared.commonContent?.yesCommonLabel.toString(),
                            AppData.shared.commonContent?.noCommonLabel.toString()
                        ).setupCheckout(
                            true,
                            false,
                            AppData.shared.appContent?.actionSuccessMessageLabel.toString(),
                            AppData.shared.appContent?.seeYouLaterLabel.toString()
                        )
                        .display(it)
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        requestGetRequirements.language = AppData.shared.language
        requestGetRequirements.section = "expressVisit"
        requestGetRequirements.params = paramsRecommendations

        // Configuración del carrusel

        requireView().findViewById<ImageButton>(R.id.chevron_left).setOnClickListener {

            // Moving left requires a previous item and also that the current item is not the last
            // one; otherwise the left chevron is hidden instead of scrolling.
            if (currentPosition - 1 >= 0 && currentPosition < carouselData!!.size - 1) {

                setCurrentItem(currentPosition - 1, true)
                currentPosition = (currentPosition - 1)

            } else if (currentPosition - 1 < 0) {
                requireView().findViewById<ImageButton>(R.id.chevron_left).visibility = View.GONE
            } else  {
                requireView().findViewById<ImageButton>(R.id.chevron_left).visibility = View.GONE
            }
        }

        requireView().findViewById<ImageButton>(R.id.chevron_right).setOnClickListener {
            // Moving right requires a next item; at the last index the right chevron is hidden
            // instead. carouselData must be loaded before either chevron is tapped, because it is
            // dereferenced with !!.
            if (currentPosition + 1 < carouselData!!.size
                && (currentPosition) != carouselData!!.size - 1) {

                setCurrentItem(currentPosition + 1, true)
                currentPosition = currentPosition + 1
            } else if (currentPosition + 1 >= carouselData!!.size) {
                requireView().findViewById<ImageButton>(R.id.chevron_right).visibility = View.GONE
            }else if(currentPosition+1 == carouselData!!.size -1){
                requireView().findViewById<ImageButton>(R.id.chevron_right).visibility = View.GONE
            }
        }

        requireView().findViewById<RecyclerView>(R.id.carousel_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Position, chevrons and page dots are synced only once scrolling settles, so the
                // dots reflect where a swipe actually stopped rather than each intermediate frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val currentItem = getCurrentItem()
                    currentPosition = currentItem

                    // With a single item none of these branches match, so chevron visibility is
                    // left as it was.
                    if (currentItem == 0 && carouselData!!.size > 1 ){
                        requireView().findViewById<ImageButton>(R.id.chevron_left).visibility = View.GONE
                        requireView().findViewById<ImageButton>(R.id.chevron_right).visibility = View.VISIBLE
                    }else if (currentItem > 0 && currentItem == carouselData!!.size -1){
                        requireView().findViewById<ImageButton>(R.id.chevron_right).visibility = View.GONE
                        requireView().findViewById<ImageButton>(R.id.chevron_left).visibility = View.VISIBLE
                    }else if (currentItem > 0 && currentItem < carouselData!!.size -1){
                        requireView().findViewById<ImageButton>(R.id.chevron_left).visibility = View.VISIBLE
                        requireView().findViewById<ImageButton>(R.id.chevron_right).visibility = View.VISIBLE
                    }
                    // The dot list is rebuilt from scratch on each settle: one dot per carousel
                    // item, with only the current index marked active. paginationData must be
                    // non-null here, because the adapter takes it with !!.
                    paginationData?.clear()

                    // Llena el arreglo
                    for (i in 0..(carouselData!!.size - 1)) {
                        if (i == currentItem) {
                            paginationData?.add(PaginationItem(true))
                        } else {
                            paginationData?.add(PaginationItem(false))
                        }
                    }

                    paginationViewAdapter = PaginationViewAdapter(requireContext(), paginationData!!)
                    requireView().findViewById<RecyclerView>(R.id.pagination_view)?.layoutManager =
                        LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                    requireView().findViewById<RecyclerView>(R.id.pagination_view)?.adapter = paginationViewAdapter

                    // Snapping to the settled item again keeps the carousel aligned after a
                    // partial swipe.
                    setCurrentItem(currentItem, true)

                }
            }
        })

        // This repeats the login check for employee data: when arriving from login, the cached
        // employee details are used; otherwise whoCallMe is set before the fetch so the response
        // can be routed.
        if(SharedPreferencesUtils.getProfileData("isFromLogin") != null && SharedPreferencesUtils.getProfileData("isFromLogin") != ""){
            if(SharedPreferencesUtils.getProfileData("isFromLogin").toBoolean()) {
                onFinishedGetEmployee(SharedPreferencesUtils.getEmployeeDetails("employeeDetails"))
            }
            else{
                whoCallMe = "getEmployee"
                presenter.getEmployee(BaseApplication.room, ignoresteps)
            }
        }
        else{
            whoCallMe = "getEmployee"
            presenter.getEmployee(BaseApplication.room, ignoresteps)
        }

        // The WebView is configured only for the "braravia" tenant. JavaScript and DOM storage are
        // enabled for the login page that returns the session code.
        if(SharedPreferencesUtils.getProfileData("tenantId")=="braravia") {
            setUrlLoginCheck()
            requireView().findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
            requireView().findViewById<WebView>(R.id.webview).settings.loadWithOverviewMode = true
            requireView().findViewById<WebView>(R.id.webview).settings.useWideViewPort = true
            requireView().findViewById<WebView>(R.id.webview).settings.domStorageEnabled = true
            requireView().findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)

                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // The progress indicator is dismissed on every finished page, including
                    // intermediate redirects, not only on the one carrying the code.
                    progressUtils.dismissProgress()

                    val todocode = url.toString()
                    // The redirect URL carries the session code; only a URL containing "code="
                    // triggers a request, so ordinary page loads inside the WebView are ignored.
                    if (todocode.contains("code=")) {
                        // Splitting on "code=" then on "&state=" keeps the text between them; for
                        // "...?code=abc&state=xyz" the session code is "abc". If "&state=" is
                        // absent, the whole remainder after "code=" is taken.
                        val wrapcode = todocode.split("code=".toRegex()).map { it.trim() }
                        val wrapcode2 = wrapcode[1].split("&state=".toRegex()).map { it.trim() }
                        val urlstr = wrapcode2[0]
                        requestCheckinBraravia.sessionCode = urlstr
                        requestCheckinBraravia.browser = "NA"
                        requestCheckinBraravia.browserVer = "NA"
                        requestCheckinBraravia.ipAddress = Utilities.getLocalIpAddress().toString()
                        requestCheckinBraravia.os = "Android"
                        requestCheckinBraravia.osVer = Build.VERSION.RELEASE
                        requestCheckinBraravia.mobile = true
                        requestCheckinBraravia.dateReg = getDateForApiSof()

                        if (checkBodyNotEmpty(requestCheckinBraravia)) {
                            // The same page-finished handler serves both check-in and check-out,
                            // so whoCallMe must be set by the button or action that opened the
                            // WebView; any value other than "checkinApiBraravia" sends a check-out.
                            if(whoCallMe == "checkinApiBraravia") {
                                presenter.getCheckinApiBraravia(BaseApplication.room, requestCheckinBraravia)
                            }else{
                                presenter.getCheckoutApiBraravia(BaseApplication.room, requestCheckinBraravia)
                            }
                        } else {
                            PopUpMessage.showMessage(activityParent = requireActivity(),AppData.shared.commonContent?.tryAgainCommonLabel.toString(),"red")
                        }
                    }
                }
            }
        }
        //Revisar si se va a implementar el check in para Braravia
        requireView().findViewById<ImageButton>(R.id.button_checkin_braravia).setOnClickListener{
            val frameLayout = activity?.findViewById<FrameLayout>(R.id.layout_webview)
            frameLayout?.visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            // The URL is set by setUrlLoginCheck, which is only called for the "braravia" tenant;
            // tapping this button for another tenant fails on the !!.
            requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url!!)
            whoCallMe = "checkinApiBraravia"
        }
        //Revisar si se va implementar el check out de Braravia
        requireView().findViewById<ImageButton>(R.id.button_checkout_braravia).setOnClickListener{
            val frameLayout = activity?.findViewById<FrameLayout>(R.id.layout_webview)
            frameLayout?.visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            whoCallMe = "checkoutApiBraravia"
            requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url!!)
        }
        //Imagen para cerrar el webview
        requireView().findViewById<ImageButton>(R.id.btn_close_webview).setOnClickListener{
            val frameLayout = activity?.findViewById<FrameLayout>(R.id.layout_webview)
            frameLayout?.visibility = View.GONE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
        }
    }

    // The presenter is created together with the fragment
    override fun setPresenter(presenter: PassportContract.Presenter?) {
    }

    //Get Favorite Areas
    private fun getFavoriteAreas() {
        // The parameter is set on the existing fragment instance before navigating, so it is ready
        // when that fragment shows; if the fragment is not found, navigation still happens without
        // it.
        val favoriteAreasFmnt =
            BaseApplication.INSTANCE.findFragment(R.id.favorite_areas_fmnt) as? FavoriteAreasFmnt

        favoriteAreasFmnt?.paramPassport = "favAreas"
        BaseApplication.INSTANCE.push(R.id.favorite_areas_fmnt)
    }

    //Crowdsourcing
    private fun setCrowdSourcingPassport() {
        val crowdsourcingFmnt =
            BaseApplication.INSTANCE.findFragment(R.id.crowdsourcingFmnt) as? CrowdsourcingFmnt
        // "BADGE" is passed to the crowdsourcing screen before it is pushed, in the same way as
        // the favorite-areas parameter.
        crowdsourcingFmnt?.paramUpdate = "BADGE"
        BaseApplication.INSTANCE.push(R.id.crowdsourcingFmnt)
    }

    //Checkout -> Do Checkout
    fun doCheckout() {
        // Tenants other than "braravia" check out through the presenter; "braravia" checks out
        // through the web login flow, whose redirect is handled in onPageFinished.
        if(SharedPreferencesUtils.getProfileData("tenantId")!="braravia") {
            whoCallMe = "getCheckout"
            presenter.getCheckout(BaseApplication.room, idEmployeeCheckout, today)
        }
        else{
            val frameLayout = activity?.findViewById<FrameLayout>(R.id.layout_webview)
            frameLayout?.visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE

            setUrlLoginCheck()

            // The load is attempted only on Lollipop or later. If loadUrl throws, the progress
            // indicator is dismissed and a retry message is shown.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                try
                {
                    requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url!!)
                }
                catch(ex:Exception)
                {
                    println("Error: URL : "+ ex.toString())
                    progressUtils.dismissProgress()
                    PopUpMessage.showMessage(activityParent = requireActivity(),AppData.shared.commonContent?.tryAgainCommonLabel.toString(),"red")
                }
            }
            // This is set after loadUrl is called, so it must be in place before the page finishes
            // loading; otherwise the redirect is sent as the wrong action.
            whoCallMe = "checkoutApiBraravia"
        }
    }

    //HHP
    fun doHealthexpressVisit() {
        // Tenants other than "braravia" play the eye-screening video; "braravia" opens the web login
        // and treats the returned code as a check-in.
        if(SharedPreferencesUtils.getProfileData("tenantId")!="braravia") {
            (this@PassportFmnt).activity?.showExoplayer(EYE_SCREENING_URL)
        }
        else {
            val frameLayout = activity?.findViewById<FrameLayout>(R.id.layout_webview)
            frameLayout?.visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE

            setUrlLoginCheck()

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                try
                {
                   requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url!!)
                }
                catch(ex:Exception)
                {
                    println("Error: URL : "+ ex.toString())
                    progressUtils.dismissProgress()
                    PopUpMessage.showMessage(activityParent = requireActivity(),AppData.shared.commonContent?.tryAgainCommonLabel.toString(),"red")
                }
            }
            whoCallMe = "checkinApiBraravia"
        }
    }

}
