package com.braravia.resilient.digital.modules.laboratory

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.adapters.DetailsConfirmationAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Detail
import com.braravia.resilient.digital.models.EmployeeCovidTest
import com.braravia.resilient.digital.models.EmployeeHealthStatusSetContent
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.ReporttestContent
import com.braravia.resilient.digital.models.RequestAddEmployeeCovidTest
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.ProgressUtils

class LaboratoryFmnt: Fragment(), LaboratoryContract.View, ClickListener, DialogCallback, CognitoCallback {

    companion object {
        /**
         * The companion helpers hold no state. They only forward a fixed true flag to whichever
         * listener is passed in.
         */
        private fun onAcceptSave(listener: MethodsController) { listener.onAccept(true) }
        private fun onCancelSave(listener: MethodsController) { listener.onCancel(true) }
    }

    /**
     * The presenter is built during construction and gets this fragment as its view, so it exists
     * before any lifecycle callback runs.
     */
    private val presenter : LaboratoryContract.Presenter = LaboratoryPresenter(this)

    /**
     * Read once from AppData when the fragment is created, so a later change to
     * AppData.shared.employeeId is not seen by this instance.
     */
    private var idEmployee: Long? = AppData.shared.employeeId
    private var questionnaireContent: QuestionnaireContent? = null
    private var employeehealthstatus: EmployeeHealthStatusSetContent? = null
    /**
     * Starts as an empty request rather than null, so its fields can be filled in step by step
     * without null checks.
     */
    private var requestAddEmployeeCovidTest: RequestAddEmployeeCovidTest = RequestAddEmployeeCovidTest()
    private var employeeCovidTest: EmployeeCovidTest = EmployeeCovidTest()
    private var reporttestContent: ReporttestContent? = null
    /**
     * Starts false, so the fragment begins outside the second stage.
     */
    private var secondStage: Boolean = false
    private var serologyType: String? = null
    /**
     * These flags are nullable Booleans, so "not answered" (null) stays distinct from a false
     * answer.
     */
    private var serologyIGM: Boolean? = null
    private var serologyIGG: Boolean? = null
    private var pcr: Boolean? = null
    private var antigen: Boolean? = null
    private var serologyEvidence: String? = null
    private var serologyEvidenceExt: String? = null
    private var pcrEvidence: String? = null
    private var antigenEvidence: String? = null
    private var whoCallMe: String? = null
    private var whatButton: String? = null
    private var activityParent: AppCompatActivity? = null
    private var testDate: String? = null
    private var locationTest: String? = null
    private var adapter: CheckBoxViewCellAdtr? = null
    private var testTypeOptions: MutableList<Row> = mutableListOf()
    private var repotDetailsList: MutableList<Detail> = mutableListOf()
    private var repotDetailsAdapter: DetailsConfirmationAdapter? = null
    private var baseContextWrapper: BaseContextWrapper? = null
    /**
     * Starts true, so a place entry is treated as new until the flag is cleared.
     */
    private var isNewEntryPlace: Boolean = true

    lateinit var progressUtils: ProgressUtils
}
