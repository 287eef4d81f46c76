package com.braravia.resilient.digital.modules.externalvisits

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.BaseContextWrapper
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.Utilities
import com.braravia.resilient.digital.utilities.setOnSingleClickListener
import java.util.HashMap
import java.util.Locale

class ExternalVisitsFmnt : Fragment(), ExternalVisitsContract.View, DialogCallback, IOnBackPressed, CognitoCallback {

    private val hashMapCountryCodes: HashMap<Int, String> = hashMapOf()
    private var contentView: View? = null
    private var baseContextWrapper: BaseContextWrapper? = null
    private lateinit var activityParent: AppCompatActivity
    lateinit var progressUtils: ProgressUtils
    private var toolBarTitle: TextView? = null
    private var countryCodes: Array<String> = arrayOf()
    private var stage: String? = null
    private var updateOrCreate : String? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fmnt_external_visits, container, false)
        // The cast throws if the fragment is hosted by an activity that is not an
        // AppCompatActivity. Every later use of activityParent relies on this being set first.
        activityParent = activity as AppCompatActivity
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the locale on every resume, and only when a language is set. A null language
        // leaves the current default locale untouched.
        AppData.shared.language?.let { setBaseContextWrapper() }
    }

    override fun onBackPressed(): Boolean {
        // Returning false leaves the back press to the host. contentView must already be inflated,
        // or the !! throws.
        Utilities.hideKeyboard(activityParent, contentView!!)
        return false
    }

    private fun setBaseContextWrapper() {
        baseContextWrapper = BaseContextWrapper(activityParent)
        // Only "es" wraps the context with its own language. "pt" and "fr" set their default
        // locale but wrap with "en", and any other value falls back to English.
        when (AppData.shared.language) {
            "es" -> {
                Locale.setDefault(Locale("es", "ES"))
                baseContextWrapper!!.wrap(activityParent, "es")
            }
            "pt" -> {
                Locale.setDefault(Locale("pt", "PT"))
                baseContextWrapper!!.wrap(activityParent, "en")
            }
            "fr" -> {
                Locale.setDefault(Locale.FRANCE)
                baseContextWrapper!!.wrap(activityParent, "en")
            }
            else -> {
                Locale.setDefault(Locale.ENGLISH)
                baseContextWrapper!!.wrap(activityParent, "en")
            }
        }
    }

    override fun initViews() {
        progressUtils = ProgressUtils(activityParent)
        // The progress indicator is shown here before the content request is started. Nothing in
        // this method hides it again.
        progressUtils.showProgress()
        with(activityParent) {
            countryCodes = resources.getStringArray(R.array.country_codes_array)
            // Maps each array index to its code, so the map keys run from 0 to size - 1 in
            // resource order. An empty array leaves the map empty.
            for (i in countryCodes.indices) hashMapCountryCodes[i] = countryCodes[i]
        }
        dbUtils.startGetExternalVisitsContent(BaseApplication.room, AppData.shared.language)
        toolBarTitle = activityParent.findViewById<TextView>(com.braravia.resilient.digital.debug.R.id.toolbar_title)
        toolBarTitle?.text = AppData.shared.appContent?.externalVisits
        val backButton = activityParent.findViewById<View>(com.braravia.resilient.digital.debug.R.id.btn_back)
        backButton?.visibility = View.VISIBLE
        // Steps back one stage, or leaves the screen from the first stage
        backButton?.setOnSingleClickListener {
            when (stage) {
                "first_stage" -> view?.findNavController()?.navigate(com.braravia.resilient.digital.debug.R.id.btn_back)
                "second_stage" -> {
                    if (toolBarTitle != null) {
                        toolBarTitle!!.text = AppData.shared.appContent?.externalVisits
                    }
                    goToStage1()
                }
                "third_stage" -> {
                    // From the third stage, an update goes back to the second stage with the
                    // details title, while any other value of updateOrCreate goes back to the
                    // first stage with the screen title. Either way, clearDataStage3 runs after
                    // the stage switch.
                    if (updateOrCreate == "update") {
                        if (toolBarTitle != null) {
                            toolBarTitle!!.text = AppData.shared.commonContent?.details
                        }
                        goToStage2()
                        clearDataStage3()
                    } else {
                        if (toolBarTitle != null) {
                            toolBarTitle!!.text = AppData.shared.appContent?.externalVisits
                        }
                        goToStage1()
                        clearDataStage3()
                    }
                }
            }
        }
    }
}
