package com.braravia.resilient.digital.modules.hotelling.gdc

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.HotellingContent
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import java.util.Calendar
import java.util.Locale

class GDCFmnt : Fragment(),GDCContract.View,ClickListener, CognitoCallback,
    AdapterView.OnItemSelectedListener, DialogCallback, AreasComponent.MessageButtonsListener,
    DelegateClickListener, ExtendComponent.ExtendListener {
    private lateinit var activityParent: AppCompatActivity
    private var hotellingContent: HotellingContent? = null
    private var initialHuour: Int? = null
    private var initialMinute: Int? = null
    private var initialTime: String? = null
    private var maxReserveDays: Int? = null
    private var spinnerStartTime: Spinner? = null
    private var spinnerEndTime: Spinner? = null
    private var spinnerStartTimeLunch: Spinner? = null
    private var spinnerEndTimeLunch: Spinner? = null
    private var times: Array<String> = arrayOf()

    private fun setInitialTime() {
        // A maximum of zero hides the label and its icon, but the text is still set below.
        if (maxReserveDays != null && maxReserveDays == 0) {
            requireView().findViewById<TextView>(R.id.textView_max_of_days).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imgview_max_of_days).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.textView_max_of_days).text = hotellingContent?.maxDaysSelectionLabel?.replace("{N}", maxReserveDays.toString())
        // initialTime must be "H:mm" or "HH:mm"; a missing colon or a non-numeric part throws
        // here. A null initialTime leaves both fields null.
        initialHuour = initialTime?.split(":")?.get(0)?.toInt()
        initialMinute = initialTime?.split(":")?.get(1)?.toInt()
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val locale = Locale.forLanguageTag("es-ES")
        var aM_PM = "am"
        val list = ArrayList<String>()
        var isValid = true
        // Builds the selectable times in 5-minute steps, starting at the initial time
        for (i in 1..23) {
            if (initialHuour != null) {
                if (initialHuour!! > 11) {
                    aM_PM = "pm"
                }
                // Hours from 13 upward are shifted to 12-hour form only once: isValid turns false
                // here and the hour then only grows by one per pass.
                if (initialHuour!! >= 13) {
                    isValid = false
                    initialHuour = convertFrom24To12(initialHuour!!)
                }
            }
            for (j in 1..12) {
                val time =
                    if (initialMinute.toString().length == 1) "$initialHuour:0$initialMinute $aM_PM"
                    else "$initialHuour:$initialMinute $aM_PM"
                list.add(time)
                // Each pass adds 5 minutes; at 60 the minute resets to 0 and the hour moves on, so
                // "8:30" gives 8:30 through 8:55, then 9:00.
                initialMinute = if (initialMinute == null) null else initialMinute!!.plus(5)
                if (initialMinute == 60) {
                    initialMinute = 0
                    break
                }
            }
            initialHuour = if (initialHuour == null)null else initialHuour!!.plus(1)
            // Stops once a pm hour starting at 13 or later has been shifted back and the count has
            // reached 12, so the list ends before rolling into a second am/pm cycle.
            if (initialHuour == 12 && aM_PM == "pm" && !isValid){
                break
            }
        }
        val simpleDateFormat = DateUtils.getDateWithFormat("HH:mm", date, locale)
        // Entries are strings such as "9:05 am", so this key is their lexicographic comparison
        // with the formatter's toString(), not a clock order; sortBy is stable, so entries with an
        // equal key keep their build order.
        list.sortBy { it.compareTo(simpleDateFormat.toString()) }
        times = list.toTypedArray()
        spinnerStartTime = view?.findViewById<View>(R.id.spinner_start_time) as Spinner?
        spinnerStartTime?.onItemSelectedListener = this
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            activityParent,
            android.R.layout.simple_spinner_item, times
        )
        spinnerStartTime?.adapter = adapter
        // Start defaults to the first entry and end to the second, so a list with fewer than two
        // entries has no valid default end.
        spinnerStartTime?.setSelection(0)
        spinnerEndTime = view?.findViewById<View>(R.id.spinner_end_time) as Spinner?
        spinnerEndTime?.onItemSelectedListener = this
        val adapter1: ArrayAdapter<String> = ArrayAdapter<String>(
            activityParent,
            android.R.layout.simple_spinner_item, times
        )
        spinnerEndTime?.adapter = adapter1
        spinnerEndTime?.setSelection(1)

        spinnerStartTimeLunch = view?.findViewById<View>(R.id.spinner_start_lunchtime) as Spinner?
        spinnerStartTimeLunch?.onItemSelectedListener = this
        spinnerEndTimeLunch = view?.findViewById<View>(R.id.spinner_end_lunchtime) as Spinner?
        spinnerEndTimeLunch?.onItemSelectedListener = this
        initSpinnerLunch()
    }

    /**
     * Both lunch spinners get their own adapter over the shared times array and the same 0/1
     * default selections as the main pair.
     */
    private fun initSpinnerLunch() {
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            activityParent,
            android.R.layout.simple_spinner_item, times
        )
        spinnerStartTimeLunch?.adapter = adapter
        spinnerStartTimeLunch?.setSelection(0)
        val adapter1: ArrayAdapter<String> = ArrayAdapter<String>(
            activityParent,
            android.R.layout.simple_spinner_item, times
        )
        spinnerEndTimeLunch?.adapter = adapter1
        spinnerEndTimeLunch?.setSelection(1)
    }

    override fun showProgress() {
        getProgressUtils().showProgress()
    }

    override fun hideProgress() {
        getProgressUtils().dismissProgress()
    }

    /**
     * A null response skips everything, including recall().
     */
    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null){
            response.idToken?.let {
                // Empty values and the literal string "null" are never stored, so a previously
                // saved token stays in place.
                if (it.isNotEmpty()&&!it.equals("null")) {
                    TokenManager.setTokenAuth(it)
                }
            }

            response.accessToken?.let {
                if (it.isNotEmpty()&&!it.equals("null")) {
                    CryptoUtils.saveData("tokenAccess", it)
                }
            }

            // expiresIn is stored as text with no empty check, unlike the other fields.
            response.expiresIn?.let{ SharedPreferencesUtils.setProfileData("expiresIn", it.toString())  }

            response.tokenType?.let{
                if (it.isNotEmpty()&&!it.equals("null")) {
                    SharedPreferencesUtils.setProfileData("tokenType", it)
                }
            }
            // Retries the interrupted request only after the new tokens are saved.
            recall()
        }
    }
}
