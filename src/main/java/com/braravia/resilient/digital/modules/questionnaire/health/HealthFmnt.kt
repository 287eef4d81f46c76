/*
 * Shows a questionnaire step where the user picks health conditions or a single "none of the
 * above" row, and sends the choice through the presenter. The presenter returns the condition list
 * to onFinishedGetConditions, which builds the adapter rows and preselects those saved in AppData.
 * Taps come back through onClick, which keeps employeeHealthConditions in step with the rows and
 * turns the Next button on or off through isCompleted. The screen labels come separately from the
 * local database through dbUtils. A 401 from either request starts a token refresh or a login with
 * saved credentials, and recall then repeats whichever request whoCallMe names.
 */
package com.braravia.resilient.digital.modules.questionnaire.health

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.components.ProgressStepsCircular
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.EmployeeConditions
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.RequestAddEmployeeHealthCondition
import com.braravia.resilient.digital.models.RespGetConditions
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.Cognito
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

/**
 * Acts as the presenter's view and as the adapter's click listener, and takes the Cognito login
 * callbacks used for re-authentication.
 */
class HealthFmnt : Fragment(), HealthContract.View, ClickListener, CognitoCallback,
    IOnBackPressed {

    private val presenter: HealthContract.Presenter = HealthPresenter(this)

    private var progressStepsCircular: ProgressStepsCircular? = null
    var toolBarTitle: TextView? = null

    private lateinit var activityParent: AppCompatActivity
    private var adapter: CheckBoxViewCellAdtr? = null

    private var whoCallMe: String? = null
    /**
     * Read once when the fragment instance is created, so the request built in the Next handler
     * carries this value even if AppData changes later.
     */
    val idEmployee = AppData.shared.employeeId

    /**
     * Rows shown by the adapter. The list is replaced on each load, and the new list is handed to
     * the adapter again there.
     */
    private var healthConditions = mutableListOf<Row>()
    private var allEmployeeConditions = mutableListOf<EmployeeConditions>()
    /**
     * Current selection as request entries. It can hold a "none of the above" entry, which the
     * Next handler removes before sending.
     */
    private var employeeHealthConditions = mutableListOf<EmployeeConditions>()
    private var requestAddEmployeeHealthCondition = RequestAddEmployeeHealthCondition()
    val employeeConditions = mutableListOf<EmployeeConditions>()


    private var email = ""
    var questionnaireContent : QuestionnaireContent?=null

    lateinit var progressUtils: ProgressUtils

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fmnt_health, container, false)
        activityParent = activity as AppCompatActivity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Starts two separate loads: the screen labels from the database, and the condition list from
     * the presenter. Next starts unclickable until a selection exists.
     */
    override fun initViews() {
        progressUtils = ProgressUtils(activityParent)
        val db = BaseApplication.room
        // dbUtils is declared further down, but property initializers run when the fragment is
        // constructed, so it already exists here. Its result arrives in onFinishedGetContent.
        dbUtils.startGetQuestionnaireContent(db, AppData.shared.language)

        // Both branches find the same view and pass 2 as the second argument. Only the third
        // argument differs: it is a fixed 2 here and AppData.shared.numberOfQuestions otherwise.
        if(AppData.shared.activity == "MainActivity"){
            progressStepsCircular = view?.findViewById(R.id.progressStepsCircular)
            progressStepsCircular?.setup(activityParent, 2, 2)
        } else {
            progressStepsCircular = view?.findViewById(R.id.progressStepsCircular)
            progressStepsCircular?.setup(activityParent, 2, AppData.shared.numberOfQuestions)
        }

        AppData.shared.whoCallResult = "profile"
        email = AppData.shared.email
        toolBarTitle = activityParent.findViewById(R.id.toolbar_title)

        val btnBack = activityParent.findViewById<View>(R.id.btn_back)
        btnBack?.visibility = View.VISIBLE
        btnBack?.setOnSingleClickListener {
            view?.findNavController()?.navigate(R.id.btn_back)
        }

        // The adapter starts with the still-empty healthConditions list. Passing this routes row
        // taps to onClick.
        adapter = CheckBoxViewCellAdtr(activity as Context, healthConditions, "checkbox", this)
        view?.findViewById<RecyclerView>(R.id.healthTbl)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.healthTbl)?.layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.healthTbl)?.adapter?.notifyDataSetChanged()

        view?.findViewById<Button>(R.id.healthNextBtn)?.setOnSingleClickListener {
            // The request is built only when a connection is available. Otherwise the user sees
            // the no-internet message and nothing is sent.
            if(Utilities.isOnline(activityParent)) {
                // The "none of the above" entry is only a UI option and is not sent
                employeeHealthConditions.remove(
                    EmployeeConditions(
                        0,
                        "None of the above"
                    )
                )
                // Removal goes by equals, so an entry is dropped only if it equals one with id 0
                // and the label. The second call covers the label as it is loaded for the current
                // language.
                employeeHealthConditions.remove(
                    EmployeeConditions(
                        0,
                        questionnaireContent?.noneOfTheAboveLabel
                    )
                )
                requestAddEmployeeHealthCondition.idEmployee = idEmployee
                requestAddEmployeeHealthCondition.conditions = employeeHealthConditions
                requestAddEmployeeHealthCondition.pregnancyStatusFlag =
                    AppData.shared.pregnancyStatus
                requestAddEmployeeHealthCondition.publicMobilityFrequency =
                    AppData.shared.publicMobilityFrequency
                // AppData keeps this same list object, and onFinishedGetConditions reads it to
                // restore the selection when the step is loaded again.
                AppData.shared.employeeConditions = employeeHealthConditions
                // Recorded before the call so that a 401 retry through recall sends the same
                // prepared request again.
                whoCallMe = "addEmployeeConditions"
                presenter.addEmployeeConditions(BaseApplication.room, requestAddEmployeeHealthCondition)
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }

        // Set before the request so that a 401 on loading is retried as a load.
        whoCallMe = "getConditions"
        presenter.getConditions(BaseApplication.room)
        requireView().findViewById<Button>(R.id.healthNextBtn).isClickable = false
    }

    val dbUtils = object : DatabaseUtils.LanguageListener {

        override fun onFinishedinsertContent(flag: Boolean) {

        }

        // The cast and the double-bang accesses assume the content is a non-null
        // QuestionnaireContent. requireView throws if the callback arrives after the view is gone.
        override fun onFinishedGetContent(content: Any?, finished: String?) {

            questionnaireContent = content as QuestionnaireContent
            requireView().findViewById<TextView>(R.id.healthSubtitleFld)?.text = questionnaireContent!!.pDoWeHaveFollowingConditionsLabel
            toolBarTitle?.text = questionnaireContent!!.pMyProfileLabel
            requireView().findViewById<Button>(R.id.healthNextBtn)?.text = AppData.shared.commonContent?.nextCommonLabel
            requireView().findViewById<TextView>(R.id.titleFld)!!.text = AppData.shared.commonContent?.youCanSelectMoreThanOneLabel
        }

    }

    override fun onBackPressed(): Boolean {
        return true
    }

    /**
     * Toggles the tapped row and mirrors the change in employeeHealthConditions. The "none of the
     * above" row is found by comparing descriptions with the loaded label. Example with rows A, B
     * and None: tapping A gives [A] and enables Next. Tapping A again empties the list, no row
     * stays selected, existOne is false and Next is disabled. Tapping None clears every row and
     * the list, then the tapped row is selected again and the list becomes [None].
     */
    override fun onClick(vista: View, posicion: Int) {
        // New state of the tapped row. If the adapter or its items are null, null == false is
        // false, so the tap counts as a deselection.
        var isSelected = adapter?.items?.get(posicion)?.selected == false
        val employeeCondition = EmployeeConditions()
        employeeCondition.descConditions = adapter?.items?.get(posicion)?.description
        employeeCondition.idConditions = adapter?.items?.get(posicion)?.id
        adapter?.items?.get(posicion)?.selected = isSelected
        var existOne: Boolean? = null
        if (isSelected) {
            // "None of the above" clears every other selection, and any other option clears it
            if (adapter?.items?.get(posicion)?.description == questionnaireContent?.noneOfTheAboveLabel) {
                adapter?.items?.forEach {
                    it.selected = false
                }
                // Picking another option only unticks the None row here and keeps its entry in the
                // list. The Next handler strips that entry before sending.
                employeeHealthConditions.removeAll(employeeHealthConditions)
            } else {
                adapter?.items?.forEach { i ->
                    if (i.description == questionnaireContent?.noneOfTheAboveLabel) i.selected =
                        false
                }
            }
            employeeHealthConditions.add(employeeCondition)
        } else {
            // Removal relies on EmployeeConditions equality, because this is a new object built
            // from the row and not the one that was added.
            employeeHealthConditions.remove(employeeCondition)
            // Set to false and then to true if any row is still selected. isCompleted disables
            // Next on false and checks the list size otherwise.
            existOne = false
            adapter?.items?.forEach {
                if (it.selected) existOne = true
            }
        }
        // Needed because choosing "none of the above" cleared every row, including the tapped one,
        // a few lines above.
        adapter?.items?.get(posicion)?.selected = isSelected
        adapter?.notifyDataSetChanged()
        isCompleted(existOne)
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    /**
     * Stores each token field only when it is present and is neither empty nor the literal "null",
     * and then retries the request that failed. A null response stores nothing and does not retry.
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            if (response.idToken != null && response.idToken != "" && response.idToken != "null") {
                TokenManager.setTokenAuth(response.idToken)
            }

            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null") {
                CryptoUtils.saveData("tokenAccess", response.accessToken)
            }

            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData(
                    "expiresIn",
                    response.expiresIn.toString()
                )
            }

            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null") {
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType)
            }
            recall()
        }
    }

    /**
     * Does nothing for a null throwable or a null message, and shows nothing for an unconfirmed
     * user. A missing user gets a specific message, and any other error gets the generic retry
     * message.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        if (throwable != null) {
            if (Utilities.isOnline(activityParent)) {
                val errorCode = throwable.localizedMessage
                if (errorCode != null && !errorCode.contains("UserNotConfirmedException")) {
                    if (errorCode.contains("UserNotFoundException")) {
                        var msg = getString(R.string.NotExistsUser)
                        PopUpMessage.showMessage(activityParent,msg, "red")
                    } else {
                        PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
                    }
                }
            } else {
                Utilities.showMessageNoInternet(activityParent)
            }
        }
    }

    /**
     * A 401 leads to re-authentication. Codes 300–599 and all other values show the same generic
     * message, and a missing connection shows the no-internet message.
     */
    override fun onResponseMessage(t: Int?) {
        if (Utilities.isOnline(activityParent)) {
            if (t == 401) {
                // Session expired: refresh the token (federated) or log in again, then retry
                progressUtils.showProgress()
                val cognito = Cognito(activityParent)
                // The flag is stored as a string. A missing value gives null, which takes the
                // login path.
                val isFederated = SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean()

                if (isFederated==true) {
                    // The result comes back through onFinishedRefreshToken, which then calls
                    // recall.
                    presenter.refreshToken()
                } else {
                    // Logs in again with the saved credentials. Success arrives in onOk and
                    // refusal in onCancel.
                    cognito.userLogin(
                        CryptoUtils.getData("username"),
                        CryptoUtils.getData("password"),
                        this
                    )
                }
            } else if ((t != null && t in 300..599)) {
                PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
            } else {
                PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
            }
        } else {
            Utilities.showMessageNoInternet(activityParent)
        }
    }

    /**
     * Makes one unselected row for each condition that has both a description and an id. A row is
     * selected again when AppData's saved conditions contain its id. Example: loaded ids 1 and 2
     * with saved [2] give rows (1, off) and (2, on) and the list [2]. The "none of the above" row
     * is always added last.
     */
    override fun onFinishedGetConditions(response: RespGetConditions?) {
        val employeeHealthCondition = response?.data
        // Replaces the lists on each load, such as a retry after re-authentication or a return
        // from the next step, so rows are not duplicated; the selection is rebuilt below from the
        // conditions stored in AppData, which may be the list it replaces.
        healthConditions = mutableListOf()
        employeeHealthConditions = mutableListOf()
        employeeHealthCondition?.forEach {
            if (it.descConditions != null && it.idConditions != null) {
                val conditionsObject = Row(
                    it.descConditions!!,
                    false,
                    it.idConditions
                )
                var employeeCondition = EmployeeConditions(
                    it.idConditions,
                    it.descConditions
                )
                // The inner it is the saved AppData condition, which shadows the loaded one. Each
                // saved entry whose id matches adds another entry to the list.
                if (AppData.shared.employeeConditions.size > 0) {
                    AppData.shared.employeeConditions.forEach {
                        if (it.idConditions == conditionsObject.id) {
                            conditionsObject.selected = true
                            employeeHealthConditions.add(
                                EmployeeConditions().apply {
                                    descConditions = conditionsObject.description
                                    idConditions = conditionsObject.id
                                }
                            )
                        }
                    }
                }
                healthConditions.add(conditionsObject)
                allEmployeeConditions.add(employeeCondition)
            }
        }
        // The row text comes from questionnaireContent at this moment. onClick and the Next
        // handler compare against the same label.
        val noneOfTheAbove = Row(questionnaireContent?.noneOfTheAboveLabel.toString(), false)
        // When the confirmation flag is true, a None entry is added whether or not the row is
        // ticked. The row is ticked only when nothing was saved, so with saved [] the list is
        // [None] and Next is enabled.
        if (AppData.shared.quizConfirmationFlag == true) {
            noneOfTheAbove.selected = AppData.shared.employeeConditions.size == 0 && AppData.shared.quizConfirmationFlag == true
            employeeHealthConditions.add(
                EmployeeConditions().apply {
                    descConditions = noneOfTheAbove.description
                    idConditions = noneOfTheAbove.id
                }
            )
        }
        healthConditions.add(noneOfTheAbove)
        adapter?.items = healthConditions
        adapter?.notifyDataSetChanged()
        // null skips the deselection branch, so Next is enabled exactly when the rebuilt list is
        // non-empty.
        isCompleted(null)
    }

    override fun onFinishedAddEmployeHealthConditions() {
        view?.findNavController()?.navigate(R.id.healthActn_next)
    }

    /**
     * false means the user has just removed the last selection. Otherwise any entry in the list
     * enables Next, including a None entry.
     */
    private fun isCompleted(flag: Boolean?) {
        if (flag == false) {
            cancelButton()
        } else if (employeeHealthConditions.size > 0) {
            requireView().findViewById<Button>(R.id.healthNextBtn).setBackgroundResource(R.drawable.btn_burple)
            requireView().findViewById<Button>(R.id.healthNextBtn).isClickable = true
        } else {
            cancelButton()
        }
    }

    private fun cancelButton() {
        requireView().findViewById<Button>(R.id.healthNextBtn)
            .setBackgroundResource(R.drawable.btn_burple_disabled)
        requireView().findViewById<Button>(R.id.healthNextBtn).isClickable = false
    }

    /**
     * Login succeeded: stores the new token and tenant, then repeats the request that got the 401.
     */
    override fun onOk(response: Any, token: String, tenantId: String) {
        TokenManager.setTokenAuth(token)
        SharedPreferencesUtils.setProfileData("tenantId", tenantId)
        recall()
    }

    /**
     * Repeats the last request named by whoCallMe. Any other value shows the generic retry
     * message.
     */
    private fun recall() {
        when (whoCallMe) {
            "getConditions" -> {
                presenter.getConditions(BaseApplication.room)
            }
            "addEmployeeConditions" -> {
                presenter.addEmployeeConditions(BaseApplication.room, requestAddEmployeeHealthCondition)
            }
            else -> {
                PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
            }
        }
    }

    /**
     * Hides the progress shown when the 401 was handled and asks the user to log in.
     */
    override fun onCancel(response: Any?) {
        progressUtils.dismissProgress()
        PopUpMessage.showMessage(activityParent,AppData.shared.commonContent?.loginToContinueLabel.toString(), "red")
    }

    /**
     * onOk and onCancel act on the login result. This callback and the remaining ones are left
     * empty.
     */
    override fun onNewPasswordRequired(response: Any?) { }

    override fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?) { }

    override fun onOkGuard(response: Any, token: String, tenantId: String) { }

    override fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String) { }
}
