package com.braravia.resilient.digital.modules.passport

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CarouselViewAdapter
import com.braravia.resilient.digital.adapters.PaginationItem
import com.braravia.resilient.digital.adapters.PaginationViewAdapter
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.IOnBackPressed
import com.braravia.resilient.digital.interfaces.MethodsSelectionItemController
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.HotellingCard
import com.braravia.resilient.digital.models.PassportContent
import com.braravia.resilient.digital.models.QRCard
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RotationCard
import com.braravia.resilient.digital.models.ScheduledExpressVisitCard
import com.braravia.resilient.digital.models.SeatCard
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.modules.onboarding.OnboardingActy
import com.braravia.resilient.digital.utilities.DateUtils
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import java.util.Calendar

class PassportFmnt: Fragment(), PassportContract.View, CognitoCallback, IOnBackPressed, ClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    private lateinit var activityParent: AppCompatActivity
    private var carouselViewAdapter: CarouselViewAdapter? = null
    private var paginationViewAdapter: PaginationViewAdapter? = null
    private var passportContent: PassportContent? = null
    private lateinit var responseEmployeeQrAccess : RespServiceEmployeeQrAccess
    var whoCallMe: String? = null
    override val presenter: PassportContract.Presenter = PassportPresenter(this)
    private var requestGetRequirements: RequestGetRecommendations = RequestGetRecommendations()
    private var carouselData: MutableList<QRCard>?= null
    private var paginationData: MutableList<PaginationItem>?= null
    private lateinit var qrCardItemSelection: MethodsSelectionItemController

    /**
     * Rebuilds the whole passport screen from one QR access response. It does nothing once the
     * fragment is detached (activity is null). On a null response the lists are still cleared, so
     * the carousel empties while the QR area keeps its previous state.
     */
    override fun onFinishedGetQR(response: RespServiceEmployeeQrAccess?) {
        if (activity != null) {
            // The lists are cleared and the adapters notified first, so cards from an earlier call
            // never mix with this response even when the new one adds none.
            carouselData?.clear()
            paginationData?.clear()
            carouselViewAdapter?.notifyDataSetChanged()
            paginationViewAdapter?.notifyDataSetChanged()

            if (response != null) {
                responseEmployeeQrAccess = response
                val employeeQrAccess: RespServiceEmployeeQrAccess = response
                val gson = Gson()
                val json = gson.toJson(employeeQrAccess)
                // The full response is kept as JSON in the profile data under "employeeQrAccess",
                // overwriting what was stored by the previous call.
                SharedPreferencesUtils.setProfileData("employeeQrAccess", json)

                // Days since the last self-assessment must be positive to add the card; null and 0
                // both skip it.
                if (response.data?.selfAssessmentCard?.daysSinceLastSelfAssessment != null && response.data?.selfAssessmentCard?.daysSinceLastSelfAssessment!! > 0){
                    // The number of days travels as the card's text, e.g. 3 becomes "3".
                    carouselData?.add(QRCard("selfAssesment", response.data?.selfAssessmentCard?.daysSinceLastSelfAssessment.toString(), false, false,
                            "", null, null, null, null, passportContent))
                }

                if (response.data?.requirementsCard != null){
                    if (response.data?.requirementsCard == true){
                        carouselData?.add(QRCard("requirements", "", response.data?.requirementsCard, false, "", null, null, null, null, passportContent))
                    }
                }

                if (response.data?.healthStatusCard != null){
                    if(response.data?.healthStatusCard != "None") {
                        carouselData?.add(QRCard("healthStatus", "", false, false, response.data?.healthStatusCard, null, null, null, null, passportContent))
                    }
                }

                if (response.data?.allocated != null){
                    // The allocated card appears only when allocated is explicitly false, and
                    // never for the "oxxo" tenant, which also skips the seat, hotelling, rotation
                    // and express-visit cards.
                    if (response.data?.allocated == false && SharedPreferencesUtils.getProfileData("tenantId") != "oxxo"){
                        carouselData?.add(QRCard("allocated", "", false, response.data?.allocated, "", null, null, null, null, passportContent))
                    }
                }

                if (response.data?.seatCard != null && SharedPreferencesUtils.getProfileData("tenantId") != "oxxo"){
                    val card = SeatCard(response.data?.seatCard?.gdc, response.data?.seatCard?.cds, response.data?.seatCard?.seat)
                    carouselData?.add(QRCard("seat", "", false, false, "", null, null, null, card, passportContent))
                }

                if (response.data?.hotellingCards != null && response.data?.hotellingCards?.isNotEmpty()!!) {
                    // start and end arrive as "date HH:mm"; the hours are shown in 12-hour format
                    for (item: HotellingCard in response.data?.hotellingCards!!) {
                        var amPmStart = "am"
                        var amPmEnd = "am"
                        // For a start of "2021-05-10 14:30", splitting on the space and then the
                        // colon gives the hour 14. A value without a space or colon throws
                        // IndexOutOfBounds, and a non-numeric hour throws NumberFormatException.
                        var hourStart = item.start?.split(" ")?.get(1)?.split(":")?.get(0)?.toInt()
                        if (hourStart != null) {
                            // Hours 12 through 23 are marked "pm"; hours 0 through 11 stay "am"
                            // and are shown unchanged, so midnight prints as 0.
                            if (hourStart > 11) {
                                hourStart = convertFrom24To12(hourStart)
                                amPmStart = "pm"
                            }
                        }

                        // The minute is kept as the raw text, so "14:05" keeps its leading zero.
                        val minuteStart = item.start?.split(" ")?.get(1)?.split(":")?.get(1)

                        var hourEnd = item.end?.split(" ")?.get(1)?.split(":")?.get(0)?.toInt()
                        if (hourEnd != null) {
                            if (hourEnd > 11) {
                                hourEnd = convertFrom24To12(hourEnd)
                                amPmEnd = "pm"
                            }
                        }
                        val minuteEnd = item.end?.split(" ")?.get(1)?.split(":")?.get(1)

                        var startDateFinal = ""
                        var endDateFinal = ""

                        if (AppData.shared.language == "en") {
                            // Only the first 8 characters of the converted date are kept, after
                            // dashes become slashes. A converted date shorter than 8 characters
                            // makes substring throw.
                            startDateFinal = DateUtils.convertDateOtherFormatEN(item.start).replace("-", "/").substring(0,8)
                            endDateFinal = DateUtils.convertDateOtherFormatEN(item.end).replace("-", "/").substring(0,8)
                        }else {
                            startDateFinal = DateUtils.convertDateOtherFormat(item.start).replace("-", "/").substring(0,8)
                            endDateFinal = DateUtils.convertDateOtherFormat(item.end).replace("-", "/").substring(0,8)
                        }

                        // With a date of "10/05/21" and an hour of 14, this produces "10/05/21
                        // 2:30 pm", assuming convertFrom24To12 maps 14 to 2.
                        val startDate = "$startDateFinal $hourStart:$minuteStart $amPmStart"
                        val endDate = "$endDateFinal $hourEnd:$minuteEnd $amPmEnd"
                        // The card is rebuilt with display strings in place of the raw start and
                        // end. The loop still runs for "oxxo", but those cards are never added.
                        val card = HotellingCard(item.gdc, item.cds, item.seat, startDate, endDate)
                        if (SharedPreferencesUtils.getProfileData("tenantId") != "oxxo") {
                            carouselData?.add(QRCard("hotelling", "", false, false, "", card, null, null, null, passportContent))
                        }
                    }
                }

                if (response.data?.rotationCard != null && SharedPreferencesUtils.getProfileData("tenantId") != "oxxo"){
                    val card = RotationCard(response.data?.rotationCard?.gdc, response.data?.rotationCard?.cds, response.data?.rotationCard?.seat,
                            response.data?.rotationCard?.groupNumber, response.data?.rotationCard?.start, response.data?.rotationCard?.end)
                    carouselData?.add(QRCard("rotation", "", false, false, "", null, card, null, null, passportContent))
                }

                if (response.data?.scheduledExpressVisitCards != null && response.data?.scheduledExpressVisitCards?.isNotEmpty()!!) {
                    response.data?.scheduledExpressVisitCards?.forEach {
                        val card = ScheduledExpressVisitCard(it?.startTime, it?.endTime, it?.gdc, it?.reason, it?.priority, it?.approvalStatus)
                        if (SharedPreferencesUtils.getProfileData("tenantId") != "oxxo") {
                            // Express-visit cards pass null as the text, unlike the other cards,
                            // which pass "".
                            carouselData?.add(QRCard("expressVisit", null, false, false, "", null, null, card, null, passportContent))
                        }
                    }
                }

                if (response.data?.requiredVaccineCertificate != null){
                    if (response.data?.requiredVaccineCertificate == true){
                        carouselData?.add(QRCard("vaccineCertificate", "", false, false, "", null, null, null, null, passportContent))
                    }
                }

                if (response.data?.requiredVaccineApplication != null){
                    if (response.data?.requiredVaccineApplication == true){
                        carouselData?.add(QRCard("requiredVaccineApplicationCard", "", false, false, "", null, null, null, null, passportContent))
                    }
                }

                if (response.data?.requiredBoosterVaccine != null){
                    if (response.data?.requiredBoosterVaccine == true){
                        carouselData?.add(QRCard("requiredBoosterVaccine", "", false, false, "", null, null, null, null, passportContent))
                    }
                }

                if (response.data?.requiredBoosterVaccineCertificate != null){
                    if (response.data?.requiredBoosterVaccineCertificate == true){
                        carouselData?.add(QRCard("requiredBoosterVaccineCertificate", "", false, false, "", null, null, null, null, passportContent))
                    }
                }

                // The pagination strip is hidden when there is a single card. With more than one,
                // the strip and the right chevron are shown.
                if (carouselData != null && carouselData?.size!! > 0){
                    if (carouselData?.size == 1){
                        view?.findViewById<RecyclerView>(R.id.pagination_view)?.visibility = View.GONE
                    }else{
                        view?.findViewById<RecyclerView>(R.id.pagination_view)?.visibility = View.VISIBLE
                        view?.findViewById<ImageButton>(R.id.chevron_right)?.visibility = View.VISIBLE
                    }

                    // A new adapter is built on every call around the same carouselData list.
                    // qrCardItemSelection is lateinit, so it must be set before any non-empty
                    // response arrives.
                    carouselViewAdapter = CarouselViewAdapter(requireContext(), carouselData!!, this, qrCardItemSelection)
                    view?.findViewById<RecyclerView>(R.id.carousel_view)?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                    view?.findViewById<RecyclerView>(R.id.carousel_view)?.adapter = carouselViewAdapter
                    view?.findViewById<RecyclerView>(R.id.carousel_view)?.visibility = View.VISIBLE

                    // Pagination must be built after the carousel list is final, since it is
                    // derived from that list. Its adapter is attached only when the result is
                    // non-empty.
                    setPaginationData()

                    if (paginationData?.isNotEmpty() == true){
                        paginationViewAdapter = PaginationViewAdapter(requireContext(), paginationData!!)
                        view?.findViewById<RecyclerView>(R.id.pagination_view)?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                        view?.findViewById<RecyclerView>(R.id.pagination_view)?.adapter = paginationViewAdapter
                    }
                }else {
                    view?.findViewById<RecyclerView>(R.id.carousel_view)?.visibility = View.GONE
                    view?.findViewById<RecyclerView>(R.id.pagination_view)?.visibility = View.GONE
                }

                paginationViewAdapter?.notifyDataSetChanged()
                carouselViewAdapter?.notifyDataSetChanged()

                view?.findViewById<LinearLayout>(R.id.qr_area)?.visibility = View.VISIBLE
                // The strings "null" and "" are treated the same as a missing QR image. With no
                // image, the home icon replaces the QR.
                if (responseEmployeeQrAccess.data?.qrCodeBase64 != null && responseEmployeeQrAccess.data?.qrCodeBase64 != "null" && responseEmployeeQrAccess.data?.qrCodeBase64 != "") {
                    view?.findViewById<ImageView>(R.id.img_codigoqr)?.visibility = View.VISIBLE
                    // A QR image is loaded only when a color is present and is not "BLACK". With a
                    // null color, the QR view is made visible but nothing is loaded into it.
                    if (responseEmployeeQrAccess.data?.color != null && responseEmployeeQrAccess.data?.color != "null") {
                        if(responseEmployeeQrAccess.data?.color.equals("BLACK")) {
                            view?.findViewById<ImageView>(R.id.img_home)?.visibility = View.VISIBLE
                            view?.findViewById<ImageView>(R.id.img_codigoqr)?.visibility = View.GONE
                        }else{
                            view?.findViewById<ImageView>(R.id.img_home)?.visibility = View.GONE
                            view?.findViewById<ImageView>(R.id.img_codigoqr)?.visibility = View.VISIBLE
                            view?.findViewById<ImageView>(R.id.img_codigoqr)?.let {
                                ImageUtils.loadBase64(activityParent, it, responseEmployeeQrAccess.data?.qrCodeBase64, false)
                            }
                        }
                    }
                } else {
                    view?.findViewById<ImageView>(R.id.img_home)?.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.img_codigoqr)?.visibility = View.GONE
                }

                if (responseEmployeeQrAccess.data?.expiredDate != null && responseEmployeeQrAccess.data?.expiredDate != "null" && responseEmployeeQrAccess.data?.expiredDate != "") {
                    // Only the date part before the first space is parsed, as yyyy-MM-dd.
                    val dateQr = responseEmployeeQrAccess.data?.expiredDate?.split(" ")?.get(0)
                    val queueDate = DateUtils.getDateFromString(dateQr, "yyyy-MM-dd")
                    // For the "udem" tenant, the expiry is shown as day and month name at 28sp.
                    // English puts the month first and other languages put the day first.
                    // Date.month is zero-based, hence the +1, so May becomes 5.
                    if (SharedPreferencesUtils.getProfileData("tenantId") == "udem") {
                        val month = queueDate?.month
                        val queueDateCal: Calendar = Calendar.getInstance()
                        // If the date cannot be parsed, queueDate is null and setTime receives
                        // null.
                        queueDateCal.setTime(queueDate)
                        val day = queueDateCal.get(Calendar.DAY_OF_MONTH)
                        if (AppData.shared.language == "en") {
                            val dateFormatWithMonthWritten = DateUtils.getMonthEN(month?.plus(1))
                            view?.findViewById<TextView>(R.id.textView_expire)?.text = "$dateFormatWithMonthWritten $day"
                        } else {
                            val dateFormatWithMonthWritten = DateUtils.getMonth(month?.plus(1))
                            view?.findViewById<TextView>(R.id.textView_expire)?.text = "$day $dateFormatWithMonthWritten"
                        }
                        view?.findViewById<TextView>(R.id.textView_expire)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
                    } else {
                        var dateFormat = ""
                        if (AppData.shared.language == "en") {
                            dateFormat = DateUtils.convertDateOtherFormatEN(dateQr)
                        } else {
                            dateFormat = DateUtils.convertDateOtherFormat(dateQr)
                        }
                        view?.findViewById<TextView>(R.id.textView_expire)?.text = dateFormat.replace("-", "/")
                        view?.findViewById<TextView>(R.id.textView_expire)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    }
                }
                // The access text is reset on every call; only the "BLACK" branch below fills it.
                view?.findViewById<TextView>(R.id.textView_access)?.text = ""

                view?.findViewById<TextView>(R.id.textView_access)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.textView_expire)?.visibility = View.VISIBLE

                // The colors are matched case-sensitively. Any unlisted value gets a white
                // background with a black icon tint. A null color or the string "null" leaves the
                // previous background and tint untouched.
                if (responseEmployeeQrAccess.data?.color != null && responseEmployeeQrAccess.data?.color != "null") {
                    when {
                        responseEmployeeQrAccess.data?.color.equals("GREEN") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#ffffff"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_green)
                        }

                        responseEmployeeQrAccess.data?.color.equals("YELLOW") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#ffffff"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_yellow)
                        }

                        responseEmployeeQrAccess.data?.color.equals("ORANGE") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#ffffff"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_orange)
                        }

                        responseEmployeeQrAccess.data?.color.equals("RED") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#ffffff"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_red)
                        }

                        responseEmployeeQrAccess.data?.color.equals("GRAY") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#ffffff"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_gray2)
                        }

                        // "BLACK" swaps the icon for the stay-home image, shows the stay-home
                        // label and hides the expiry text. This works together with the earlier
                        // choice to hide the QR for this color.
                        responseEmployeeQrAccess.data?.color.equals("BLACK") -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setImageResource(R.drawable.ic_icon_stay_home)
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_infected)
                            view?.findViewById<TextView>(R.id.textView_access)?.text = passportContent?.stayHomeLabel
                            view?.findViewById<TextView>(R.id.textView_expire)?.visibility = View.GONE
                        }

                        else -> {
                            view?.findViewById<ImageView>(R.id.img_home)?.setColorFilter(Color.parseColor("#000000"))
                            view?.findViewById<LinearLayout>(R.id.qr_area)?.setBackgroundResource(R.drawable.background_white)
                        }
                    }
                }
                // The QR view is tinted white on every successful response, whatever the color.
                view?.findViewById<ImageView>(R.id.img_codigoqr)?.setColorFilter(Color.parseColor("#ffffff"))

                // Checkout is re-enabled only when a response arrived; a null response leaves it
                // as it was.
                view?.findViewById<ImageButton>(R.id.button_checkout)?.isEnabled = true
                view?.findViewById<ImageButton>(R.id.button_checkout)?.isClickable = true

            }
            // This runs for null responses too. When "isFromLogin" is "true", requirements come
            // from preferences saved at login instead of the network. Any other non-empty value,
            // or no value at all, triggers a fresh request.
            if (SharedPreferencesUtils.getProfileData("isFromLogin") != null && SharedPreferencesUtils.getProfileData("isFromLogin") != ""){
                if (SharedPreferencesUtils.getProfileData("isFromLogin")?.toBoolean() == true){
                    val responseRequirements = SharedPreferencesUtils.getRequirements("requirements")
                    onFinishedGetRequirements(responseRequirements)
                    // The special requirements are read from preferences only for the "lala"
                    // tenant; the network path always calls getRequirementsSpecial.
                    if (SharedPreferencesUtils.getProfileData("tenantId") == "lala"){
                        val responseRequirementsSpecial = SharedPreferencesUtils.getRequirementsSpecial("requirementsSpecial")
                        onFinishedGetRequirementsSpecial(responseRequirementsSpecial)
                    }
                }else{
                    // whoCallMe records which request is pending so that its callbacks can be told
                    // apart.
                    whoCallMe = "getRequirements"
                    presenter.getRequirements(BaseApplication.room, requestGetRequirements)
                    getRequirementsSpecial()
                }
            }else{
                whoCallMe = "getRequirements"
                presenter.getRequirements(BaseApplication.room, requestGetRequirements)
                getRequirementsSpecial()
            }
            // Any parent that is not MainActivity is cast to OnboardingActy, so a third host type
            // would throw ClassCastException. The menu is re-enabled on every call, even when the
            // response is null.
            if (activityParent is MainActivity) {
                (activityParent as MainActivity).enableMenuItems()
            } else {
                (activityParent as OnboardingActy).enableMenuItems()
            }
        }
    }
}
