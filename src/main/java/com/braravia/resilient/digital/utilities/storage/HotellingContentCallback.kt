package com.braravia.resilient.digital.utilities.storage

// Completion handler: closes the database and hands the loaded content to the listener.
internal class HotellingContentCallback constructor(
    private val database: AppDatabase?,
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {
    /**
     * Closes first, so the listener must not use this database instance afterwards.
     */
    override fun invoke(cause: Throwable?) {
        database?.close()
        // Null means nothing was loaded; the listener is then never called.
        if (DatabaseUtils.hotellingContent != null) {
            languageListener.onFinishedGetContent(DatabaseUtils.hotellingContent, "hotelling")
        }
    }
}
