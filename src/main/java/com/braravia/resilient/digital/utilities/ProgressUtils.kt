/*
 * Wraps one KProgressHUD with a custom progress_view, built once in the constructor and then shown
 * or hidden on demand.
 */
package com.braravia.resilient.digital.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.kaopiz.kprogresshud.KProgressHUD
import com.braravia.resilient.digital.R

class ProgressUtils(context: Context) {

    /**
     * InflateParams is suppressed because progress_view is inflated with a null parent.
     */
    @SuppressLint("InflateParams")
    private val pDialog: KProgressHUD?

    init {
        // context must be an AppCompatActivity, otherwise this cast throws ClassCastException; the
        // screen pixel sizes go through ActivityUtils.pxToDp for setSize.
        val sizeScreen: DisplayMetrics = ActivityUtils.getDisplayMetrics(context as AppCompatActivity)
        pDialog = KProgressHUD
                .create(context)
                .setCustomView(LayoutInflater.from(context).inflate(R.layout.progress_view, null))
                .setSize(ActivityUtils.pxToDp(sizeScreen.widthPixels, context),
                        ActivityUtils.pxToDp(sizeScreen.heightPixels, context))
                .setBackgroundColor(ContextCompat.getColor(context, R.color.progress_color))
                .setCancellable(true)
                .setDimAmount(0f)
    }

    fun showProgress(): KProgressHUD? = pDialog?.show()

    fun dismissProgress(){
        // Checking isShowing makes repeated dismiss calls, or one before showProgress, do nothing.
        if(pDialog != null && pDialog.isShowing) pDialog.dismiss()
    }

}
