/*
 * Runs the questionnaire query for one language on the IO dispatcher and stores it in
 * DatabaseUtils.questionnaireContent, which QuestionnaireContentCompletion later reads.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DatabaseUtils.Companion.loadQuestionnaireContent(
    database: AppDatabase?,
    specificLanguage: String
) {
    DatabaseUtils.questionnaireContent = withContext(Dispatchers.IO) {
        database!!.contentLanguageDao().getContentQuestionnaire(specificLanguage)
    }
}
