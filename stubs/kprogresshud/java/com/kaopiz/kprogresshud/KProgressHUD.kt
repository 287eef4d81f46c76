// Stand-in for the KProgressHUD library (not served by any registry): only the members this app calls.
package com.kaopiz.kprogresshud

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A progress HUD shown in a plain [Dialog]: the custom view (or a spinner) on a coloured box. */
class KProgressHUD private constructor(private val context: Context) {

    private var customView: View? = null
    private var widthDp = 0
    private var heightDp = 0
    private var backgroundColor = Color.argb(0xCC, 0, 0, 0)
    private var cancellable = false
    private var dimAmount = 0f
    private var dialog: Dialog? = null

    val isShowing: Boolean get() = dialog?.isShowing == true

    fun setCustomView(view: View): KProgressHUD = apply { customView = view }

    /** Size of the HUD box in dp. */
    fun setSize(width: Int, height: Int): KProgressHUD = apply { widthDp = width; heightDp = height }

    fun setBackgroundColor(color: Int): KProgressHUD = apply { backgroundColor = color }

    fun setCancellable(isCancellable: Boolean): KProgressHUD = apply { cancellable = isCancellable }

    fun setDimAmount(dimAmount: Float): KProgressHUD = apply { this.dimAmount = dimAmount }

    fun show(): KProgressHUD {
        val shown = dialog ?: buildDialog().also { dialog = it }
        if (!shown.isShowing) shown.show()
        return this
    }

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    private fun buildDialog(): Dialog {
        val density = context.resources.displayMetrics.density
        fun px(dp: Int) = if (dp > 0) (dp * density + 0.5f).toInt() else WRAP_CONTENT
        // The box is a flat colour fill with square corners, whereas the library's HUD draws its
        // background with rounded corners.
        val box = FrameLayout(context).apply { setBackgroundColor(backgroundColor) }
        val custom = customView
        if (custom != null) {
            (custom.parent as? ViewGroup)?.removeView(custom)
            box.addView(custom, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        } else {
            box.addView(ProgressBar(context), FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        }
        return Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(box, ViewGroup.LayoutParams(px(widthDp), px(heightDp)))
            setCancelable(cancellable)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setDimAmount(dimAmount)
            window?.setLayout(px(widthDp), px(heightDp))
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): KProgressHUD = KProgressHUD(context)
    }
}
