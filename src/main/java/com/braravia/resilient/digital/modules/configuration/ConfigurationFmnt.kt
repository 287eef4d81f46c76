/*
 * Shows the configuration screen, where the user picks which facility areas they want incident
 * notifications for. Screen labels come from the local Room store through the dbUtils listener.
 * Tapping any part of the incident-report row switches to the incidents panel and asks the
 * presenter for the headquarter's areas. Those areas fill the switch list, and the presenter is
 * then asked for the employee's saved favorites, which are ticked. The save button turns the
 * ticked rows into names and sends them. On an HTTP 401 the fragment logs in again and recall()
 * repeats whichever request whoCallMe names.
 */
package com.braravia.resilient.digital.modules.configuration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ConfigContent
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetFavoriteAreas
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceSaveFavoriteAreas
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

class ConfigurationFmnt: Fragment(), ConfigurationContract.View, CognitoCallback, ClickListener {

    var paramPassport: String? = null

    /**
     * Created in initViews, so showProgress/hideProgress must not run before the view has been set
     * up.
     */
    lateinit var progressUtils: ProgressUtils
    private lateinit var baseContextWrapper: BaseContextWrapper
    /**
     * Built during construction with this fragment as its view; presenter results come back
     * through the onFinished... callbacks below.
     */
    private val presenter: ConfigurationContract.Presenter = ConfigurationPresenter(this)
    private lateinit var activityParent: AppCompatActivity
    /**
     * Rows backing the area switch list, given to the adapter in initViews. Row 0 is a header
     * whose id is 0 and acts as the "all areas" switch; the real areas follow with ids 1..n.
     */
    private val areas = mutableListOf<Row>()
    /**
     * Area names sent by saveFavoriteAreas, filled by performFavoriteAreas; "_ALL_" stands for the
     * id-0 row. recall() resends this same list after a re-login.
     */
    private val favoriteAreas = mutableListOf<String>()
    private var adapter:CheckBoxViewCellAdtr? = null
    var configContent: ConfigContent? = null
    var expressvisitContent: ExpressvisitContent? = null

    // Request to repeat once the session has been renewed
    private var whoCallMe: String? = null
    /**
     * Both ids are read once when the fragment is constructed; if either is null, the requests
     * that need it are skipped without any message.
     */
    private var idHeadquarter:Long? = AppData.shared.idHeadquarter
    private var idEmployee:Long? = AppData.shared.employeeId

    /**
     * Receives both content loads started in initViews; the finished tag says which content
     * arrived, and each call also resets the save button text from the common content.
     */
    val dbUtils = object : DatabaseUtils.LanguageListener{
        override fun onFinishedinsertContent(flag: Boolean) {}
        override fun onFinishedGetContent(content: Any?, finished: String?) {
            val buttonLocal = requireView().findViewById<Button>(R.id.button_configuration_notification)
            val common = AppData.shared.commonContent
            buttonLocal.text = common?.saveCommonLabel

            // The cast relies on the tag matching the content type passed by DatabaseUtils.
            if(finished == "expressvisit"){
                expressvisitContent = content as ExpressvisitContent
                val textViewTitleNotification = requireView().findViewById<TextView>(R.id.textView_title_notification)
                textViewTitleNotification.text = expressvisitContent?.incidentReportLabel
            }else if(finished == "config"){
                configContent = content as ConfigContent
                val textViewTitleNotification = requireView().findViewById<TextView>(R.id.textView_subtitle)
                textViewTitleNotification.text = AppData.shared.appContent?.notificationsLabel
                val textViewTitleNotificationIncidents = requireView().findViewById<TextView>(R.id.textView_subtitle_incidents)
                textViewTitleNotificationIncidents.text = configContent?.enableNotificationsLabel
                val subtitle2 = requireView().findViewById<TextView>(R.id.textView_description_configuration)
                subtitle2.text = configContent?.enableNotificationsCaptionLabel
            }
        }}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fmnt_configuration, container, false)
        // Requires the host activity to be an AppCompatActivity, otherwise the cast throws; the
        // reference is reused by every later method.
        activityParent = activity as AppCompatActivity
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews calls requireView(), which works here because the inflated view is already
        // attached to the fragment.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
        // Re-applied on every resume; only "es" selects Spanish, and any other language value
        // falls back to English.
        baseContextWrapper =  BaseContextWrapper(activityParent)
        when(AppData.shared.language){
            "es" -> {
                baseContextWrapper.wrap(activityParent, "es")
            }
            else -> {
                baseContextWrapper.wrap(activityParent, "en")
            }
        }
    }

    override fun initViews() {
        progressUtils = ProgressUtils(activityParent)
        // Results come back through dbUtils.onFinishedGetContent, tagged "config" or
        // "expressvisit".
        dbUtils.startGetConfigContent(BaseApplication.room, AppData.shared.language)
        dbUtils.startGetExpressvisitContent(BaseApplication.room, AppData.shared.language)

        val textViewToolBarTitle = activityParent.findViewById<TextView>(R.id.toolbar_title)
        // The toolbar belongs to the activity layout, so it may be absent, hence the null check.
        if(textViewToolBarTitle != null){textViewToolBarTitle.text = AppData.shared.appContent?.configurationTitleLabel }

        /********************incidents*************************/
        requireView().findViewById<LinearLayout>(R.id.layout_incident_report).setOnSingleClickListener {
            // whoCallMe is set before the request so a 401 reply can replay it through recall().
            // The panel switches to the incidents view at once, before any areas arrive.
            if(Utilities.isOnline(activityParent)){
                whoCallMe = "getFacilityAreas"
                if(idHeadquarter!= null) presenter.getFacilityAreas(room = BaseApplication.room, idHeadquarter = idHeadquarter!!)
                val scrollView = "scrollView_configuration_incidents"
                setUp(scrollView)
            }else{
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // Same behaviour as the report row, so the icon also opens the incidents panel.
        requireView().findViewById<ImageView>(R.id.imageView_notification).setOnSingleClickListener {
            if(Utilities.isOnline(activityParent)){
                whoCallMe = "getFacilityAreas"
                if(idHeadquarter!= null) presenter.getFacilityAreas(room = BaseApplication.room, idHeadquarter = idHeadquarter!!)
                val scrollView = "scrollView_configuration_incidents"
                setUp(scrollView)
            }else{
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // Same behaviour as the report row, for the title text.
        requireView().findViewById<TextView>(R.id.textView_title_notification).setOnSingleClickListener {
            if(Utilities.isOnline(activityParent)){
                whoCallMe = "getFacilityAreas"
                if(idHeadquarter!= null) presenter.getFacilityAreas(room = BaseApplication.room, idHeadquarter = idHeadquarter!!)
                val scrollView = "scrollView_configuration_incidents"
                setUp(scrollView)
            }else{
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // Same behaviour as the report row, for the arrow icon.
        requireView().findViewById<ImageView>(R.id.imageView_notification_next).setOnSingleClickListener {
            if(Utilities.isOnline(activityParent)){
                whoCallMe = "getFacilityAreas"
                if(idHeadquarter!= null) presenter.getFacilityAreas(room = BaseApplication.room, idHeadquarter = idHeadquarter!!)
                val scrollView = "scrollView_configuration_incidents"
                setUp(scrollView)
            }else{
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // performFavoriteAreas must run first so favoriteAreas matches the switches currently
        // shown; the same list is reused if the save is replayed after a re-login.
        requireView().findViewById<Button>(R.id.button_configuration_notification).setOnSingleClickListener {
            if(Utilities.isOnline(activityParent)){
                performFavoriteAreas()
                whoCallMe = "saveFavoriteAreas"
                if(idEmployee!= null) presenter.saveFavoriteAreas(room = BaseApplication.room, id = idEmployee!!, area = favoriteAreas)
            }else{
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // The main panel is shown first; the incidents panel appears only after a tap on the
        // report row.
        val scrollView = "scrollView_configuration"
        setUp(scrollView)
        val context = requireActivity()
        // Row taps are delivered to this fragment's onClick.
        adapter = CheckBoxViewCellAdtr(context,areas,"switch", this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_areas)?.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView_areas)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_areas)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Any value other than the incidents panel name shows the main panel; the save button is
     * visible only while the incidents panel is shown.
     */
    private fun setUp(scrollViewTo:String){
        if(scrollViewTo == "scrollView_configuration_incidents"){
            requireView().findViewById<ScrollView>(R.id.scrollView_configuration).visibility = View.GONE
            requireView().findViewById<ScrollView>(R.id.scrollView_configuration_incidents).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.button_configuration_notification).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ScrollView>(R.id.scrollView_configuration).visibility = View.VISIBLE
            requireView().findViewById<ScrollView>(R.id.scrollView_configuration_incidents).visibility = View.GONE
            requireView().findViewById<Button>(R.id.button_configuration_notification).visibility = View.GONE
        }
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Each token field is stored only when it is present and is neither empty nor the text "null",
     * so partial responses keep the older values. A null response stores nothing and does not
     * replay the request.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if(response != null){
            if (response.idToken != null && response.idToken != "" && response.idToken != "null") {
                TokenManager.setTokenAuth(response.idToken)
            }
            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null") {
                CryptoUtils.saveData("tokenAccess", response.accessToken!!)
            }
            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData("expiresIn",response.expiresIn.toString())
            }
            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null") {
                SharedPreferencesUtils.setProfileData("tokenType",response.tokenType!!)
            }

            recall()
        }
    }

    /**
     * Areas are sorted in place, then indexed after the header row. Example: data ["B","A"] gives
     * rows (areaLabel,0), ("A",1), ("B",2). Favorites are requested only after the rows exist, so
     * they can be matched. Null or empty data leaves the list unchanged and requests nothing.
     */
    override fun onFinishedGetFacilityAreas(response: RespServiceGetFacilityAreas?) {
        if(response?.data != null && response.data!!.isNotEmpty()){

            response.data!!.sort()

            areas.clear()
            var i: Long = 0
            areas.add(Row(configContent?.areaLabel.toString(),false,i))
            response.data!!.forEach {
                i++
                val row = Row(it,false,i)
                areas.add(row)
            }

            view?.findViewById<RecyclerView>(R.id.recyclerView_areas)?.adapter?.notifyDataSetChanged()
            whoCallMe = "getFavoriteAreas"
            if(idEmployee!= null) presenter.getFavoriteAreas(room = BaseApplication.room, id = idEmployee!!)

        }
    }

    /**
     * Only switches rows on and never off. A row is ticked when its description equals a saved
     * name; a saved "_ALL_" ticks every row, including the header. Example: saved ["A"] ticks only
     * "A".
     */
    override fun onFinishedGetFavoriteAreas(response: RespServiceGetFavoriteAreas?) {
        favoriteAreas.clear()
        if(response?.data != null && response.data!!.isNotEmpty()){
            for (dataArea in response.data!!) {
                adapter?.items?.let {
                    adapter?.items!!.forEachIndexed { index, point ->

                        if(point.description.equals(dataArea) || "_ALL_".equals(dataArea)){
                            adapter?.items!![index].selected = true
                        }
                    }
                }
            }
            view?.findViewById<RecyclerView>(R.id.recyclerView_areas)?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The success message appears only when the response carries data; other results give no
     * feedback here.
     */
    override fun onFinishedSaveFavoriteAreas(response: RespServiceSaveFavoriteAreas?) {
        if(response?.data != null) PopUpMessage.showMessage(activityParent, configContent?.configSaveSuccessLabel.toString(),"green")
    }

    /**
     * The id-0 header becomes "_ALL_", and every other selected row adds its description; a row
     * with a null id is handled like an ordinary area. Example: with all three rows (header,0),
     * ("A",1), ("B",2) selected, the result is ["_ALL_","A","B"].
     */
    private fun performFavoriteAreas(){
        favoriteAreas.clear()
        adapter?.items?.forEach {
            if(it.selected){
                if(it.id == null || it.id != 0L){
                    favoriteAreas.add(it.description)
                }else{
                    favoriteAreas.add("_ALL_")
                }
            }
        }
    }

    /**
     * A null throwable or a null message shows nothing. Offline takes priority over the error
     * text, and only the user-not-found text gets its own message.
     */
    override fun onResponseFailure(t: Throwable?) {
        if(t != null){
            if(Utilities.isOnline(activityParent)){
                t.localizedMessage?.let{
                    if(it.contains("UserNotConfirmedException")){
                        PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")
                    }else if(it.contains("UserNotFoundException")){
                        PopUpMessage.showMessage(activityParent,getString(R.string.NotExistsUser),"red")
                    }else{
                        PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")
                    }
                }
            }else{
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    /**
     * A 401 shows progress and starts a re-login. Federated users refresh through the presenter,
     * which calls back onFinishedRefreshToken. Others log in to Cognito again with the stored
     * credentials, which calls back onOk or onCancel. Every other code, including null, shows the
     * same retry message.
     */
    override fun onResponseMessage(t: Int?) {
        if(Utilities.isOnline(activityParent)){
            if(t != null && t == 401){
                progressUtils.showProgress()
                val model = Cognito(activityParent)
                val isFederated = SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean()

                if (isFederated != null && isFederated == true) {
                    presenter.refreshToken()
                } else {
                    model.userLogin(
                        CryptoUtils.getData("username"), CryptoUtils.getData("password"),
                        this
                    )
                }
            }else if (t != null && t >= 300 && t < 600){
                PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")
            }else{
                PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.pleaseTryAgainLabel.toString(),"red")
            }
        }else{
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    /**
     * Stores the new token and tenant, then repeats the request that failed with 401.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token!!)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }

    /**
     * Login was refused, so the progress shown in onResponseMessage is closed and the user is told
     * to log in.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.loginToContinueLabel.toString(),"red")
    }

    override fun onNewPasswordRequired(response: Any?) {

    }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) {

    }

    override fun onOkGuard(response: Any, token: String, tenantId: String) {

    }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) {

    }

    /**
     * Replays the last request that whoCallMe names. A null or unknown value does nothing. After
     * facility areas load, whoCallMe moves on to "getFavoriteAreas".
     */
    private fun recall() {
        when (whoCallMe) {
            "getFacilityAreas" ->  {
                if(idHeadquarter!= null) presenter.getFacilityAreas(room = BaseApplication.room, idHeadquarter = idHeadquarter!!)
            }
            "saveFavoriteAreas" -> {
                if(idEmployee!= null) presenter.saveFavoriteAreas(room = BaseApplication.room, id = idEmployee!!, area = favoriteAreas)
            }
            "getFavoriteAreas" -> {
                if(idEmployee!= null) presenter.getFavoriteAreas(room = BaseApplication.room, id = idEmployee!!)
            }
        }
    }

    /**
     * The new state is the opposite of the tapped row's current state. Tapping the id-0 row sets
     * every row to that state. Turning any other row off also turns the header off, so "_ALL_" is
     * no longer sent. Turning a row on never turns the header on, even if every other row is now
     * selected. Example: with all rows on, tapping "A" leaves "B" as the only row on.
     */
    override fun onClick(vista: View, posicion: Int) {

        val making = adapter?.items?.get(posicion)?.selected?.not()
        val isAll = if(adapter?.items?.get(posicion)?.id == 0L) true else false

        making?.let{ selected ->

            if(selected){
                if(isAll){
                    adapter?.items?.forEach { item ->
                        item.selected = true
                    }
                }else{
                    adapter?.items?.get(posicion)?.selected = true
                }
            }else{
                if(isAll){
                    adapter?.items?.forEach { item ->
                        item.selected = false
                    }
                }else{
                    adapter?.items?.get(posicion)?.selected = false
                    adapter?.items?.get(0)?.selected = false
                }
            }
            requireView().findViewById<RecyclerView>(R.id.recyclerView_areas)?.adapter?.notifyDataSetChanged()
        }
    }

}
