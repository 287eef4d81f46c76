/*
 * Custom toolbar that inflates its own layout holding a back icon, a title and a menu icon, and is
 * tied to a host activity through setup. setupMenu only acts once setup has stored the activity,
 * so setup must run first. The visibility methods work as soon as the view is constructed. Hidden
 * icons use INVISIBLE, so they still keep their space in the layout.
 */
package com.braravia.resilient.digital.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.braravia.resilient.digital.R

class ToolbarComponent (context: Context, attrs: AttributeSet) : Toolbar(context, attrs) {
    private var iconBack: ImageView? = null
    private var title: TextView? = null
    private var mActivity: AppCompatActivity? = null
    private var iconMenu: ImageView? = null

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        inflate(context, R.layout.toolbar_component, this)
        iconBack = findViewById<ImageView>(R.id.btn_back)
        title = findViewById(R.id.toolbar_title)
        iconMenu = findViewById(R.id.toolbar_menuBtn)
    }

    fun setup(activity: AppCompatActivity, titleToolbar: String) {
        mActivity = activity
        // Back delegates to the activity's back handling, while the menu icon gets a listener that
        // does nothing.
        iconBack!!.setOnClickListener { activity.onBackPressed() }
        title!!.setText(titleToolbar)
        iconMenu!!.setOnClickListener {}
    }

    fun backButtonVisibility(flag: Boolean) {
        if (flag) {
            iconBack!!.setVisibility(View.VISIBLE)
        } else {
            iconBack!!.setVisibility(View.INVISIBLE)
        }
    }

    fun menuButtonVisibility(flag: Boolean) {
        if (flag) {
            iconMenu!!.setVisibility(View.VISIBLE)
        } else {
            iconMenu!!.setVisibility(View.INVISIBLE)
        }
    }

    fun setupMenu() {
        if (mActivity != null)
            // Installs the Toolbar found under id toolbar within this view as the activity's
            // action bar. The line below then hides that action bar's own title, so only the
            // custom title label shows.
            mActivity!!.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (mActivity != null)
            mActivity!!.getSupportActionBar()?.setDisplayShowTitleEnabled(false)
    }
}
