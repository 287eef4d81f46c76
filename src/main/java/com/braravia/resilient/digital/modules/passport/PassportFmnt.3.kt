package com.braravia.resilient.digital.modules.passport

import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.PaginationItem
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.PassportContent
import com.braravia.resilient.digital.models.QRCard
import com.braravia.resilient.digital.models.RequestGetVaccinationApplications
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.models.VaccineEmployeeDetails
import com.braravia.resilient.digital.models.VaccineTypeDetails
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.Utilities
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PassportFmnt : Fragment(), PassportContract.View, CognitoCallback, IOnBackPressed,
    ClickListener, SwipeRefreshLayout.OnRefreshListener {
    var whoCallMe: String? = null

    private lateinit var progressUtils: ProgressUtils

    private var carouselData: MutableList<QRCard>? = null
    private var currentPosition = 0
    private var paginationData: MutableList<PaginationItem>? = null
    private var passportContent: PassportContent? = null
    private var applicationNumber: Int? = null
    private var requiredDosis: Int? = null
    private var url: String? = null

    // Click handlers wired to the buttons in initViews
    private fun onPreviousClick() {
        // The position is decremented before scrolling and has no lower bound, so it can go below
        // 0. It is tracked separately from the visible item.
        this.setCurrentItem(--this.currentPosition, true)
    }

    private fun onNextClick() {
        // The position is incremented with no upper bound. The next function checks the adapter
        // count before scrolling, but this handler does not.
        this.setCurrentItem(++this.currentPosition, true)
    }

    private fun onCheckinClick() {
        if (Utilities.isOnline(requireContext())) {
            this.showProgress()
            // whoCallMe records which action opened the WebView, so later callbacks can tell
            // check-in from check-out.
            this.whoCallMe = "checkinApiBraravia"
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url)
        } else {
            // Hiding the progress here covers any indicator left from an earlier call.
            this.hideProgress()
            Utilities.showMessageNoInternet(requireActivity())
        }
    }

    private fun onCheckoutClick() {
        if (Utilities.isOnline(requireContext())) {
            this.showProgress()
            this.whoCallMe = "checkoutApiBraravia"
            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility = View.VISIBLE
            requireView().findViewById<WebView>(R.id.webview).loadUrl(this.url)
        } else {
            this.hideProgress()
            Utilities.showMessageNoInternet(requireActivity())
        }
    }

    private fun onCloseWebviewClick() {
        requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.btn_close_webview).visibility = View.GONE
        // Loading an empty URL clears the page shown in the hidden WebView.
        requireView().findViewById<WebView>(R.id.webview).loadUrl("")
    }

    /**
     * Adds one dot per carousel card, with only the first dot marked active. When the list is
     * empty, nothing is added. carouselData must be non-null here.
     */
    private fun setPaginationData() {
        val dataSize: Int = carouselData!!.size - 1
        for (i in 0..dataSize) {
            if (i == 0) {
                paginationData?.add(PaginationItem(true))
            } else {
                paginationData?.add(PaginationItem(false))
            }
        }
    }

    fun hasNext(): Boolean {
        // False when the carousel has no adapter. Otherwise it checks that the first visible item
        // is before the last index.
        return (requireView().findViewById<RecyclerView>(R.id.carousel_view)?.adapter) != null && getCurrentItem() < requireView().findViewById<RecyclerView>(R.id.carousel_view)?.adapter?.itemCount!!.minus(1)
    }

    fun next() {
        requireView().findViewById<RecyclerView>(R.id.carousel_view)?.adapter ?: return
        val current: Int = getCurrentItem()
        if (current < requireView().findViewById<RecyclerView>(R.id.carousel_view)?.adapter?.itemCount!!.minus(1)) {
            setCurrentItem(current + 1, true)
        }
    }

    private fun getCurrentItem(): Int {
        // The layout manager must be a LinearLayoutManager. If it is absent, an NPE is thrown with
        // the cast message.
        var layoutManager = (requireView().findViewById<RecyclerView>(R.id.carousel_view)?.layoutManager
                ?: throw NullPointerException("null cannot be cast to non-null type androidx.recyclerview.widget.LinearLayoutManager")) as LinearLayoutManager
        return layoutManager.findFirstVisibleItemPosition()
    }

    private fun setCurrentItem(position: Int, smooth: Boolean) {
        val pager = requireView().findViewById<RecyclerView>(R.id.carousel_view)
        if (smooth) {
            pager?.smoothScrollToPosition(position)
        } else {
            pager?.scrollToPosition(position)
        }
    }

    /**
     * Maps afternoon hours 13–23 to 1–11 and keeps 12 as 12. Any other value, including 0–11,
     * returns 0.
     */
    private fun convertFrom24To12(hour: Int): Int {
        return when (hour) {
            12 -> 12
            13 -> 1
            14 -> 2
            15 -> 3
            16 -> 4
            17 -> 5
            18 -> 6
            19 -> 7
            20 -> 8
            21 -> 9
            22 -> 10
            23 -> 11
            else -> 0
        }
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        if (response != null) {
            // Each token field is stored only when it is non-null, non-empty and not the literal
            // string "null". This stops a blank or stringified null from overwriting a saved
            // value.
            if (response.idToken != null && response.idToken != "" && response.idToken != "null") {
                TokenManager.setTokenAuth(response.idToken!!)
            }

            if (response.accessToken != null && response.accessToken != "" && response.accessToken != "null") {
                CryptoUtils.saveData("tokenAccess", response.accessToken)
            }

            if (response.expiresIn != null) {
                SharedPreferencesUtils.setProfileData("expiresIn", response.expiresIn.toString())
            }

            if (response.tokenType != null && response.tokenType != "" && response.tokenType != "null") {
                SharedPreferencesUtils.setProfileData("tokenType", response.tokenType!!)
            }
            // The refresh has completed, so the call that needed fresh tokens is made again. When
            // the response is null, recall is skipped.
            this.recall()
        }
    }
    override fun onFinishedGetVaccinationApplications(vaccinationApplications: RequestGetVaccinationApplications?) {
        if (vaccinationApplications != null) {
            // The full response is cached as JSON before any field checks, even when data is null.
            SharedPreferencesUtils.setProfileData("vaccinationApplications2", Gson().toJson(vaccinationApplications))

            if (vaccinationApplications.data != null) {
                this.applicationNumber = vaccinationApplications.data!!.applicationNumber
                val dataEmployee: VaccineEmployeeDetails? = vaccinationApplications.data!!.vaccineEmployee
                val dataVaccine: VaccineTypeDetails? = dataEmployee?.vaccineApplicationPlace?.vaccineType
                val id: Int? = dataVaccine?.id
                // A vaccine type id of 0 marks a public application. The dose count is then taken
                // from the employee record instead of the vaccine type.
                val isPublic: Boolean = id != null && id == 0
                val numberDosis = if (isPublic) vaccinationApplications.data!!.vaccineEmployee?.numberDosis else vaccinationApplications.data!!.vaccineEmployee?.vaccineApplicationPlace?.vaccineType?.numberDosis
                this.requiredDosis = numberDosis

                // Only a first dose of a two-dose scheme gets a second-dose date. The date is
                // derived from applicationDate plus applicationPeriod days, or 10 days when the
                // period is null. For example, 03-05-2021 (dd-MM-yyyy) plus 21 days gives
                // 24-05-2021.
                if (applicationNumber == 1 && requiredDosis == 2) {
                    var applicationDate: Date?
                    if (AppData.shared.language == "en") {
                        applicationDate = DateUtils.getDateFromString(vaccinationApplications.data!!.applicationDate, "MM-dd-yyyy")
                    } else {
                        applicationDate = DateUtils.getDateFromString(vaccinationApplications.data!!.applicationDate, "dd-MM-yyyy")
                    }
                    val callCalendar = Calendar.getInstance()

                    // If parsing fails, the calendar keeps the current time, so the second date is
                    // counted from today.
                    if (applicationDate!= null) {
                        callCalendar.time = applicationDate!!
                    }

                    var applicationPeriodCount = 10
                    val applicationPeriod: Int? = vaccinationApplications.data!!.vaccineEmployee?.vaccineApplicationPlace?.vaccineType?.applicationPeriod

                    if (applicationPeriod != null) {
                        applicationPeriodCount = vaccinationApplications.data!!.vaccineEmployee!!.vaccineApplicationPlace!!.vaccineType!!.applicationPeriod!!
                    }

                    callCalendar.add(Calendar.DATE, applicationPeriodCount)

                    // The pattern must match the one used for parsing above so the stored date
                    // reads the same way per language. Locale.ENGLISH keeps the digits ASCII
                    // whatever the device locale.
                    val secondApplicationDate: String = if (AppData.shared.language == "en") DateUtils.getDateWithFormat("MM-dd-yyyy", callCalendar.time, Locale.ENGLISH) else DateUtils.getDateWithFormat("dd-MM-yyyy", callCalendar.time, Locale.ENGLISH)

                    AppData.shared.secondApplicationDate = secondApplicationDate
                }
                // This runs whenever data is present, whether or not a second-dose date was
                // computed.
                this.checkVaccinated(passportContent, this.requiredDosis, this.applicationNumber)
            }
        }
    }
}
