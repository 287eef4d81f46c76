/*
 * Bottom sheet that fills two text labels and a title from its constructor values, loads a URL
 * into a WebView, and closes itself when the close label is tapped. onCreateView inflates the
 * layout and records the host activity. onViewCreated then calls initViews, which finds every
 * widget through requireView, so it can only run once the view exists.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.interfaces.ClickListener

/**
 * Shows the seat map page in a bottom sheet with two labelled values and a title; the values are
 * kept from the constructor, so they come back empty (the defaults) if the system recreates the
 * fragment.
 */
class SeatsMapComponent(
    context: Context? = null, delegate: ClickListener? = null, gdc: String = "", cds: String = "", urlMap: String = "", title: String = ""
) : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView from the host activity, which must be an AppCompatActivity for the cast
     * to succeed.
     */
    private var activityParent: AppCompatActivity? = null
    //Arguments.
    val clickListener = delegate
    val gdc_assigned = gdc
    val cds_assigned = cds
    val urlMap_assigned = urlMap
    val title = title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.seats_map_layout, container, false)
        activityParent = activity as AppCompatActivity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        // initViews runs before super, but the view returned by onCreateView is already attached
        // to the fragment, so the requireView lookups succeed here.
        super.onViewCreated(view, savedInstanceState)
    }

    fun initViews() {


        val id_gdc : TextView = requireView().findViewById(R.id.id_gdc_map_area)
        id_gdc.setText(gdc_assigned)

        val id_cds : TextView = requireView().findViewById(R.id.id_cds_map_area)
        id_cds.setText(cds_assigned)

        val title_dialog : TextView = requireView().findViewById(R.id.textView_title)
        title_dialog.setText(title)

        val webview :WebView = requireView().findViewById(R.id.web_map)
        webview.loadUrl(urlMap_assigned)
        // Overview mode together with a wide viewport scales the page out to fit the view's width.
        // Built-in zoom and zoom support then let the user pinch to zoom in.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);

        // hide zoom controls
        webview.getSettings().setDisplayZoomControls(false);

        val close_option : TextView =requireView().findViewById(R.id.close_map)
        // Tapping close only dismisses the sheet; the stored clickListener is not called here.
        close_option.setOnClickListener{
            dismiss()
        }


    }
}
