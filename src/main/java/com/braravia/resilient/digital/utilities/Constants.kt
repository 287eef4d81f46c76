/*
 * Collects the app's fixed values in one companion object: preference and database keys, tenant
 * and environment names, service identifiers, date patterns, and server error codes and texts that
 * responses can be compared against. Every member except HOURS is a const val, so each is a
 * compile-time String, Int or Long that can appear in annotations and when branches. The values,
 * not the names, are what get stored or matched, so renaming a constant is harmless but editing
 * its text changes which saved entry or server message it finds. Several names share one value, so
 * a check against either name gives the same result.
 */
package com.braravia.resilient.digital.utilities

/**
 * Has no members of its own; from Java the const values in the companion are read as static
 * fields, such as Constants.TOKEN_PREFERENCE_KEY, while HOURS is reached through
 * Constants.Companion.getHOURS().
 */
class Constants {
    companion object {
        const val FORMAT_JSON = "json"
        const val TENANT_ID_PREFERENCE_KEY = "tenantId"
        const val APPLICACTION = "application"
        const val PROJECT_PREFERENCE_KEY = "project"
        /**
         * Tenant names are lowercase, while the environment and tenant keys below are uppercase,
         * so an exact equals check against one group never matches the other.
         */
        const val TENANT_SIGMA = "sigma"
        const val TENANT_LALA = "lala"
        const val TENANT_UDEM = "udem"
        const val TENANT_BRARAVIA = "braravia"
        const val TENANT_OXXO = "oxxo"
        const val DEV_KEY = "DEV"
        const val QA_KEY = "QA"
        const val STAGE_KEY = "STAGE"
        const val PROD_KEY = "PROD"
        /**
         * SIGMA_KEY and UDEM_KEY differ from TENANT_SIGMA and TENANT_UDEM only by letter case, and
         * equals is case-sensitive.
         */
        const val SIGMA_KEY = "SIGMA"
        const val UDEM_KEY = "UDEM"
        const val DISCLAIMER_KEY = "disclaimerFlag"
        const val QUIZ_CONFIRMATION_KEY = "quizConfirmationFlag"
        /**
         * EN to ES and ENGLISH_KEY to SPANISH_KEY hold the same two-letter codes in pairs, so
         * either name works in a comparison; changing one member of a pair without the other makes
         * them disagree.
         */
        const val EN = "en"
        const val FR = "fr"
        const val PT = "pt"
        const val ES = "es"
        const val ENGLISH_KEY = "en"
        const val FRENCH_KEY = "fr"
        const val PORTUGUESE_KEY = "pt"
        const val SPANISH_KEY = "es"

        /**
         * 24 * 60 * 60 * 1000 = 86,400,000, one day in milliseconds; the L on the first factor
         * makes the whole product a Long.
         */
        const val LISTENING_TIME = 24L * 60 * 60 * 1000
        const val BIRTH_DATE = "birthDate"
        const val YEAR_DATE = "yearDate"
        const val NUMBER_PEOPLE_IN = "numberPeopleIn"
        const val DELETE_GUEST_TYPE = "delete_guest"
        const val ADD_GUEST_TYPE = "add_guest"
        const val CONFIRM_ACCESS_TYPE = "confirm_access"
        const val DELETE_VISIT_TYPE = "delete_visit"

        //QUESTIONNAIRES GUARD
        const val DEBUG = "debug"
        /**
         * DEBUG and RELEASE are lowercase, the same spelling as the default Android build type
         * names.
         */
        const val RELEASE = "release"

        /**
         * The EMPLOYEE_ colours and the _STRING colours below hold the same words, so a status
         * compared against either name matches; WHITE_STRING has no EMPLOYEE_ counterpart.
         */
        const val EMPLOYEE_BLACK = "black"
        const val EMPLOYEE_GREEN = "green"
        const val EMPLOYEE_YELLOW = "yellow"
        const val EMPLOYEE_ORANGE = "orange"
        const val EMPLOYEE_RED = "red"

        const val BLACK_STRING = "black"
        const val GREEN_STRING = "green"
        const val YELLOW_STRING = "yellow"
        const val ORANGE_STRING = "orange"
        const val RED_STRING = "red"
        const val WHITE_STRING = "white"

        const val QUESTIONNAIRE_GUARD_ACTIVITY = "questionnaireGuardActivity"

        //GUARD USER DATA
        const val AREA_CODE_MEXICO = "52"
        /**
         * Both area codes are digits only, with no leading plus sign.
         */
        const val AREA_CODE_COSTA_RICA = "506"
        const val CAT_AREA_CODE = "catAreaCode"
        /**
         * The value keeps its accented é, so an unaccented spelling of the country will not equal
         * it.
         */
        const val COUNTRY_MEXICO = "México"
        const val COUNTRY_COSTA_RICA = "Costa Rica"

        //ERROR RECEPTION
        const val TEXT_NOT_PROVIDED = "Not Provided"
        const val TEXT_CANCEL = "cancel"
        /**
         * A String, not an Int, so a status held as a number must be turned into text, 409 into
         * "409", before an equals check.
         */
        const val CODE_ERROR_REGISTER_USER_EXISTS = "409"

        //SCANNING PROPERTIES
        const val CONTACT_TRACING_SERVICE = "contactTracing"
        const val COVID_REPORT_SERVICE = "covidReport"
        const val GUIDELINES_SERVICE = "guidelines"
        const val HELP_DESK_SERVICE = "helpDesk"
        const val HEALTH_HISTORY_SERVICE = "healthHistory"
        const val VACCINE_SERVICE = "vaccines"
        const val FAQ_SERVICE = "faq"
        const val APP_CONTENT_PREFERENCE_KEY = "appContent"
        const val COMMON_CONTENT_PREFERENCE_KEY = "commonContent"
        const val PASSPORT_CONTENT_PREFERENCE_KEY = "passportContent"
        const val TRIP_CONTENT_PREFERENCE_KEY = "tripContent"
        const val HOTELLING_SERVICE = "hotelling"
        const val EXPRESS_VISIT_REPORT_SERVICE = "expressVisitReport"
        /**
         * HOTELLING_SERVICE equals HOTELLING and DB_HOTELLING, and SECTION_EXPRESS_VISIT equals
         * EXPRESS_VISIT and EXPRESS_VISIT_SERVICE.
         */
        const val SECTION_EXPRESS_VISIT = "expressVisit"

        //OWN EMPLOYEE CONSTANTS CONTENT PREF
        const val ES_CONTENT_PREFERENCE_KEY = "esContent"
        const val EN_CONTENT_PREFERENCE_KEY = "enContent"
        const val FR_CONTENT_PREFERENCE_KEY = "frContent"
        const val PT_CONTENT_PREFERENCE_KEY = "ptContent"
        const val VACCINE_CONTENT_PREFERENCE_KEY = "vaccineContent"
        /**
         * The value, not the name, is the stored key, so keep its exact letters even if the name
         * is changed; data already saved is found only under this text.
         */
        const val CROWD_SOURCING_CONTENT_PREFERENCE_KEY = "crowdSourcigContent"

        //CONTENT PREFERENCES GUARD APP
        const val SCANNER_CONTENT_PREFERENCE_KEY = "scannerContent"
        const val QUESTIONNAIRE_CONTENT_PREFERENCE_KEY = "questionnaireContent"

        //DATA COLLECTORS APP TENANT
        const val PREFS_NAME = "Preferences"
        const val PREFS_GUARD = "PreferencesGuard"
        /**
         * The key text is facilityId, so stored data and any search by string use that word, not
         * the constant's name.
         */
        const val ID_HEADQUARTER_PREFERENCE_KEY = "facilityId"
        const val HQCOUNTRY_PREFERENCE_KEY = "hqcountry"
        const val REQUIREMENTS_PREFERENCE_KEY = "requirements"

        //MILLISECONDS TO WAIT FOR PROGRESS
        const val TIME_TO_WAIT_USER = 2000L


        //USER PARAMS PREFERENCE AWS - EMPLOYEE
        const val EMPLOYEE_ID_PREFERENCE_KEY = "employeeId"
        const val TOKEN_PREFERENCE_KEY = "token"
        const val TOKEN_REFRESH_PREFERENCE_KEY = "tokenRefresh"
        const val TOKEN_ACCESS_PREFERENCE_KEY = "tokenAccess"
        const val EMPLOYEE_DETAILS_PREFERENCE_KEY = "employeeDetails"
        const val EMPLOYEE_QR_ACCESS_PREFERENCE_KEY = "employeeQrAccess"
        const val LANGUAGE_PREFERENCE_KEY = "language"

        /**
         * Each incident text ends with a full stop that is part of the value, so text without it
         * does not match.
         */
        const val TEAM_MEMBER_WITHOUT_FACE_MASK = "Team member without face mask."
        const val TRESPASSING_RESTRICTED_AREA = "Trespassing restricted area."
        const val INVALID_THERMOMETER_READING = "Invalid thermometer reading."
        const val AREA_WITHOUT_SOAP_OR_HAND_SANITIZER = "Area without soap or hand sanitizer."
        const val TEAM_MEMBER_APPARENTLY_SICK = "Team member apparently sick."
        const val CROWDED_SPACE = "Crowded space."
        /**
         * Starts with a lowercase letter, unlike the neighbouring messages; equals is
         * case-sensitive, so only this exact casing matches.
         */
        const val THERE_IS_NO_PLACE_AVAILABLE_FOR_THAT_SCHEDULE =
            "there is no place available for that schedule"
        const val THE_STARTING_TIME_HAS_ALREADY_PASSED = "The starting time has already passed"

        /**
         * Every DB_ value is distinct; DB_HOTELLING also equals HOTELLING, and DB_EXPRESS_VISIT is
         * all lowercase, so it does not equal EXPRESS_VISIT.
         */
        const val DB_NOTIFICATIONS = "notifications"
        const val DB_LOGIN = "login"
        const val DB_APP = "app"
        const val DB_PASSPORT = "passport"
        const val DB_HEALTH_HISTORY = "healthhistory"
        const val DB_TRIP = "trip"
        const val DB_COMMON = "common"
        const val DB_INCIDENTS_REPORT = "incidentsReport"
        const val DB_HOTELLING = "hotelling"
        const val DB_REPORT_TEST = "reporttest"
        const val DB_QUESTIONNAIRE = "questionnaire"
        const val DB_OBSERVATIONS = "observations"
        const val DB_WORKPLACE = "workplace"
        const val DB_EXPRESS_VISIT = "expressvisit"
        const val DB_EXTERNAL_VISITS = "externalVisits"
        const val DB_SCANNER = "scanner"
        const val DB_KIOSK = "kiosk"
        const val DB_CONFIG = "config"
        const val DB_ERROR = "error"
        const val DB_CROWD_SOURCING = "crowsourcing"

        const val LINE_BREAK = "\n"

        const val LOGIN = 0

        const val PENDING = "PENDING"
        /**
         * The name ACCEPTED holds the text APPROVED, so status checks through it match APPROVED;
         * PENDING and DECLINED hold their own names.
         */
        const val ACCEPTED = "APPROVED"
        const val DECLINED = "DECLINED"

        const val YES = "YES"
        const val NO = "NO"

        const val ALLOCATED_SEAT = "allocatedSeat"
        const val ACTIVE_HOTELLING = "activeHotelling"
        const val DATE_SAVED = "dateSaved"

        //PREFERENCE KEYS
        // Server Preference keys
        const val TOKEN_TYPE_PREFERENCE_KEY = "tokenType"
        const val EXPIRES_IN_PREFERENCE_KEY = "expiresIn"
        // Date and time formats
        const val HOURS_FORMAT = "HH:mm"
        const val MONTH_DAY_FORMAT = "dd"
        /**
         * d has no zero padding and MMM is the short month name in the formatter's locale, so day
         * 5 of March prints as 5 Mar in English.
         */
        const val DAY_AND_MONTH_FORMAT = "d MMM"
        /**
         * hh is the 12-hour field and there is no a marker, so 14:30 and 02:30 both print as
         * 02:30; DAYTIME_FORMAT_24_HRS keeps them apart with HH.
         */
        const val DAYTIME_FORMAT = "yyyy-MM-dd'T'hh:mm:ss"
        const val DAYTIME_FORMAT_24_HRS = "yyyy-MM-dd'T'HH:mm:ss"
        const val DAYTIME_ONLY_DATE = "yyyy-MM-dd"
        const val DAYTIME_ONLY_DATE_DIAGON = "yyyy/MM/dd"
        /**
         * Uses the same 12-hour hh as DAYTIME_FORMAT, with a space in place of the T.
         */
        const val DATETIMEYH_FORMAT = "yyyy-MM-dd hh:mm:ss"
        /**
         * dd-MM-yyyy puts the day first and MM-dd-yyyy the month first, so day 7 of March begins
         * 07-03 in one and 03-07 in the other.
         */
        const val DAYTIME_VIEW_FORMAT = "dd-MM-yyyy"
        const val DAYTIME_VIEW_FORMAT_EN = "MM-dd-yyyy"
        /**
         * MMMM gives the full month name and MMM the short one, both in the formatter's locale.
         */
        const val MONTH_FORMAT = "MMMM"
        const val MONTH_SUB_FORMAT = "MMM"
        const val MONTH_STRING_FORMAT = "dd MMMM yyyy"
        /**
         * E gives the short weekday name, such as Mon in English.
         */
        const val WEEK_DAY_FORMAT = "E"
        /**
         * MM is the two-digit month number, 01 to 12, unlike MONTH_FORMAT, which gives the name.
         */
        const val MONTH_NUMBER = "MM"

        // Temperature issues
        const val TEMPERATURE_WAS_NOT_RECEIVED = "Temperature was not received"
        const val EMPLOYEE_TEMPERATURE_IS_EQUAL_OR_HIGHER_THAN_37_CELSIUS =
            "Employee temperature is equal or higher than 37 Celsius"

        //Employee color status related constants
        const val EMPLOYEE_IS_NOT_IN_HEALTHY_STATUS = "Employee is not in healthy status"
        const val STATUS_HEALTHY_WITH_SUSPECT_TRUE =
            "Status healthy with suspect true, user cannot access to facility"
        const val USERNAME_PREFERENCE_KEY = "username"
        const val PASSWORD_PREFERENCE_KEY = "password"
        //Visit status related constants
        const val EMPLOYEE_NOT_FOUND = "EMPLOYEE_NOT_FOUND"
        const val EMPLOYEE_ALREADY_HAD_A_VISIT_FOR_THAT_REASON_TODAY =
            "Employee already had a visit for that reason today"
        const val EMPLOYEE_ALREADY_HAS_A_CURRENT_EXPRESS_VISIT =
            "Employee already has a current express visit"
        const val EMPLOYEE_NOT_AUTHORIZED_TO_MAKE_EXPRESS_VISITS =
            "Employee not authorized to make express visits"
        /**
         * The value begins with an Invalid QR phrase that the name leaves out, so an exact match
         * needs the whole text.
         */
        const val EMPLOYEE_IS_REQUIRED_TO_ANSWER_THE_QUESTIONNAIRE_FIRST =
            "Invalid QR, employee is required to answer the questionnaire first"

        //Hotelling issues
        const val CHECK_IN_ALREADY_IN_PROGRESS = "checking already in progress"

        //Exception related constants when trying to login
        const val USER_NOT_VERIFIED_EXCEPTION = "UserNotConfirmedException"
        const val REFRESH_TOKEN_AUTH = "REFRESH_TOKEN_AUTH"
        const val FAILED_TO_AUTENTICATE = "Failed to authenticate user"
        const val CREDENTIALS_ERROR = "Incorrect username or password"
        /**
         * Despite its name, the value is a message text, not an exception type name.
         */
        const val NOT_AUTHORIZED_EXCEPTION = "Sign in failed"
        /**
         * Like USER_NOT_VERIFIED_EXCEPTION, this holds an exception type name, while most
         * neighbours hold message texts, so it matches an error's type name rather than its
         * message.
         */
        const val USER_NOT_FOUND_EXCEPTION = "UserNotFoundException"
        const val INCOMING_TOKEN_HAS_EXPIRED = "The incoming token has expired"
        const val NO_SCHEDULE_FOUND_WITH_THE_PREVIOUS_PARAMETERS =
            "No schedule found with the previous parameters"
        const val SCHEDULE_CAPACITY_FULL = "scheduleCapacityFull"
        const val SCHEDULE_NOT_CONFIGURED = "scheduleNotConfigured"
        /**
         * Camel-case form, so it does not share the error.hotelling. prefix of the keys below.
         */
        const val ERROR_INVALID_RESERVATION_TYPE = "errorHotellingInvalidReservationType"
        const val USER_NOT_FOUND = "userNotFound"
        /**
         * Every ERROR_HOTELLING_ value starts with error.hotelling., so a prefix test on that text
         * matches all of them and none of the camel-case codes above.
         */
        const val ERROR_HOTELLING_NOT_ACTIVE = "error.hotelling.configuration.not.active"
        const val ERROR_HOTELLING_NOT_FOUND = "error.hotelling.configuration.not.found"
        const val ERROR_HOTELLING_INVALID_START_TIME = "error.hotelling.reservation.invalid.start.time"
        const val ERROR_HOTELLING_LIMIT_SURPASSED = "error.hotelling.reservation.extended.limit.surpassed"
        const val ERROR_HOTELLING_START_DATE_BEFORE_END = "error.hotelling.reservation.start.date.before.end.date"
        const val ERROR_HOTELLING_START_TIME_BEFORE_END = "error.hotelling.reservation.start.time.before.end.time"
        const val ERROR_HOTELLING_START_DATE_IN_PAST = "error.hotelling.reservation.start.date.in.past"
        const val ERROR_HOTELLING_START_TIME_IN_PAST = "error.hotelling.reservation.start.time.in.past"
        const val ERROR_HOTELLING_RESERVATION_EXIST = "error.hotelling.reservation.exists"
        const val ERROR_HOTELLING_MAX_RESERVATION_DAYS = "error.hotelling.reservation.max.reservation.days"
        const val ERROR_HOTELLING_RESERVATION_NOT_FOUND = "error.hotelling.employee.reservation.not.found"
        const val ERROR_HOTELLING_EXTENDED_DAYS = "error.hotelling.reservation.extended.days"
        const val ERROR_HOTELLING_WORKSTATION_NOT = "error.hotelling.workstation.not.hotel"
        const val ERROR_HOTELLING_NOT_SAME_DAY = "error.hotelling.reservation.hours.not.same.day"

        const val ERROR_VERIfICATION_CODE = "Invalid verification code, please try again."
        const val USER_NEEDS_TO_ANSWER_QUIZ = "User needs to answer quiz"
        const val EMPLOYEE_WAS_NOT_FOUND = "Employee was not found"
        const val EMPLOYEE_HAS_NOT_SEAT = "Employee has not seat"
        /**
         * Holds only the opening words of a message, so it can match only through a startsWith or
         * contains check, not equals on the full message.
         */
        const val COULD_NOT_FIND_EMPLOYEE_BY = "Couldn't find employee by"
        const val NEW_PASSWORD_REQUIRED = "NEW_PASSWORD_REQUIRED"
        const val USER_NOT_EXIST = "User does not exist."
        const val TOKEN_FIREBASE_PREFERENCE_KEY = "tokenFirebase"
        const val VISITOR_NO_SESSION = "visitorNoSession"
        const val VISITOR_WITH_PENDING_VISIT = "visitorWithPendingVisit"

        const val VISITOR_NO_BODY_FOUND = "visitorNoBodyFound"
        const val USER_COGNITO = "userCognito"
        const val HOTELLING = "hotelling"
        const val HOTELLING3_0 = "hotelling3.0"
        const val RESERVATION = "reservation"
        const val CONFIRM_ACCESS = "CONFIRM_ACCESS"
        const val NONE_OF_THE_ABOVE = "None of the above"
        const val CONFIRM_NO_ACCESS = "CONFIRM_NO_ACCESS"
        const val YOU_CANNOT_ADD_INCIDENT = "youCannotAddIncident"
        const val YOU_CANNOT_CONFIRM_INCIDENT = "youCannotConfirmIncident"
        const val NOT_WORKING = "NOTWORKING"
        const val NO_DEFINED = "NO DEFINED"
        const val CAMERA = "Camera"
        /**
         * Underscore form es_MX, as Locale.toString writes it; LANGUAGE_TAG_ES uses the hyphen
         * form that Locale.forLanguageTag reads.
         */
        const val LANGUAGE = "es_MX"
        /**
         * Like COULD_NOT_FIND_EMPLOYEE_BY, this is only the start of a longer message, so it can
         * match only through startsWith or contains.
         */
        const val INVALID_PASSWORD = "Value at 'password'"
        const val TEXT_SUCCESS = "Success"
        const val MAIN_ACTIVITY = "MainActivity"
        const val ON_BOARDING_ACTIVITY = "OnboardingActy"
        const val TEST = "test"
        const val PCR = "PCR"
        const val VIH = "VIH"
        const val IS_FEDERATED = "isFederated"
        const val DELETE_GUEST_ADDED = "DELETE_GUEST_ADDED"
        const val GUEST_TO_ADD_CONTENT = "GUEST_TO_ADD_CONTENT"
        const val VISITOR_DUE_DATE_IN_PAST = "visitorDueDateInPast"
        const val VISITOR_WRONG_DATES = "visitorWrongDates"
        const val VISITOR_DATES_BETWEEN_VISIT = "visitorDatesBetweenVisit"
        const val VISITOR_EXPIRED_END_DATE = "visitorExpiredEndDate"
        const val VISITOR_DELETED_OR_NO_ACCESS_STATUS = "visitorDeletedOrNoAccessStatus"
        const val VACCINATION_APPLICATIONS_PREFERENCE_KEY = "vaccinationApplications"
        const val VACCINATION_APPLICATIONS_PREFERENCE_KEY2 = "vaccinationApplications2"
        const val REQUEST_HOTELLING_FALSE = "requestHotellingFalse"
        const val PROGRESS = "progress"
        /**
         * Same value as TENANT_OXXO.
         */
        const val OXXO = "oxxo"
        const val NO_HEADQUARTERS_AVAILABLE = "noHeadquartersAvailable"
        const val ALL_AREAS = "_ALL_"
        const val SAVE_SECOND_DOSE = "saveseconddose"
        const val SAVE_BOOSTER_VACCINE = "saveboostervaccine"
        const val SAVE_OWN_VACCINE = "saveownvaccine"
        const val ANY_VALUE = "anyValue"
        const val DATABASE_NAME = "ssafety-db"
        const val REMINDER_FLAG_ID = "StopService"
        const val CHANNEL_ID_REMINDER = "CheckOutReminder"
        const val FLAG_STOP_REMINDER = "Stop"

        const val TIME_DISCOUNT_UNIT = 1000L

        //Employee type related constants
        const val EXPRESS_VISIT = "expressVisit"
        /**
         * Uppercase GUARD differs from the lowercase guard held by GUARD__PREFERENCE_KEY and
         * GUARD_APP, so case-sensitive checks treat them as different.
         */
        const val GUARD = "GUARD"

        //Guard host
        const val GUARD__PREFERENCE_KEY = "guard"
        const val ADD_INCIDENT = "addIncident"
        const val CONFIRM_INCIDENT = "confirmIncident"
        const val ADD_NOTE_INCIDENT = "addNoteIncident"
        const val VIEW_NOTE_INCIDENT = "viewNoteIncident"
        const val USER_GUARD_PREFERENCE_KEY = "userGuardPreference"

        const val TEXT_NO_CHECKED = "nochecked"

        //Requirements preference key
        const val SPECIAL_PREFERENCE_KEY = "special"
        const val REQUIREMENTS_SPECIAL_PREFERENCE_KEY = "requirementsSpecial"

        const val IS_FROM_LOGIN = "isFromLogin"
        const val COLLABORATOR_SELECTION = "COLLABORATOR_SELECTION"
        const val IN_ACTIVE_ROTATION_GROUP = "inActiveRotationGroup"

        const val EMPLOYEE_DOES_NOT_BELONG_TO_THE_HEADQUARTER = "Employee does not belong to the headquarter"

        const val PICK_IMAGE_REQUEST = 1
        /**
         * Includes the leading dot, so it is appended straight to a base name: photo becomes
         * photo.png.
         */
        const val IMAGES_EXTENSION = ".png"

        //Attend Employee Roles
        const val OBSERVER_SERVICE = "observer"
        /**
         * Same value as GUARD__PREFERENCE_KEY.
         */
        const val GUARD_APP = "guard"
        const val COLLABORATOR_APP = "collaborator"

        const val IS_FIRST_TIME = "firstTime"


        const val MULTIPLE_OPTION = "multipleOption"
        const val UNIQUE_OPTION = "uniqueOption"
        const val DISCRETE_VALUE = "discreteValue"
        const val INPUT = "Input"

        //Question types
        const val INT = "Int"
        const val DOUBLE = "Double"


        const val LANGUAGE_TAG_ES = "es-ES"

        const val TYPE_HOURS = "hours"
        const val TYPE_DAYS = "days"

        //Incidents
        const val INCIDENT_TYPES = "incidentTypes"

        const val NOT_HEALTHY = "notHealthy"

        /**
         * Same value as EXPRESS_VISIT and SECTION_EXPRESS_VISIT.
         */
        const val EXPRESS_VISIT_SERVICE = "expressVisit"
        const val CAR = "car"
        const val AIRPLANE = "airplane"
        const val OTHER = "other"
        /**
         * Singular externalVisit, which differs from the plural externalVisits held by
         * DB_EXTERNAL_VISITS.
         */
        const val EXTERNAL_VISITS_SERVICE = "externalVisit"

        const val DELETE_EXTERNAL_VISIT = "DELETE_EXTERNAL_VISIT"
        const val UPDATE_EXTERNAL_VISIT = "UPDATE_EXTERNAL_VISIT"
        const val FILTER_EXTERNAL_VISITS_START = "filterexternalvisitstart"
        const val CREATE_EXTERNAL_VISITS_START = "createexternalvisitsstart"
        const val FILTER_EXTERNAL_VISITS_END = "filterexternalvisitend"
        const val CREATE_EXTERNAL_VISITS_END = "createexternalvisitsend"

        //Mobile vaccines content constants
        const val VACCINATION = "vaccination"

        //services scrollview
        const val CONFIGURATION = "scrollView_configuration"
        const val CONFIGURATION_INCIDENTS = "scrollView_configuration_incidents"
        const val CONFIGURATION_SERVICE = "configuration"
        const val CHECK_OUT_SERVICES = "employeeCheckout"
        const val IN_RISK = "inRisk"
        const val CLEANING_SERVICE = "cleaning"

        const val PROD_KEY_RELEASE = "PROD_RELEASE"

        const val HTTPS_STRING = "https:"
        const val HTTP_STRING = "http:"
        /**
         * Same value as TENANT_BRARAVIA.
         */
        const val BRARAVIA = "braravia"
        /**
         * A plain val, not const, so it is a read-only property set up with the companion object
         * and cannot be used in annotations or as a const argument.
         */
        val HOURS = 24

    }
}
