package com.braravia.resilient.digital.utilities.storage

// Completion handler: closes the database and hands any loaded content to the listener.
class EmployeeHealthStatusSetContentFinisher(
    private val database: AppDatabase?,
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        // Closes regardless of whether throwable is set, so the database cannot be reused after
        // this handler runs.
        database?.close()
        // Reads the shared cache, so content left over from an earlier load is still delivered
        // after a failure.
        DatabaseUtils.employeeHealthStatusSetContent?.let {
            languageListener.onFinishedGetContent(it, "employeehealthstatus")
        }
    }
}
