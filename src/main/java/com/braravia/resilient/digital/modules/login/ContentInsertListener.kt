/*
 * Acts as the DatabaseUtils.LanguageListener for one strings download, turning insert completions
 * into a single onFinishedGetStrings(null) call on the login listener; get-content results are
 * ignored.
 */
package com.braravia.resilient.digital.modules.login

import com.braravia.resilient.digital.utilities.storage.DatabaseUtils

class ContentInsertListener(private val onFinishedListener: LoginContract.Model.OnFinishedListener) : DatabaseUtils.LanguageListener {

    var counter = 0

    override fun onFinishedinsertContent(flag: Boolean) {
        // Failed inserts leave the count unchanged, so nineteen successes plus one failure never
        // report, and because the check is an equality a twenty-first success does not report
        // again.
        if (flag) {
            counter++
        }
        // Reports completion once the twentieth successful insert has finished
        if (flag && counter == 20) {
            onFinishedListener.onFinishedGetStrings(null)
        }
    }
    override fun onFinishedGetContent(content: Any?, finished: String?) {}
}
