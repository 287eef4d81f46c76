/*
 * Builds, for each of 22 content kinds, a suspend block that reads or writes that kind's row, and
 * a handler for when that block's job ends, so a caller can launch one and pass the other to
 * invokeOnCompletion. Get blocks resolve their language through contentLanguage inside the block,
 * so the preference is read when the job runs, not when the block is made. Insert blocks capture
 * the row they are handed, and their handlers get only the listener. startInsertContentTask turns
 * one Language into 22 rows and sends each through the DatabaseUtils insert for its kind.
 */
package com.braravia.resilient.digital.utilities.storage

import android.util.Log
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
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/*
 * The blocks and completion handlers that DatabaseUtils launches. Each one only joins the load,
 * insert and callback pieces of its content kind: a get task stores the row in its DatabaseUtils
 * field and its completion closes the database and reports that field; an insert task writes the
 * row and its completion reports true, whatever the outcome.
 */

/**
 * A block for GlobalScope.launch.
 */
internal typealias ContentTask = suspend CoroutineScope.() -> Unit

/**
 * A handler for invokeOnCompletion; it gets the job's failure, or null.
 */
internal typealias ContentCompletion = (Throwable?) -> Unit

/**
 * The languages the CMS serves; the login screen maps any other device language to "en".
 */
private val cmsLanguages = listOf("en", "es", "fr", "pt")

/**
 * The language content is read or written under. Callers pass AppData.shared.language or the
 * saved "language" preference, either of which may be null or empty: then the saved preference is
 * used, else the device language when the CMS serves it, else "en", as at login.
 */
internal fun contentLanguage(specificLanguage: String?): String =
    specificLanguage?.takeIf { it.isNotEmpty() }
        ?: SharedPreferencesUtils.getProfileData("language")?.takeIf { it.isNotEmpty() }
        ?: Locale.getDefault().language.takeIf { it in cmsLanguages }
        ?: "en"

/**
 * Completion for an insert whose kind has no handler of its own; like the others it logs the
 * kind and reports true even when the insert failed.
 */
private fun insertFinished(tag: String, languageListener: DatabaseUtils.LanguageListener): ContentCompletion = {
    Log.d(tag, "INSERT")
    languageListener.onFinishedinsertContent(true)
}

// Get tasks and completions

internal fun getContentLoginTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { loadLoginContent(database, contentLanguage(specificLanguage)) }

/**
 * Login's handler comes from LoginContentCallback, built right away with the database and
 * listener; whatever it yields must fit the (Throwable?) -> Unit shape of ContentCompletion,
 * because the return type requires it.
 */
internal fun getContentLoginCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    LoginContentCallback(database, languageListener)

/**
 * Example: specificLanguage is null, the saved language preference is empty and the device
 * language is de. contentLanguage skips both empties, rejects de because the CMS list lacks it,
 * and the app row is loaded for en; with a device language of fr, the same inputs load fr.
 */
internal fun getContentAppTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { loadContentApp(database, contentLanguage(specificLanguage)) }

/**
 * App, common, crowdsourcing and config are the four kinds whose handler is a lambda here. It
 * passes the job's cause straight on, null after a normal end, so the on...Complete function alone
 * decides how a failure is reported.
 */
internal fun getContentAppCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    { onContentAppComplete(database, languageListener, it) }

/**
 * Passport, questionnaire, report-test and scanner are loaded through DatabaseUtils members, the
 * other kinds through functions of this package; the language argument is resolved the same way
 * for all.
 */
internal fun getContentPassportTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { DatabaseUtils.loadPassportContent(database, contentLanguage(specificLanguage)) }

/**
 * As with login, the passport handler is built from PassportContentCompletion when this factory
 * runs, with the database and listener the caller gives.
 */
internal fun getContentPassportCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    PassportContentCompletion(database, languageListener)

/**
 * The block is one suspend call; if it throws, the job fails and that exception reaches a handler
 * attached with invokeOnCompletion as its argument.
 */
internal fun getContentCommonTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { loadContentCommon(database, contentLanguage(specificLanguage)) }

internal fun getContentCommonCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    { onContentCommonComplete(database, languageListener, it) }

internal fun getContentTripTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { getContentTrip(database, contentLanguage(specificLanguage)) }

/**
 * Trip, workplace and vaccination handlers come from a call made when the factory runs,
 * getContent...Finished(database, listener), whose result is the handler itself.
 */
internal fun getContentTripCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    getContentTripFinished(database, languageListener)

/**
 * The questionnaire get pair is spelled Questionnarie, while its insert pair below is spelled
 * Questionnaire, so a search for one spelling misses the other.
 */
internal fun getContentQuestionnarieTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { DatabaseUtils.loadQuestionnaireContent(database, contentLanguage(specificLanguage)) }

internal fun getContentQuestionnarieCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    QuestionnaireContentCompletion(database, languageListener)

/**
 * Hotelling, health history, observations, notifications, kiosk, incidents report and external
 * visits follow the login shape: a load or fetch block and a ...Callback handler built from the
 * database and listener.
 */
internal fun getContentHotellingTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { loadHotellingContent(database, contentLanguage(specificLanguage)) }

internal fun getContentHotellingCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    HotellingContentCallback(database, languageListener)

internal fun getContentHealthhistoryTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { loadHealthhistoryContent(database, contentLanguage(specificLanguage)) }

internal fun getContentHealthhistoryCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    HealthhistoryContentCallback(database, languageListener)

/**
 * Express visit, error, employee health status set and external visits call fetch... functions;
 * only the name differs, and the block still takes the database and the resolved language.
 */
internal fun getContentExpressvisitTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { fetchExpressvisitContent(database, contentLanguage(specificLanguage)) }

internal fun getContentExpressvisitCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    ExpressvisitContentFinisher(database, languageListener)

internal fun getContentErrorTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { fetchErrorContent(database, contentLanguage(specificLanguage)) }

internal fun getContentErrorCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    ErrorContentFinisher(database, languageListener)

/**
 * Report-test content is read here under the Reporttest names, while its insert pair below is
 * named Reports.
 */
internal fun getContentReporttestTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { DatabaseUtils.loadReporttestContent(database, contentLanguage(specificLanguage)) }

internal fun getContentReporttestCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    ReporttestContentCompletion(database, languageListener)

internal fun getContentCrowdsourcingTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { loadContentCrowdsourcing(database, contentLanguage(specificLanguage)) }

/**
 * Cancelling the launched job also runs this handler, with a CancellationException as the cause
 * rather than null, so onContentCrowdsourcingComplete sees a cancel as a non-null cause.
 */
internal fun getContentCrowdsourcingCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    { onContentCrowdsourcingComplete(database, languageListener, it) }

internal fun getContentObservationsTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { loadObservationsContent(database, contentLanguage(specificLanguage)) }

internal fun getContentObservationsCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    ObservationsContentCallback(database, languageListener)

internal fun getContentConfigTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { loadContentConfig(database, contentLanguage(specificLanguage)) }

/**
 * Config is the last lambda-built handler; all four of them take the database as well, unlike the
 * insert handlers further down.
 */
internal fun getContentConfigCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    { onContentConfigComplete(database, languageListener, it) }

internal fun getContentNotificationsTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { loadNotificationsContent(database, contentLanguage(specificLanguage)) }

internal fun getContentNotificationsCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    NotificationsContentCallback(database, languageListener)

/**
 * This kind is spelled EmployeeHealthStatusSet in the get pair, but Employeehealthstatusset in the
 * insert pair and in the Language section.
 */
internal fun getContentEmployeeHealthStatusSetTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { fetchEmployeeHealthStatusSetContent(database, contentLanguage(specificLanguage)) }

internal fun getContentEmployeeHealthStatusSetCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    EmployeeHealthStatusSetContentFinisher(database, languageListener)

internal fun getContentKioskTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { loadKioskContent(database, contentLanguage(specificLanguage)) }

internal fun getContentKioskCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    KioskContentCallback(database, languageListener)

/**
 * Workplace's get block calls getContentWorkplace, while its insert block further down calls
 * insertContentWorkplaceWork inside its own IO switch.
 */
internal fun getContentWorkplaceTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { getContentWorkplace(database, contentLanguage(specificLanguage)) }

internal fun getContentWorkplaceCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    getContentWorkplaceFinished(database, languageListener)

internal fun getContentVaccinationTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { getContentVaccination(database, contentLanguage(specificLanguage)) }

internal fun getContentVaccinationCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    getContentVaccinationFinished(database, languageListener)

internal fun getContentScannerTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { DatabaseUtils.loadScannerContent(database, contentLanguage(specificLanguage)) }

internal fun getContentScannerCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    ScannerContentCompletion(database, languageListener)

internal fun getContentIncidentsReportTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { loadIncidentsReportContent(database, contentLanguage(specificLanguage)) }

internal fun getContentIncidentsReportCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    IncidentsReportContentCallback(database, languageListener)

internal fun getContentExternalVisitsTask(database: AppDatabase?, specificLanguage: String?): ContentTask =
    { fetchExternalVisitsContent(database, contentLanguage(specificLanguage)) }

/**
 * External visits closes the get half: each of the 22 kinds has a task taking (database,
 * specificLanguage) and a completion taking (database, languageListener), so one database
 * reference can be given to both.
 */
internal fun getContentExternalVisitsCompletion(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    ExternalVisitsContentCallback(database, languageListener)

// Insert tasks and completions

internal fun insertContentLoginTask(database: AppDatabase?, loginContent: LoginContent): ContentTask =
    { insertLoginContent(database, loginContent) }

/**
 * Insert handlers are given only the listener, not the database, so nothing a handler does can
 * depend on which database the row went to.
 */
internal fun insertContentLoginCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    LoginInsertCallback(languageListener)

internal fun insertContentAppTask(database: AppDatabase?, appContent: AppContent): ContentTask =
    { insertContentApp(database, appContent) }

internal fun insertContentAppCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    insertContentAppFinished(languageListener)

/**
 * The passport insert piece is private to its file, so the DAO call is made here the same way.
 */
internal fun insertContentPassportTask(database: AppDatabase?, passportContent: PassportContent): ContentTask =
    { withContext(Dispatchers.IO) { database!!.contentLanguageDao().insertContentPassport(passportContent) } }

/**
 * Passport, questionnaire, observations, notifications, workplace and the whole-language insert
 * share insertFinished and differ only in the log tag; every other kind has a handler class or
 * function of its own.
 */
internal fun insertContentPassportCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    insertFinished("PASSPORT", languageListener)

/**
 * Common's row is written by insertCommonContentOnIo with no withContext added here, unlike
 * notifications and workplace further down.
 */
internal fun insertContentCommonTask(database: AppDatabase?, commonContent: CommonContent): ContentTask =
    { insertCommonContentOnIo(database, commonContent) }

internal fun insertContentCommonCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    CommonInsertCallback(languageListener)

/**
 * Trip's insert handler, InsertContentTripCallback, is a separate type from the
 * getContentTripFinished handler used when reading.
 */
internal fun insertContentTripTask(database: AppDatabase?, tripContent: TripContent): ContentTask =
    { insertContentTrip(database, tripContent) }

internal fun insertContentTripCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    InsertContentTripCallback(languageListener)

/**
 * The questionnaire insert piece is private to its file, so the DAO call is made here the same way.
 */
internal fun insertContentQuestionnaireTask(database: AppDatabase?, questionnaireContent: QuestionnaireContent): ContentTask =
    { withContext(Dispatchers.IO) { database!!.contentLanguageDao().insertContentQuestionnaire(questionnaireContent) } }

/**
 * The tag is used exactly as given, so the log shows QuestionnaireContent here, not QUESTIONNAIRE;
 * finding one kind's insert in the log needs these exact tags.
 */
internal fun insertContentQuestionnaireCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    insertFinished("QuestionnaireContent", languageListener)

internal fun insertContentHotellingTask(database: AppDatabase?, hotellingContent: HotellingContent): ContentTask =
    { insertHotellingContent(database, hotellingContent) }

internal fun insertContentHotellingCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    HotellingInsertCallback(languageListener)

internal fun insertContentHealthhistoryTask(database: AppDatabase?, healthhistoryContent: HealthhistoryContent): ContentTask =
    { insertContentHealthhistory(database, healthhistoryContent) }

internal fun insertContentHealthhistoryCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    InsertContentHealthhistoryHandler(languageListener)

internal fun insertContentExpressvisitTask(database: AppDatabase?, expressvisitContent: ExpressvisitContent): ContentTask =
    { insertContentExpressvisit(database, expressvisitContent) }

internal fun insertContentExpressvisitCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    InsertContentExpressvisitHandler(languageListener)

internal fun insertContentErrorTask(database: AppDatabase?, errorContent: ErrorContent): ContentTask =
    { insertContentError(database, errorContent) }

internal fun insertContentErrorCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    InsertContentErrorHandler(languageListener)

/**
 * The row is a ReporttestContent even though the pair is named Reports; this matches the
 * reporttest section that startInsertContentTask passes to DatabaseUtils.insertContentReports.
 */
internal fun insertContentReportsTask(database: AppDatabase?, reporttestContent: ReporttestContent): ContentTask =
    { insertContentReports(database, reporttestContent) }

internal fun insertContentReportsCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    InsertContentReportsCallback(languageListener)

internal fun insertContentCrowdsourcingTask(database: AppDatabase?, crowdsourcingContent: CrowdsourcingContent): ContentTask =
    { insertCrowdsourcingContentOnIo(database, crowdsourcingContent) }

internal fun insertContentCrowdsourcingCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    CrowdsourcingInsertCallback(languageListener)

/**
 * The observations insert piece is private to its file, so the DAO call is made here the same way.
 */
internal fun insertContentObservationsTask(database: AppDatabase?, observationsContent: ObservationsContent): ContentTask =
    { withContext(Dispatchers.IO) { database!!.contentLanguageDao().insertContentObservations(observationsContent) } }

internal fun insertContentObservationsCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    insertFinished("Observations", languageListener)

/**
 * Config rows are built per language like every text section, so each language gets its own config
 * row.
 */
internal fun insertContentConfigTask(database: AppDatabase?, configContent: ConfigContent): ContentTask =
    { insertConfigContentOnIo(database, configContent) }

internal fun insertContentConfigCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    ConfigInsertCallback(languageListener)

/**
 * The switch to Dispatchers.IO is made here, around saveNotificationsContent, so that call runs on
 * an IO thread whatever dispatcher launched the job.
 */
internal fun insertContentNotificationsTask(database: AppDatabase?, notificationsContent: NotificationsContent): ContentTask =
    { withContext(Dispatchers.IO) { saveNotificationsContent(database, notificationsContent) } }

internal fun insertContentNotificationsCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    insertFinished("Notifications", languageListener)

internal fun insertContentEmployeehealthstatussetTask(database: AppDatabase?, employeeHealthStatusSetContent: EmployeeHealthStatusSetContent): ContentTask =
    { insertEmployeeHealthStatusSetContentOnIo(database, employeeHealthStatusSetContent) }

internal fun insertContentEmployeehealthstatussetCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    EmployeeHealthStatusSetInsertCallback(languageListener)

/**
 * startInsertContentTask uses the same Kios spelling, DatabaseUtils.insertContentKios, for the
 * kiosk section's row.
 */
internal fun insertContentKiosTask(database: AppDatabase?, kioskContent: KioskContent): ContentTask =
    { insertKioskContent(database, kioskContent) }

internal fun insertContentKiosCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    KioskInsertCallback(languageListener)

/**
 * Workplace's insert is wrapped in an IO switch here, while its handler is the shared
 * insertFinished under the WORKPLACE tag.
 */
internal fun insertContentWorkplaceTask(database: AppDatabase?, workplaceContent: WorkplaceContent): ContentTask =
    { withContext(Dispatchers.IO) { insertContentWorkplaceWork(database, workplaceContent) } }

internal fun insertContentWorkplaceCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    insertFinished("WORKPLACE", languageListener)

internal fun insertContentVaccinationTask(database: AppDatabase?, vaccineContent: VaccineContent): ContentTask =
    { insertContentVaccination(database, vaccineContent) }

internal fun insertContentVaccinationCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    InsertContentVaccinationCallback(languageListener)

internal fun insertContentScannerTask(database: AppDatabase?, scannerContent: ScannerContent): ContentTask =
    { insertContentScanner(database, scannerContent) }

internal fun insertContentScannerCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    InsertContentScannerCallback(languageListener)

internal fun insertContentIncidentsReportTask(database: AppDatabase?, incidentsReportContent: IncidentsReportContent): ContentTask =
    { insertIncidentsReportContent(database, incidentsReportContent) }

internal fun insertContentIncidentsReportCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    IncidentsReportInsertCallback(languageListener)

internal fun insertContentExternalVisitsTask(database: AppDatabase?, externalVisitsContent: ExternalVisitsContent): ContentTask =
    { insertContentExternalVisits(database, externalVisitsContent) }

/**
 * External visits ends the per-kind inserts; a new kind needs a task and a completion here, a get
 * pair above and a line in startInsertContentTask.
 */
internal fun insertContentExternalVisitsCompletion(languageListener: DatabaseUtils.LanguageListener): ContentCompletion =
    InsertContentExternalVisitsHandler(languageListener)

// Whole-language insert

/**
 * Maps every section of languageContent, the CMS locale or the bundled fallback, to its Content row
 * for languageSelected and starts one insert per kind with the listener, so it hears one true per
 * kind. A null languageContent inserts nothing.
 */
internal fun startInsertContentTask(
    languageSelected: String?,
    languageContent: Language?,
    appDatabase: AppDatabase?,
    listener: DatabaseUtils.LanguageListener
): ContentTask = {
    if (languageContent != null) {
        // Resolved once before any insert, so every toContent call below gets the same value. With
        // languageSelected es, all 22 rows are built for es; with null, they share whatever the
        // fallback yields at this moment.
        val language = contentLanguage(languageSelected)
        // Sections are mapped and handed over in this fixed order, each with the same listener and
        // database, and each DatabaseUtils call is made with no check of what the previous one
        // did.
        DatabaseUtils.insertContentLogin(languageContent.login.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentApp(languageContent.app.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentPassport(languageContent.passport.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentCommon(languageContent.common.toContent(language), appDatabase, listener)
        // Each section is converted just before its insert, so a toContent that throws stops the
        // block there: later sections are not handed over, and the job ends with that exception.
        DatabaseUtils.insertContentTrip(languageContent.trip.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentQuestionnaire(languageContent.questionnaire.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentHotelling(languageContent.hotelling.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentHealthhistory(languageContent.healthhistory.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentExpressvisit(languageContent.expressvisit.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentError(languageContent.error.toContent(language), appDatabase, listener)
        // The reporttest section goes to insertContentReports.
        DatabaseUtils.insertContentReports(languageContent.reporttest.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentCrowdsourcing(languageContent.crowdsourcing.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentObservations(languageContent.observations.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentConfig(languageContent.config.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentNotifications(languageContent.notifications.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentEmployeehealthstatusset(languageContent.employeehealthstatusset.toContent(language), appDatabase, listener)
        // The kiosk section goes to insertContentKios.
        DatabaseUtils.insertContentKios(languageContent.kiosk.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentWorkplace(languageContent.workplace.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentVaccination(languageContent.vaccine.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentScanner(languageContent.scanner.toContent(language), appDatabase, listener)
        DatabaseUtils.insertContentIncidentsReport(languageContent.incidentsReport.toContent(language), appDatabase, listener)
        // The last of the 22 sections; a section added to Language is not written on this path
        // until a line for it is added here.
        DatabaseUtils.insertContentExternalVisits(languageContent.externalVisits.toContent(language), appDatabase, listener)
    }
}

/**
 * insertFinished logs LANGUAGE and calls onFinishedinsertContent(true) when this task's job ends,
 * on top of any true from the per-kind inserts; a null languageContent still yields this one true.
 */
internal fun startInsertContentCompletion(listener: DatabaseUtils.LanguageListener): ContentCompletion =
    insertFinished("LANGUAGE", listener)
