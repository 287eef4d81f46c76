/*
 * Holds one nullable, process-wide variable per content section and starts the coroutines that
 * read or write each section against an AppDatabase. Each section has a get method, which takes a
 * database and an optional language string, and an insert method, which takes the content object.
 * Each of these launches a block built by a matching ...Task function in GlobalScope on the main
 * dispatcher, then attaches a handler built by a matching ...Completion function that runs when
 * the job ends. LanguageListener starts these requests through default methods that pass itself
 * along as the listener, so an implementer only has to supply onFinishedGetContent and
 * onFinishedinsertContent. None of these methods returns the Job, so a caller cannot cancel or
 * join a request.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.ConfigContent
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.EmployeeHealthStatusSetContent
import com.braravia.resilient.digital.models.ErrorContent
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.HealthhistoryContent
import com.braravia.resilient.digital.models.HotellingContent
import com.braravia.resilient.digital.models.IncidentsReportContent
import com.braravia.resilient.digital.models.InfoProfile
import com.braravia.resilient.digital.models.KioskContent
import com.braravia.resilient.digital.models.Language
import com.braravia.resilient.digital.models.LoginContent
import com.braravia.resilient.digital.models.NotificationsContent
import com.braravia.resilient.digital.models.ObservationsContent
import com.braravia.resilient.digital.models.PassportContent
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.ReporttestContent
import com.braravia.resilient.digital.models.ScannerContent
import com.braravia.resilient.digital.models.TripContent
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.models.WorkplaceContent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * All behaviour sits in the companion object and the two nested interfaces. An instance of
 * DatabaseUtils carries no state of its own, so constructing one gives access to nothing extra.
 */
class DatabaseUtils {
    /**
     * Companion members act as state for the whole process. Every var below is shared by all
     * callers, and assigning one replaces the value for every later reader. Nothing in this class
     * assigns them, so each keeps its initial value until something stores a section.
     */
    companion object {
        /**
         * Starts as an empty list rather than null, so callers can iterate it or call isEmpty
         * without a null check. The declared type is the read-only List, so updating it means
         * assigning a whole new list.
         */
        var profileInfo: List<InfoProfile> = listOf()

        /**
         * Each section starts as null, and null is the only sign here that it has not been stored
         * yet. Readers need a safe call or a null check; for example, loginContent?.let { } skips
         * its block until a LoginContent has been assigned.
         */
        var loginContent: LoginContent? = null
        var appContent: AppContent? = null
        var passportContent: PassportContent? = null
        var commonContent: CommonContent? = null
        var tripContent: TripContent? = null
        var questionnaireContent: QuestionnaireContent? = null
        var hotellingContent: HotellingContent? = null
        var healthhistoryContent: HealthhistoryContent? = null
        var expressvisitContent: ExpressvisitContent? = null
        var errorContent: ErrorContent? = null
        var reporttestContent: ReporttestContent? = null
        var crowdsourcingContent: CrowdsourcingContent? = null
        var observationsContent: ObservationsContent? = null
        var configContent: ConfigContent? = null
        var notificationsContent: NotificationsContent? = null
        var employeeHealthStatusSetContent: EmployeeHealthStatusSetContent? = null
        var kioskContent: KioskContent? = null
        var workplaceContent: WorkplaceContent? = null
        var vaccineContent: VaccineContent? = null
        var scannerContent: ScannerContent? = null
        var incidentsReportContent: IncidentsReportContent? = null
        var externalVisitsContent:  ExternalVisitsContent? = null

        /**
         * Starts a read of the login section without waiting for it. getContentLoginTask builds
         * the coroutine body from the database and language, and getContentLoginCompletion builds
         * the handler from the database and listener. Both builders are called right away on the
         * caller's thread, before launch schedules anything. A null database or language is passed
         * through unchanged, so how null is handled depends on those builders.
         */
        fun getContentLogin(database: AppDatabase?, specificLanguage: String?, languageListener: LanguageListener) {
            // launch with Dispatchers.Main starts the body on the main thread. invokeOnCompletion
            // registers the handler, which runs once when the job ends. It receives null if the
            // job completed normally, and the Throwable if the job failed or was cancelled.
            GlobalScope.launch(Dispatchers.Main, block = getContentLoginTask(database, specificLanguage)).invokeOnCompletion(getContentLoginCompletion(database, languageListener))
        }

        /**
         * Each call starts a new, independent job. Calling this twice runs two reads and fires the
         * completion handler twice, and nothing here orders one completion before the other.
         */
        fun getContentApp(database: AppDatabase?, specificLanguage: String?, languageListener: LanguageListener) {
            GlobalScope.launch(Dispatchers.Main, block = getContentAppTask(database, specificLanguage))
                .invokeOnCompletion(getContentAppCompletion(database, languageListener))
        }

        /**
         * GlobalScope ties the job to no lifecycle. It keeps running after whatever asked for it
         * is gone, and the job holds the handler built from the listener until the job ends.
         */
        fun getContentPassport(database: AppDatabase?, specificLanguage: String?, languageListener: LanguageListener) {
            GlobalScope.launch(Dispatchers.Main, block = getContentPassportTask(database, specificLanguage))
                .invokeOnCompletion(getContentPassportCompletion(database, languageListener))
        }

        fun getContentCommon(database: AppDatabase?, specificLanguage: String?, languageListener: LanguageListener) {
            GlobalScope.launch(Dispatchers.Main, block = getContentCommonTask(database, specificLanguage))
                .invokeOnCompletion(getContentCommonCompletion(database, languageListener))
        }

        fun getContentTrip(database: AppDatabase?, specificLanguage: String?, languageListener: LanguageListener) {
            GlobalScope.launch(Dispatchers.Main, block = getContentTripTask(database, specificLanguage))
                .invokeOnCompletion(getContentTripCompletion(database, languageListener))
        }

        /**
         * The signature spans several lines but has the same shape as the others: the Task builder
         * gets the database and language, and the Completion builder gets the database and
         * listener. startGetQuestionnaireContent in LanguageListener forwards here.
         */
        fun getContentQuestionnarie(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentQuestionnarieTask(database, specificLanguage))
                .invokeOnCompletion(getContentQuestionnarieCompletion(database, languageListener))
        }
        fun getContentHotelling(database: AppDatabase?, specificLanguage: String?, languageListener: LanguageListener) {
            GlobalScope.launch(Dispatchers.Main, block = getContentHotellingTask(database, specificLanguage))
                .invokeOnCompletion(getContentHotellingCompletion(database, languageListener))
        }
        fun getContentHealthhistory(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentHealthhistoryTask(database, specificLanguage))
                .invokeOnCompletion(getContentHealthhistoryCompletion(database, languageListener))
        }

        fun getContentExpressvisit(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentExpressvisitTask(database, specificLanguage))
                .invokeOnCompletion(getContentExpressvisitCompletion(database, languageListener))
        }
        fun getContentError(database: AppDatabase?, specificLanguage: String?, languageListener: LanguageListener) {
            GlobalScope.launch(Dispatchers.Main, block = getContentErrorTask(database, specificLanguage))
                .invokeOnCompletion(getContentErrorCompletion(database, languageListener))
        }

        fun getContentReporttest(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentReporttestTask(database, specificLanguage))
                .invokeOnCompletion(getContentReporttestCompletion(database, languageListener))
        }

        fun getContentCrowdsourcing(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentCrowdsourcingTask(database, specificLanguage))
                .invokeOnCompletion(getContentCrowdsourcingCompletion(database, languageListener))
        }

        fun getContentObservations(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentObservationsTask(database, specificLanguage))
                .invokeOnCompletion(getContentObservationsCompletion(database, languageListener))
        }

        fun getContentConfig(database: AppDatabase?, specificLanguage: String?, languageListener: LanguageListener) {
            GlobalScope.launch(Dispatchers.Main, block = getContentConfigTask(database, specificLanguage))
                .invokeOnCompletion(getContentConfigCompletion(database, languageListener))
        }

        fun getContentNotifications(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentNotificationsTask(database, specificLanguage))
                .invokeOnCompletion(getContentNotificationsCompletion(database, languageListener))
        }

        fun getContentEmployeeHealthStatusSet(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            // The read side of this section uses builders named EmployeeHealthStatusSet, while the
            // write side further down is insertContentEmployeehealthstatusset with builders of
            // that spelling. A search for one form will not find the other.
            GlobalScope.launch(Dispatchers.Main, block = getContentEmployeeHealthStatusSetTask(database, specificLanguage))
                .invokeOnCompletion(getContentEmployeeHealthStatusSetCompletion(database, languageListener))
        }

        fun getContentKiosk(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentKioskTask(database, specificLanguage))
                .invokeOnCompletion(getContentKioskCompletion(database, languageListener))
        }

        fun getContentWorkplace(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentWorkplaceTask(database, specificLanguage))
                .invokeOnCompletion(getContentWorkplaceCompletion(database, languageListener))
        }

        /**
         * The read side uses Vaccination-named builders, while the field and model are
         * vaccineContent and VaccineContent. Searching by either name alone misses half of this
         * section.
         */
        fun getContentVaccination(database: AppDatabase?, specificLanguage: String?, languageListener: LanguageListener) {
            GlobalScope.launch(Dispatchers.Main, block = getContentVaccinationTask(database, specificLanguage))
                .invokeOnCompletion(getContentVaccinationCompletion(database, languageListener))
        }

        fun getContentScanner(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentScannerTask(database, specificLanguage))
                .invokeOnCompletion(getContentScannerCompletion(database, languageListener))
        }

        fun getContentIncidentsReport(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentIncidentsReportTask(database, specificLanguage))
                .invokeOnCompletion(getContentIncidentsReportCompletion(database, languageListener))
        }
        /**
         * Last of the get methods. Nothing here dispatches by type, so a new section needs all of
         * these: a field above, a get method and an insert method in this companion, matching Task
         * and Completion builders, and a startGet default in LanguageListener.
         */
        fun getContentExternalVisits(
            database: AppDatabase?,
            specificLanguage: String?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = getContentExternalVisitsTask(database, specificLanguage))
                .invokeOnCompletion(getContentExternalVisitsCompletion(database, languageListener))
        }

        /**
         * Write path for the login section. Here the content comes first, but
         * insertContentLoginTask takes the database first, so the arguments are reordered on the
         * way through. Inside this method the parameter loginContent shadows the companion field
         * of the same name, so the name refers to the argument, not the cached value.
         */
        fun insertContentLogin(
            loginContent: LoginContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            // The block captures the content object and runs only once launch dispatches it. A
            // caller therefore cannot assume the write has happened when insertContentLogin
            // returns. The completion builder receives only the listener, not the database or the
            // content.
            GlobalScope.launch(Dispatchers.Main, block = insertContentLoginTask(database, loginContent))
                .invokeOnCompletion(insertContentLoginCompletion(languageListener))
        }

        /**
         * Same pattern as the login insert. The appContent parameter also shadows the companion
         * field, and the same shadowing holds for every insert method below.
         */
        fun insertContentApp(
            appContent: AppContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = insertContentAppTask(database, appContent))
                .invokeOnCompletion(insertContentAppCompletion(languageListener))
        }

        fun insertContentPassport(
            passportContent: PassportContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = insertContentPassportTask(database, passportContent))
                .invokeOnCompletion(insertContentPassportCompletion(languageListener))
        }

        fun insertContentCommon(
            commonContent: CommonContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = insertContentCommonTask(database, commonContent))
                .invokeOnCompletion(insertContentCommonCompletion(languageListener))
        }

        fun insertContentTrip(
            tripContent: TripContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(Dispatchers.Main, block = insertContentTripTask(database, tripContent))
                .invokeOnCompletion(insertContentTripCompletion(languageListener))
        }

        /**
         * The read side for this section is getContentQuestionnarie, so the insert and get names
         * for questionnaire content differ in spelling as written.
         */
        fun insertContentQuestionnaire(
            questionnaireContent: QuestionnaireContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentQuestionnaireTask(database, questionnaireContent)
            )
                .invokeOnCompletion(insertContentQuestionnaireCompletion(languageListener))
        }

        fun insertContentHotelling(
            hotellingContent: HotellingContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentHotellingTask(database, hotellingContent)
            )
                .invokeOnCompletion(insertContentHotellingCompletion(languageListener))
        }

        fun insertContentHealthhistory(
            healthhistoryContent: HealthhistoryContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentHealthhistoryTask(database, healthhistoryContent)
            )
                .invokeOnCompletion(insertContentHealthhistoryCompletion(languageListener))
        }

        fun insertContentExpressvisit(
            expressvisitContent: ExpressvisitContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentExpressvisitTask(database, expressvisitContent)
            )
                .invokeOnCompletion(insertContentExpressvisitCompletion(languageListener))
        }

        fun insertContentError(
            errorContent: ErrorContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentErrorTask(database, errorContent)
            )
                .invokeOnCompletion(insertContentErrorCompletion(languageListener))
        }

        /**
         * ReporttestContent is written through insertContentReports and Reports-named builders,
         * while the read side is getContentReporttest with Reporttest-named builders.
         */
        fun insertContentReports(
            reporttestContent: ReporttestContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentReportsTask(database, reporttestContent)
            )
                .invokeOnCompletion(insertContentReportsCompletion(languageListener))
        }

        fun insertContentCrowdsourcing(
            crowdsourcingContent: CrowdsourcingContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentCrowdsourcingTask(database, crowdsourcingContent)
            )
                .invokeOnCompletion(insertContentCrowdsourcingCompletion(languageListener))
        }

        fun insertContentObservations(
            observationsContent: ObservationsContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentObservationsTask(database, observationsContent)
            )
                .invokeOnCompletion(insertContentObservationsCompletion(languageListener))
        }

        fun insertContentConfig(
            configContent: ConfigContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentConfigTask(database, configContent)
            )
                .invokeOnCompletion(insertContentConfigCompletion(languageListener))
        }

        fun insertContentNotifications(
            notificationsContent: NotificationsContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentNotificationsTask(database, notificationsContent)
            )
                .invokeOnCompletion(insertContentNotificationsCompletion(languageListener))
        }

        /**
         * The write side for EmployeeHealthStatusSetContent uses the spelling
         * Employeehealthstatusset for the method and both builders.
         */
        fun insertContentEmployeehealthstatusset(
            employeeHealthStatusSetContent: EmployeeHealthStatusSetContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentEmployeehealthstatussetTask(database, employeeHealthStatusSetContent)
            )
                .invokeOnCompletion(insertContentEmployeehealthstatussetCompletion(languageListener))
        }

        /**
         * KioskContent is written through insertContentKios and Kios-named builders, while the
         * read side uses getContentKiosk.
         */
        fun insertContentKios(
            kioskContent: KioskContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentKiosTask(database, kioskContent)
            )
                .invokeOnCompletion(insertContentKiosCompletion(languageListener))
        }

        fun insertContentWorkplace(
            workplaceContent: WorkplaceContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentWorkplaceTask(database, workplaceContent)
            )
                .invokeOnCompletion(insertContentWorkplaceCompletion(languageListener))
        }

        /**
         * Takes a VaccineContent but uses Vaccination-named builders, matching
         * getContentVaccination on the read side.
         */
        fun insertContentVaccination(
            vaccineContent: VaccineContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentVaccinationTask(database, vaccineContent)
            )
                .invokeOnCompletion(insertContentVaccinationCompletion(languageListener))
        }

        fun insertContentScanner(
            scannerContent: ScannerContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentScannerTask(database, scannerContent)
            )
                .invokeOnCompletion(insertContentScannerCompletion(languageListener))
        }

        fun insertContentIncidentsReport(
            incidentsReportContent: IncidentsReportContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentIncidentsReportTask(database, incidentsReportContent)
            )
                .invokeOnCompletion(insertContentIncidentsReportCompletion(languageListener))
        }
        /**
         * Last insert method. Like every launch here, it has no CoroutineExceptionHandler in its
         * context. If the block throws, the handler gets the Throwable as its cause, and launch in
         * GlobalScope also reports the exception to the thread's uncaught-exception handler.
         */
        fun insertContentExternalVisits(
            externalVisitsContent: ExternalVisitsContent,
            database: AppDatabase?,
            languageListener: LanguageListener
        ) {
            GlobalScope.launch(
                Dispatchers.Main,
                block = insertContentExternalVisitsTask(database, externalVisitsContent)
            )
                .invokeOnCompletion(insertContentExternalVisitsCompletion(languageListener))
        }
    }



    /**
     * Combines the callback contract with the request starters. Its default methods start requests
     * by passing this as the listener, and its only two abstract members are onFinishedGetContent
     * and onFinishedinsertContent.
     */
    interface LanguageListener {

        /**
         * Each startGet method forwards to the matching companion get method with this as the
         * listener. An implementer can override one of them to change how a single section is
         * requested without touching the rest.
         */
        fun startGetLoginContent(database: AppDatabase?, specificLanguage: String?) {
            getContentLogin(database, specificLanguage, this)
        }

        fun startGetAppContent(database: AppDatabase?, specificLanguage: String?) {
            getContentApp(database, specificLanguage, this)
        }

        fun startGetPassportContent(database: AppDatabase?, specificLanguage: String?) {
            getContentPassport(database, specificLanguage, this)
        }
        fun startGetCommonContent(database: AppDatabase?, specificLanguage: String?) {
            getContentCommon(database, specificLanguage, this)
        }
        fun startGetTripContent(database: AppDatabase?, specificLanguage: String?) {
            getContentTrip(database, specificLanguage, this)
        }

        /**
         * Forwards to getContentQuestionnarie, the name the companion declares, so renaming either
         * side means updating this call.
         */
        fun startGetQuestionnaireContent(database: AppDatabase?, specificLanguage: String?) {
            getContentQuestionnarie(database, specificLanguage, this)
        }
        fun startGetHotellingContent(database: AppDatabase?, specificLanguage: String?) {
            getContentHotelling(database, specificLanguage, this)
        }
        fun startGetHealthhistoryContent(database: AppDatabase?, specificLanguage: String?) {
            getContentHealthhistory(database, specificLanguage, this)
        }
        fun startGetExpressvisitContent(database: AppDatabase?, specificLanguage: String?) {
            getContentExpressvisit(database, specificLanguage, this)
        }
        fun startGetErrorContent(database: AppDatabase?, specificLanguage: String?) {
            getContentError(database, specificLanguage, this)
        }

        fun startGetReportTestContent(database: AppDatabase?, specificLanguage: String?) {
            getContentReporttest(database, specificLanguage, this)
        }
        fun startGetCrowdsourcingContent(database: AppDatabase?, specificLanguage: String?) {
            getContentCrowdsourcing(database, specificLanguage, this)
        }
        fun startGetObservationsContent(database: AppDatabase?, specificLanguage: String?) {
            getContentObservations(database, specificLanguage, this)
        }
        fun startGetConfigContent(database: AppDatabase?, specificLanguage: String?) {
            getContentConfig(database, specificLanguage, this)
        }
        fun startGetNotificationsContent(database: AppDatabase?, specificLanguage: String?) {
            getContentNotifications(database, specificLanguage, this)
        }
        fun startGetEmployeeHealthStatusSetContent(database: AppDatabase?, specificLanguage: String?) {
            getContentEmployeeHealthStatusSet(database, specificLanguage, this)
        }
        /**
         * startGetKiosContent forwards to getContentKiosk, so the Kios and Kiosk spellings meet
         * here.
         */
        fun startGetKiosContent(database: AppDatabase?, specificLanguage: String?) {
            getContentKiosk(database, specificLanguage, this)
        }
        fun startGetWorkplaceContent(database: AppDatabase?, specificLanguage: String?) {
            getContentWorkplace(database, specificLanguage, this)
        }

        fun startGetVaccinationContent(database: AppDatabase?, specificLanguage: String?) {
            getContentVaccination(database, specificLanguage, this)
        }

        fun startGetScannerContent(database: AppDatabase?, specificLanguage: String?) {
            getContentScanner(database, specificLanguage, this)
        }

        fun startGetIncidentsReportContent(database: AppDatabase?, specificLanguage: String?) {
            getContentIncidentsReport(database, specificLanguage, this)
        }
        /**
         * Last forwarder. A new section gets its startGet default here, placed next to its get
         * method in the companion.
         */
        fun startGetExternalVisitsContent(database: AppDatabase?, specificLanguage: String?) {
            getContentExternalVisits(database, specificLanguage, this)
        }

        /**
         * Abstract, so every implementer supplies it. content is typed Any? and may be null, so an
         * implementation has to check and cast it before using a section type such as
         * LoginContent. finished is a nullable String.
         */
        fun onFinishedGetContent(content: Any?, finished: String?)
        /**
         * Starts a write of a whole Language object. It is the only request whose Task builder
         * receives the listener itself, along with the selected language and the database.
         */
        fun startInsertContent(
            languageContent: Language?,
            languageSelected: String?,
            appDatabase: AppDatabase?
        ) {
            // startInsertContentTask takes languageSelected before languageContent, the reverse of
            // this method's parameter order. Swapping them here would not compile, because one is
            // a String? and the other a Language?. Like the companion methods, it runs in
            // GlobalScope on the main dispatcher with the Job discarded.
            GlobalScope.launch(
                Dispatchers.Main,
                block = startInsertContentTask(
                    languageSelected,
                    languageContent,
                    appDatabase,
                    this
                )
            )
                .invokeOnCompletion(startInsertContentCompletion(this))
        }

        /**
         * Abstract result callback for writes. It takes a non-null Boolean and is the second of
         * the two members an implementer must supply.
         */
        fun onFinishedinsertContent(flag: Boolean)

    }

  /**
   * A separate single-method interface for profile lookups, not used by anything in this class.
   */
  interface GetUserProfileListener {
    /**
     * userProfile is nullable, so an implementation must handle a null profile.
     */
    fun onFinishedGetUserProfile(userProfile: InfoProfile?)
  }
}
