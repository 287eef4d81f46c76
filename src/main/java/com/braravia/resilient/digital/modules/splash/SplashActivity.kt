/*
 * Launch screen that records the installed version name, asks the presenter for the published
 * versions, and then opens either the scanner or the login screen. The version request is
 * asynchronous, so navigation happens in the callbacks. Success, a network failure and a
 * status-code message all end in continueApp, so the app moves on whatever the network does. A
 * version warning, when shown, only adds a popup before that same routing.
 */
package com.braravia.resilient.digital.modules.splash

import android.content.Intent
import android.os.Bundle
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.RespGetVersions
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.modules.scanner.ScannerActy
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils

class SplashActivity : BaseActivity(), SplashContract.View {
    /**
     * Built during construction with this activity as its view, so the presenter's callbacks land
     * in the three override methods below.
     */
    private val presenter: SplashContract.Presenter = SplashPresenter(this)
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that it is in place before the layout is
        // inflated.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acty_splash)
        initViews()
    }

    override fun initViews() {
        // Stored before the request starts, so the value is already set when onFinishedGetVersions
        // compares it with the server's version.
        AppData.shared.version = packageManager.getPackageInfo(packageName, 0).versionName
        presenter.getVersions(BaseApplication.room)
    }

    override fun onFinishedGetVersions(response: RespGetVersions?) {
        // A null body or a null androidVersion skips the check and goes straight to routing.
        if (response?.androidVersion != null) {
            // Any mismatch prompts, including an installed version newer than the published one; the
            // comparison is equality, not ordering.
            if (AppData.shared.version != response.androidVersion) {
                // The message is the localized text, a space, then the server's version; for
                // example, a server value of 2.1 makes the text end in " 2.1".
                val pleaseDownloadTheNewVersion = getString(R.string.please_download_the_new_version) + " " + response.androidVersion
                PopUpMessage.showMessage(this, pleaseDownloadTheNewVersion, "red")
            }
        }
        // Runs after the popup is requested, whether or not a mismatch was found.
        continueApp()
    }

    private fun continueApp() {
        // All four session values the login stores must be present and non-empty to skip login; a
        // missing or empty token alone sends the user to login.
        if (CryptoUtils.getData("username") != null && CryptoUtils.getData("username") != "" && CryptoUtils.getData("password") != null && CryptoUtils.getData("password") != "" && SharedPreferencesUtils.getProfileData("tenantId") != null && SharedPreferencesUtils.getProfileData("tenantId") != "" && CryptoUtils.getData("token") != null && CryptoUtils.getData("token") != "") {
            goTo("Scanner")
        } else {
            goTo("Login")
        }
    }

    /**
     * Any value other than exactly "Scanner" opens the login screen.
     */
    private fun goTo(type: String) {
        val intent = if (type == "Scanner") {
            Intent(this, ScannerActy::class.java)
        } else {
            Intent(this, LoginActy::class.java)
        }
        startActivity(intent)
    }

    /**
     * A failed version request does not block startup; it routes exactly as a successful one
     * would.
     */
    override fun onResponseFailure(throwable: Throwable?) {
        continueApp()
    }

    /**
     * The status code is ignored, and routing proceeds as on success.
     */
    override fun onResponseMessage(t: Int?) {
        continueApp()
    }
}
