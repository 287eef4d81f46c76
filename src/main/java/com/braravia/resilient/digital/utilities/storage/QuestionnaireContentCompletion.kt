/*
 * Handles the end of a questionnaire load: it closes the database, then passes
 * DatabaseUtils.questionnaireContent to the listener tagged "questionnaire".
 */
package com.braravia.resilient.digital.utilities.storage

class QuestionnaireContentCompletion(
    private val database: AppDatabase?,
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        database?.close()
        // Nothing is reported while the field is null, whatever the cause.
        DatabaseUtils.questionnaireContent?.let { questionnaireContent ->
            languageListener.onFinishedGetContent(
                questionnaireContent,
                "questionnaire"
            )
        }
    }
}
