package com.braravia.resilient.digital.modules.hotelling.gdc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.ProgressUtils

/**
 * Hotelling fragment that implements the GDC view contract and acts as the listener for its
 * clicks, dialogs, area messages, delegate and extend events.
 */
class GDCFmnt : Fragment(), GDCContract.View, ClickListener, CognitoCallback, AdapterView.OnItemSelectedListener, DialogCallback, AreasComponent.MessageButtonsListener, DelegateClickListener, ExtendComponent.ExtendListener {
    private lateinit var activityParent : AppCompatActivity
    lateinit var progressUtils: ProgressUtils
    /**
     * Holds exactly two entries, both empty until they are assigned.
     */
    var rangeTimesMeal : Array<String> = arrayOf("","")

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fmnt_gdc, container, false)
        // Runs on every view creation, so each recreation of the view asks for the content again,
        // using the language as it stands at that moment.
        dbUtils.startGetHotellingContent(BaseApplication.room, AppData.shared.language)

        // Throws ClassCastException if the host activity is not an AppCompatActivity. Reading
        // activityParent before onCreateView runs throws, because it is lateinit.
        activityParent = activity as AppCompatActivity

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Reapply the localized context whenever a language is set
        AppData.shared.language?.let{ setBaseContextWrapper()}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews runs before super.onViewCreated.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

}
