package com.braravia.resilient.digital.modules.passport

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CarouselViewAdapter
import com.braravia.resilient.digital.adapters.PaginationItem
import com.braravia.resilient.digital.adapters.PaginationViewAdapter
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Comment
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.ErrorContent
import com.braravia.resilient.digital.models.Incident
import com.braravia.resilient.digital.models.IncidentTypes
import com.braravia.resilient.digital.models.ParamsRecommendations
import com.braravia.resilient.digital.models.PassportContent
import com.braravia.resilient.digital.models.QRCard
import com.braravia.resilient.digital.models.RequestAddIncident
import com.braravia.resilient.digital.models.RequestCheckBraravia
import com.braravia.resilient.digital.models.RequestConfirmIncident
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.Requirement
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

class PassportFmnt : Fragment(), PassportContract.View, CognitoCallback, IOnBackPressed, ClickListener, SwipeRefreshLayout.OnRefreshListener {

    override fun onStartSatellite() {
    }

    override fun onFinishStartSatellite() {
        TODO("Not yet implemented")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fmnt_passport, container, false)

        val imageView = view.findViewById<ImageView>(R.id.Ellipse_402);
        // Clipping to the outline makes the image take the shape of its background drawable
        // instead of drawing as a rectangle.
        imageView.setClipToOutline(true);

        val imageView1 = view.findViewById<ImageView>(R.id.Ellipse_402);
        imageView1.setClipToOutline(true);
        // This is lateinit and set only here, so anything that reads it must run after
        // onCreateView. The cast throws if the host is not an AppCompatActivity.
        activityParent = activity as AppCompatActivity

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews runs before the superclass call, so it sees the view but no state restored by
        // super.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The wrapper is rebuilt on every resume, so a language change made elsewhere takes effect
        // when the user comes back. Any value other than "es" falls back to English, including
        // null.
        baseContextWrapper = BaseContextWrapper(requireContext())
        when (AppData.shared.language) {
            "es" -> {
                baseContextWrapper.wrap(requireContext(), "es")
            }


            else -> {
                baseContextWrapper.wrap(requireContext(), "en")
            }

        }
    }

    /**
     * Returning false tells the host the back press was not consumed, so the default back handling
     * still runs.
     */
    override fun onBackPressed(): Boolean {
        return false
    }


    internal var whoCallMe: String? = null



    internal val presenter: PassportContract.Presenter = PassportPresenter(this)

    /**
     * Read once, when the fragment is constructed. Later changes to AppData do not show up here.
     */
    internal var idEmployee: Long? = AppData.shared.employeeId

    private var hasCheckIn: Boolean? = null
    private var idEmployeeCheckout: String = ""

    private var photo: String? = AppData.shared.photo


    private var firstName: String = ""
    private var lastName: String = ""
    private var secondLastName: String = ""

    private var today: String = ""

    internal val requestSaveCheckout = RequestSaveCheckout()


    private var requestGetRequirements: RequestGetRecommendations = RequestGetRecommendations()

    private var paramsRecommendations: ParamsRecommendations = ParamsRecommendations()

    /**
     * A missing headquarter id becomes 0, so code that reads this must treat 0 as "none".
     */
    private var idHeadquarter: Long = AppData.shared.idHeadquarter ?: 0

    private var requestAddIncident: RequestAddIncident = RequestAddIncident()
    private var incidentTypes: List<IncidentTypes> = ArrayList()
    private var areas: List<String> = ArrayList()

    private var carouselData : List<QRCard> = ArrayList();
    private var carouselViewAdapter: CarouselViewAdapter? = null
    private var paginationViewAdapter: PaginationViewAdapter? = null

    private var paginationData: List<PaginationItem> = ArrayList()

    private var listIncidents: List<Incident> = ArrayList()

    /**
     * status starts at 1 and dateToSearch at empty, and these are the values used until something
     * changes them.
     */
    private var status: Int? = 1
    private var dateToSearch: String = ""

    private var favoriteAreas: String = ""

    private var idIncidentToConfirm: String = ""

    private var requestConfirmIncident = RequestConfirmIncident()

    private var requiredDosis: Int? = 0
    private var applicationNumber: Int? = 0
    private var currentPosition: Int = 0;
    private var comments: List<Comment> = ArrayList()
    private var requirementsList: List<Requirement> = ArrayList()
    private var requirements: String? = null
    private var requestSendRequirementsSpecial: RequestSaveRequirementsSpecial = RequestSaveRequirementsSpecial()
    private var titleRequirements: String? = null
    private var url: String = ""
    private var responseEmployeeQrAccess: RespServiceEmployeeQrAccess? = null

    private var checkOutButtonIsActive: Boolean = false


    private var requestCheckinBraravia: RequestCheckBraravia = RequestCheckBraravia()

    private var progressUtils: ProgressUtils? = null
    private lateinit var baseContextWrapper: BaseContextWrapper
    private lateinit var activityParent: AppCompatActivity

    private var ignoresteps: String? = null

    private var name: String? = null

    private var bitmap: Bitmap? = null

    private var toolBarTitle: TextView? = null

    private var errorContent : ErrorContent? = null
    private var passportContent:PassportContent? = null
    private var css: String? = null
    private var crowdSourcigContent: CrowdsourcingContent? = null;

    /**
     * Results come back tagged by a string key, and each key fixes the type `content` is cast to.
     * The cast must match what the database side sends for that key, or it throws
     * ClassCastException.
     */
    private val dbUtils: DatabaseUtils.LanguageListener = object : DatabaseUtils.LanguageListener {
        override fun onFinishedinsertContent(flag: Boolean) {
        }

        override fun onFinishedGetContent(content: Any?, finished: String?) {
            when (finished) {
                "crowsourcing" -> {
                    crowdSourcigContent = content as CrowdsourcingContent;
                    val mCrowdSourcigContent = Gson().toJson(crowdSourcigContent);
                    // Stored as JSON under a fixed key so later reads can rebuild the same object
                    // with Gson. Renaming the key means those reads find nothing.
                    SharedPreferencesUtils.setProfileData("crowdSourcigContent", mCrowdSourcigContent);
                }
                "common" -> {
                    // A null result leaves AppData and the stored JSON unchanged, so whatever was
                    // saved earlier stays in use.
                    if (content != null) {
                        var commonContent = content as CommonContent;
                        AppData.shared.commonContent = commonContent;
                        // The `!!` means this branch needs the fragment's view to exist. The
                        // result arrives via a callback, so it has to come in while the view is
                        // attached or it throws.
                        view!!.findViewById<TextView>(R.id.textView_swipe_to_refresh).setText(AppData.shared.commonContent?.swipeToRefresh.toString())
                        val mCommonContent = Gson().toJson(commonContent)
                        SharedPreferencesUtils.setProfileData("commonContent", mCommonContent)
                    }

                }
                "app" -> {
                    if (content != null) {
                        var appContent = content as AppContent;
                        AppData.shared.appContent = appContent;
                        val mAppContent = Gson().toJson(appContent)
                        SharedPreferencesUtils.setProfileData("appContent", mAppContent)
                    }
                }
                "error" -> {
                    if (content != null) {
                        errorContent = content as ErrorContent;
                    }


                }
                "passport" -> {
                    if (content != null) {
                        passportContent = content as PassportContent
                        val mPassportContent = Gson().toJson(passportContent)
                        SharedPreferencesUtils.setProfileData("passportContent", mPassportContent)

                        // If toolBarTitle is still null, the title is not set here, while the
                        // content is still saved and checked.
                        toolBarTitle?.text = passportContent?.digitalPassportTitleLabel


                        // Uses whatever requiredDosis and applicationNumber hold when the passport
                        // text arrives. Both start at 0, so if the text comes first the check sees
                        // zeros.
                        checkVaccinated(passportContent, requiredDosis, applicationNumber)

                    }
                }
            }
        }

    }

    /**
     * Only the "selfAssesment" item leads anywhere. Any other name, or a questionnaire type other
     * than the three listed, does nothing.
     */
    private val qrCardItemSelection = object : MethodsSelectionItemController {
        override fun onSelectedItem(
            idItemSelected: Long?, nameItemSelected: String?, content: Any?) {

            if (nameItemSelected == "selfAssesment") {
                when (AppData.shared.questionnaireType) {
                    "STANDARD" -> {
                        // The navigation controller comes from the activity's fragmentContainer,
                        // so this needs activityParent to be assigned already, in onCreateView.
                        val navController = activityParent.findNavController(R.id.fragmentContainer)

                        navController.navigate(R.id.covidQuestFmntMain)

                    }
                    "INFECTED", "WEARABLE" -> {
                        val navController = activityParent.findNavController(R.id.fragmentContainer)

                        navController.navigate(R.id.recoveryFmnt)

                    }
                }
            }
        }
    }

}
