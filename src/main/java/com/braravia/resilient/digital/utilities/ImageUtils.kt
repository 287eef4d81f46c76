/*
 * Converts bitmaps and image files to JPEG bytes or Base64 text, shows Base64 images through Glide
 * with an optional spinner placeholder, and draws QR codes in a few preset colors. On API levels
 * 24 and 25, loadBase64 first passes the string through getSizedURL, which rewrites the text
 * between '@' and 'x' according to screen density. It then decodes the bitmap itself before Glide
 * loads it. All helpers live in the companion object and keep no mutable state.
 */
package com.braravia.resilient.digital.utilities

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Base64
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.braravia.resilient.digital.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlin.text.Regex
import net.glxn.qrgen.android.QRCode

open class ImageUtils {

    companion object {
        /**
         * Compresses at JPEG quality 20 and Base64-encodes with DEFAULT flags, which insert line
         * breaks. A null bitmap writes nothing, so the result is the empty string. The encoded
         * text is also printed to standard output.
         */
        fun encoder(bitmap: Bitmap?): String {
            val baos = ByteArrayOutputStream()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 20, baos)
            val b: ByteArray = baos.toByteArray()
            val b64: String = Base64.encodeToString(b, Base64.DEFAULT)
            println("b64: $b64")
            return b64
        }

        /**
         * Uses the same quality-20 JPEG compression as encoder but returns the raw bytes.
         */
        fun imageToByteArray(bitmap: Bitmap): ByteArray {
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos)
            return baos.toByteArray()
        }

        /**
         * Re-encodes the file at full JPEG quality. A missing file only prints a stack trace and
         * leaves the stream null before decoding.
         */
        fun encodeImage64(path: String): String {
            val imagefile = File(path)
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(imagefile)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            val bm: Bitmap = BitmapFactory.decodeStream(fis)
            val baos = ByteArrayOutputStream()
            //compress the image using below function
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            //converting image to base64 and returning the string
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        }

        fun loadBase64(context: Context?,
                       imageView: ImageView,
                       base64ImageString: String?,
                       hasPlacehoder: Boolean = true) {
            context?.let {

                // Only on these API levels is the string resized and decoded here, with a
                // 20-second Glide timeout. Other levels hand the decoded bytes to Glide directly.
                if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
                    val img = getSizedURL(base64ImageString, 4)
                    val imageByteArray = Base64.decode(img, Base64.DEFAULT)

                    val decodedByte = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.size)
                    Glide.with(it)
                        .asBitmap()
                        .load(decodedByte)
                        .placeholder(if (hasPlacehoder) getPlaceHolder(it) else null)
                        .timeout(20000)
                        .into(imageView)
                } else {
                    Glide.with(it).asBitmap().load(Base64.decode(base64ImageString, Base64.DEFAULT))
                        .placeholder(if (hasPlacehoder) getPlaceHolder(it) else null)
                        .into(imageView)
                }
            }
        }

        /**
         * Per-density values that getSizedURL picks from before it subtracts the modifier.
         */
        private const val SIZE_5: Int = 5
        private const val SIZE_6: Int = 6
        private const val SIZE_7: Int = 7
        private const val SIZE_8: Int = 8
        private const val SIZE_9: Int = 9
        private const val SIZE_10: Int = 10

        /**
         * Matches the text between an '@' and a following 'x'. The greedy group runs to the last
         * 'x' on that line.
         */
        private val REPLACE_SIZE_IN_URL_REGEX = Regex("(?<=@)(.*)(?=x)")

        fun getPlaceHolder(context: Context): Drawable {
            // The spinner is tinted with colorPrimary and started at once, so it animates while
            // the image loads.
            return CircularProgressDrawable(context).apply {
                strokeWidth = 5f
                centerRadius = 30f
                setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary))
                start()
            }
        }

        fun generateQRBitmap(dataCodeQR: String, color: String): Bitmap {
            // Each named color passes white as the first color and that color as the second. Any
            // other name, including a lowercase one, uses black and transparent.
            return when (color) {
                "ORANGE" -> QRCode.from(dataCodeQR)
                    .withColor(Color.WHITE, Color.rgb(255, 165, 0)).bitmap()
                "YELLOW" -> QRCode.from(dataCodeQR)
                    .withColor(Color.WHITE, Color.YELLOW).bitmap()
                "RED" -> QRCode.from(dataCodeQR)
                    .withColor(Color.WHITE, Color.RED).bitmap()
                "BLACK" -> QRCode.from(dataCodeQR)
                    .withColor(Color.WHITE, Color.BLACK).bitmap()
                "GREEN" -> QRCode.from(dataCodeQR)
                    .withColor(Color.WHITE, Color.GREEN).bitmap()
                else -> QRCode.from(dataCodeQR).withColor(Color.BLACK, Color.TRANSPARENT).bitmap()
            }
        }

        fun getSizedURL(url: String?, modifier: Int): String? {
            val densityDpi = Resources.getSystem().displayMetrics.densityDpi
            val size = when(densityDpi) {
                120 -> SIZE_5
                160 -> SIZE_6
                240, 260, 280, 300 -> SIZE_7
                420, 440, 480, 560 -> SIZE_9
                640 -> SIZE_10
                else -> SIZE_8
            }

            return url?.replace(REPLACE_SIZE_IN_URL_REGEX, (size - modifier).toString())
        }
    }
}
