/*
 * Holds app-wide user and session state in one mutable object that any code reaches through
 * AppData.shared. The private constructor leaves the nested HOLDER object as the only creator. The
 * lazy delegate fetches that holder's instance on the first read of shared, so every later read
 * returns the same object. Fields are plain vars with no locking or required update order, so each
 * reader sees whatever value was last assigned.
 */
package com.braravia.resilient.digital.models

class AppData{

    /**
     * Private, so callers cannot construct a second instance; only HOLDER calls it.
     */
    private constructor()

    /**
     * Its single instance is created when this object is first initialised, which happens on the
     * first access through shared.
     */
    private object HOLDER{
        val unikeInstance = AppData()
    }

    companion object{
        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first reads still get the one
         * instance.
         */
        val shared: AppData by lazy{HOLDER.unikeInstance}
    }

    var version:String? = ""
    var employeeId: Long? = null
    var newPassword:String? = null
    var email= ""
    var gender = ""
    var age = ""
    var firstName= ""
    var lastName= ""
    var secondLastName = ""
    var phone = ""
    var pregnancyStatusFlag: Boolean? = null
    var birthDate:String? = ""
    var birthYear:Long? = null
    var testResultImage= ""
    var quizConfirmationFlag: Boolean? = null
    var updatedDate: String? = null
    var photo: String? = null
    var disclaimerFlag: Boolean? = null
    var requiresCovidTest: Boolean? = null
    var flagRequiresCovidTest: Boolean? = null
    var questionnaireOnWhatsapp: Boolean? = null
    var publicMobilityFrequency: String? = null
    /**
     * Declared as a read-only List even though the default is mutable, so code using this property
     * can replace the list but cannot add to it through this type.
     */
    var employeSymptoms: List<EmployeeSymptom> = mutableListOf()
    var employeeConditions: MutableList<EmployeeConditions> = mutableListOf()
    var isLoginFederated:Boolean? = null
    var codeRequest : String? = ""
    var questionnaireType: String? = null
    var needsToAnswerQuiz : Boolean? = null
    var language: String? = null
    var whoCallResult: String? = null
    var recommendationsStatus: String? = null
    var recommendationsQuestionnaireType: String? = null
    var recommendationsContentKey: Int? = null
    var activity: String? = "LoginActy"
    var whereGetImageProfile: String = "endpoint"
    var idHeadquarter: Long? = null
    var canRequestHotelling:Boolean? = null
    var reasonsCanNotRequestHotelling:MutableList<String>? = mutableListOf()
    var canScheduleExpressVisit: Boolean? = null
    var reasonsCanNotScheduleExpressVisit: MutableList<String>? = mutableListOf()
    var cmsQuizKey: Int? = null
    var questionnaireTitle: String? = null
    var questions: MutableList<Question>? = mutableListOf()
    /**
     * Starts at 1 rather than 0 and is not derived from questions; nothing here keeps the two in
     * step.
     */
    var numberOfQuestions: Int = 1
    var employeeNumber:String? = null
    /**
     * Begins as a new object instead of null, so reads before any assignment get a default
     * instance.
     */
    var requestAddQuestionnaireAnswers: RequestAddQuestionnaireAnswers? = RequestAddQuestionnaireAnswers()
    var isBackFromTravels: Boolean? = null
    var pregnancyStatus: Boolean? = null
    var isVisitExpressResponsible: Boolean? = null
    var scannerContent: ScannerContent? = null
    var commonContent: CommonContent? = null
    var appContent: AppContent? = null
    var questionnaireContent: QuestionnaireContent? = null
    var tripContent: TripContent? = null
    var active : Boolean? = null
    var secondApplicationDate: String? = null
    var vaccineReminderTitle: String? = null
    var vaccineReminderBody: String? = null
    var questionnairePeopleWork: MutableList<QuestionPeopleWork>? = mutableListOf()
    var dataServiceGetAnswersPeopleWork: DataServiceGetAnswersPeopleWork? = null
    var isBackFromPeopleWork: Boolean? = null
    var isBackFromQuestionnaire: Boolean? = null
    var dateVaccinationSchedule : String? = null
    var idVaccineTypeSchedule: Int? = null
    var toScheduleSecondDate: Boolean? = null
    var requestGetLastScheduleReservationByUser: RequestGetLastScheduleReservationByUser? = null
    var titleRequirements: String? = null
    var requirements: String? = null
    var css: String? = null
    var comments: MutableList<Comment>? = mutableListOf()
    var requirementsList: MutableList<Requirement>? = mutableListOf()
    var nameEvidence: String? = null
    var isCameraFromOnResume: Boolean = false
    var hqCountry: String? = null
    var numberPeopleIn: Int = 0
    var catAreaCode: CatalogAreaCode? = null
    var nameGuardUser: String? = null
}
