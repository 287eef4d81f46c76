// Stand-in for the QRGen library (not served by any registry): only the members this app calls,
// encoding with zxing core's QRCodeWriter.
package net.glxn.qrgen.android

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** A QR code for [text], drawn [SIZE] x [SIZE] px in the chosen module and background colours. */
class QRCode private constructor(private val text: String) {

    private var onColor = Color.BLACK
    private var offColor = Color.WHITE

    /** [onColor] paints the dark modules, [offColor] the background. */
    fun withColor(onColor: Int, offColor: Int): QRCode = apply {
        this.onColor = onColor
        this.offColor = offColor
    }

    fun bitmap(): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE,
            mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) onColor else offColor }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    companion object {
        private const val SIZE = 125

        @JvmStatic
        fun from(text: String): QRCode = QRCode(text)
    }
}
