/*
 * Stores and reads localized text bundles in Room, with one table per feature and each row tied to
 * a language value. Each section pairs a vararg insert that overwrites on conflict with a query
 * that returns the bundle for one language. A language's bundle must be inserted into a table
 * before that table's getter can return it, and no query falls back to another language. All
 * methods are blocking calls, so Room refuses them on the main thread unless the database builder
 * allows that.
 */
package com.braravia.resilient.digital.models.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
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

/**
 * Room generates this interface's implementation at compile time and checks each query's table and
 * language column against the entity classes, so renaming a content table means editing its query
 * here too.
 */
@Dao
interface InfoLanguageDao {
    //APP
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentApp(vararg appContent: AppContent)

    /**
     * Returns the app bundle whose language column equals the argument; this is plain SQL
     * equality, so a differently formed language value such as one with an added region suffix
     * does not match. If several rows share the language, Room maps only the first row the query
     * yields.
     */
    @Query("SELECT * FROM content_app WHERE language = :specificLanguage")
    fun getContentApp(specificLanguage: String): AppContent

    //Config
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentConfig(vararg configContent: ConfigContent)

    /**
     * The insert above it uses REPLACE, so a row that clashes on the table's primary or unique key
     * is removed and the new one written, and storing fresh config text for a language overwrites
     * the old copy instead of failing with a constraint error.
     */
    @Query("SELECT * FROM content_config WHERE language = :specificLanguage")
    fun getContentConfig(specificLanguage: String): ConfigContent

    //Common
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentCommon(vararg infoCommon: CommonContent)

    /**
     * Calling the vararg insert with no arguments writes nothing; with several arguments Room
     * writes them all in one transaction, so a failure leaves none of that call's rows behind.
     */
    @Query("SELECT * FROM content_common WHERE language = :specificLanguage")
    fun getContentCommon(specificLanguage: String): CommonContent

    //Crowdsourcing
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentCrowdsourcing(vararg crowdsourcingContent: CrowdsourcingContent)

    /**
     * Like every getter here, it passes the language as a bound parameter, so the string is never
     * spliced into the SQL text.
     */
    @Query("SELECT * FROM content_crowdsourcing WHERE language = :specificLanguage")
    fun getContentCrowdsourcing(specificLanguage: String): CrowdsourcingContent

    //ExternalVisits
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentExternalVisits(vararg externalVisitsContent: ExternalVisitsContent)

    /**
     * The same language value keys every table, so a language must be inserted into each table
     * separately before all the getters can find it.
     */
    @Query("SELECT * FROM content_externalVisits WHERE language = :specificLanguage")
    fun getContentExternalVisits(specificLanguage: String): ExternalVisitsContent

    //Error
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentError(vararg errorContent: ErrorContent)

    /**
     * Error text has its own table, so whether an error bundle exists for a language is
     * independent of whether other features' text exists for it.
     */
    @Query("SELECT * FROM content_error WHERE language = :specificLanguage")
    fun getContentError(specificLanguage: String): ErrorContent

    //Expressvisit
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentExpressvisit(vararg expressvisitContent: ExpressvisitContent)

    @Query("SELECT * FROM content_expressvisit WHERE language = :specificLanguage")
    fun getContentExpressvisit(specificLanguage: String): ExpressvisitContent

    //Healthhistory
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentHealthhistory(vararg healthhistoryContent: HealthhistoryContent)

    @Query("SELECT * FROM content_healthhistory WHERE language = :specificLanguage")
    fun getContentHealthhistory(specificLanguage: String): HealthhistoryContent

    //Hotelling
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentHoteling(vararg hotellingContent: HotellingContent)

    /**
     * The insert for this table is declared as insertContentHoteling while the getter is
     * getContentHotelling; both work on content_hotelling.
     */
    @Query("SELECT * FROM content_hotelling WHERE language = :specificLanguage")
    fun getContentHotelling(specificLanguage: String): HotellingContent

    //Kiosk
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentKiosk(vararg kioskContent: KioskContent)

    @Query("SELECT * FROM content_kiosk WHERE language = :specificLanguage")
    fun getContentKiosk(specificLanguage: String): KioskContent

    //Login
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentLogin(vararg loginContent: LoginContent)

    @Query("SELECT * FROM content_login WHERE language = :specificLanguage")
    fun getContentLogin(specificLanguage: String): LoginContent

    //Notifications
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentNotifications(vararg notificationsContent: NotificationsContent)

    @Query("SELECT * FROM content_notifications WHERE language = :specificLanguage")
    fun getContentNotifications(specificLanguage: String): NotificationsContent

    //Passport
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentPassport(vararg passportContent: PassportContent)

    @Query("SELECT * FROM content_passport WHERE language = :specificLanguage")
    fun getContentPassport(specificLanguage: String): PassportContent

    //Incidentsreport
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentIncidentsReport(vararg incidentsReportContent: IncidentsReportContent)

    /**
     * SELECT * maps the row's columns onto the fields of IncidentsReportContent, so columns added
     * to content_incidentsReport need matching fields in that entity.
     */
    @Query("SELECT * FROM content_incidentsReport WHERE language = :specificLanguage")
    fun getContentIncidentsReport(specificLanguage: String): IncidentsReportContent

    //Observations
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentObservations(vararg observationsContent: ObservationsContent)

    @Query("SELECT * FROM content_observations WHERE language = :specificLanguage")
    fun getContentObservations(specificLanguage: String): ObservationsContent

    //Questionnaire
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentQuestionnaire(vararg questionnaireContent: QuestionnaireContent)

    @Query("SELECT * FROM content_questionnaire WHERE language = :specificLanguage")
    fun getContentQuestionnaire(specificLanguage: String): QuestionnaireContent

    //Reporttest
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentReporttest(vararg reporttestContent: ReporttestContent)

    @Query("SELECT * FROM content_reporttest WHERE language = :specificLanguage")
    fun getContentReporttest(specificLanguage: String): ReporttestContent

    //Scanner
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentScanner(vararg scannerContent: ScannerContent)

    @Query("SELECT * FROM content_scanner WHERE language = :specificLanguage")
    fun getContentScanner(specificLanguage: String): ScannerContent

    //EmployeeHealthStatusSet
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentEmployeehealthstatusset(vararg employeeHealthStatusSetContent: EmployeeHealthStatusSetContent)

    /**
     * Reads the bundle for the EmployeeHealthStatusSetContent entity from
     * content_employeehealthstatusset, following the same insert-then-read pattern as the other
     * sections.
     */
    @Query("SELECT * FROM content_employeehealthstatusset WHERE language = :specificLanguage")
    fun getContentEmployeehealthstatusset(specificLanguage: String): EmployeeHealthStatusSetContent

    //Trip
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentTrip(vararg tripContent: TripContent)

    @Query("SELECT * FROM content_trip WHERE language = :specificLanguage")
    fun getContentTrip(specificLanguage: String): TripContent

    //Vaccination
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentVaccination(vararg vaccineContent: VaccineContent)

    @Query("SELECT * FROM content_vaccination WHERE language = :specificLanguage")
    fun getContentVaccination(specificLanguage: String): VaccineContent

    //Workplace
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentWorkplace(vararg workplaceContent: WorkplaceContent)

    /**
     * Last of the per-feature pairs; a new feature follows the same shape: a vararg REPLACE insert
     * and a single-row getter filtered on language.
     */
    @Query("SELECT * FROM content_workplace WHERE language = :specificLanguage")
    fun getContentWorkplace(specificLanguage: String): WorkplaceContent

}
