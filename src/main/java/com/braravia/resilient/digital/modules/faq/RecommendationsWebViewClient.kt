package com.braravia.resilient.digital.modules.faq

import android.util.Base64
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.models.RespServiceRecommendations

/**
 * Appends the received recommendation styles to the page once it has loaded (the same logic
 * QuestResultFmnt holds inline).
 */
class RecommendationsWebViewClient(private val response: RespServiceRecommendations?, private val fragment: Fragment) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The page can finish loading after the fragment is detached; nothing is injected then.
        if (!fragment.isAdded) return
        // Base64 keeps quotes and line breaks in the styles from breaking the single-quoted
        // script; atob decodes them inside the page.
        val styles = Base64.encodeToString((response?.recommendationStyles ?: "").toByteArray(), Base64.NO_WRAP)
        view?.evaluateJavascript(
            "(function(){var s=document.createElement('style');s.innerHTML=window.atob('$styles');document.head.appendChild(s);})()",
            null)
    }
}
