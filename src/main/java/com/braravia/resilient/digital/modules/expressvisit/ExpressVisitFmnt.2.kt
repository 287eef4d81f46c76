package com.braravia.resilient.digital.modules.expressvisit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.ErrorContent
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.LoginContent
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import java.util.Locale

class ExpressVisitFmnt : Fragment(), ExpressVisitContract.View, CognitoCallback, ClickListener,
    AdapterView.OnItemSelectedListener, DialogCallback {

    private lateinit var activityParent: AppCompatActivity
    private lateinit var baseContextWrapper: BaseContextWrapper
    val dbUtils = DatabaseUtils.LanguageListener()
    var loginContent: LoginContent? = null
    var expressvisitContent: ExpressvisitContent? = null
    var errorContent : ErrorContent? = null
    lateinit var progressUtils: ProgressUtils
    var questionnaireContent: QuestionnaireContent? = null
    var toolBarTitle : TextView? = null



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val inflaterView = inflater.inflate(R.layout.fmnt_express_visit, container, false)
        // Casting here ties the fragment to an AppCompatActivity host; any other host throws a
        // ClassCastException when the view is first created, before setBaseContextWrapper can use
        // activityParent.
        activityParent = activity as AppCompatActivity
        return inflaterView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews runs before the superclass callback.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // With no stored language, the locale and context are left untouched rather than forced to
        // the English fallback below.
        if (AppData.shared.language != null) {
            setBaseContextWrapper()
        }

    }

    // Applies the stored app language to the default locale and wraps the activity context.
    private fun setBaseContextWrapper() {
        // A fresh wrapper is built on every resume, so a language changed while the fragment was
        // paused takes effect when it returns.
        baseContextWrapper = BaseContextWrapper(activityParent)
        // Each branch sets the JVM default locale first and then wraps the activity, so both
        // always follow the same stored language.
        when (AppData.shared.language) {
            "pt" -> {
                Locale.setDefault(Locale("pt", "PT"))
                baseContextWrapper.wrap(activityParent, "en")
            }
            "es" -> {
                Locale.setDefault(Locale("es", "ES"))
                baseContextWrapper.wrap(activityParent, "es")
            }
            "fr" -> {
                Locale.setDefault(Locale.FRANCE)
                baseContextWrapper.wrap(activityParent, "en")
            }
            else -> {
                // Any value other than "pt", "es" or "fr" falls back to English.
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper.wrap(activityParent, "en")
            }
        }
    }

}
