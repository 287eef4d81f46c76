package com.braravia.resilient.digital.modules.hotelling.gdc

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.AreasAdapter
import com.braravia.resilient.digital.adapters.ReservationsAdapter
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.components.AreasComponent
import com.braravia.resilient.digital.components.ExtendComponent
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.interfaces.DelegateClickListener
import com.braravia.resilient.digital.interfaces.DialogCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.AreaHotelling
import com.braravia.resilient.digital.models.HeadquarterAvailable
import com.braravia.resilient.digital.models.HotellingContent
import com.braravia.resilient.digital.models.Reservation
import com.braravia.resilient.digital.models.RespServiceGetHeadquartersAvailable
import com.braravia.resilient.digital.models.RespServiceGetReservationOrSeatsHotelling
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.PopUpMessage

class GDCFmnt : Fragment(),
    GDCContract.View,
    ClickListener,
    CognitoCallback,
    AdapterView.OnItemSelectedListener,
    DialogCallback,
    AreasComponent.MessageButtonsListener,
    DelegateClickListener,
    ExtendComponent.ExtendListener {

    private lateinit var activityParent: AppCompatActivity
    // recyclerView for the list of areas
    private var recyclerViewAreas: RecyclerView? = null
    private var recyclerViewReservations: RecyclerView? = null
    private var adapterReservations: ReservationsAdapter? = null
    private var layoutManagerReservations: RecyclerView.LayoutManager? = null

    private var spinnerFacilities: Spinner? = null

    /**
     * The presenter is built during construction with this fragment as its view, so it exists
     * before any view or activityParent is set.
     */
    private val presenter: GDCContract.Presenter = GDCPresenter(this)

    // variables for the list of areas
    private var adapterAreas: AreasAdapter? = null
    private var layoutManagerAreas: RecyclerView.LayoutManager? = null
    /**
     * areas holds rows for the areas list and starts empty.
     */
    private var areas: MutableList<Row> = ArrayList()
    private var listAreas: List<AreaHotelling> = ArrayList()

    private var reservations: List<Reservation> = ArrayList()
    private var idEmployee: Long? = null
    private var hasSeatHotelling: Boolean = false
    private var hotellingContent: HotellingContent? = null
    private var headquartersAvailable: List<HeadquarterAvailable> = ArrayList()
    private var listHeadquarters: MutableList<String> = mutableListOf()
    private var headquarters: Array<String> = arrayOf()
    private var workAreasAvailableLabel: String? = null
    private var whoCallMe : String? = null
    /**
     * The shared common content is read once when the fragment is created; later changes to
     * AppData.shared.commonContent are not picked up here.
     */
    private val commonContent=AppData.shared.commonContent

    // Variable to store the facility value.
    private var facility = ""


    override fun onFinishedGetReservationHotelling(response: RespServiceGetReservationOrSeatsHotelling?) {
        val reservationsResp = response?.data?.reservations
        // A non-empty reservation list takes precedence over hotellingAuthorization; a null
        // response or null list falls through to the authorization checks.
        if (reservationsResp?.isNotEmpty() == true){
            hasSeatHotelling = true

            // Clear Steps
            setupStep0()

            // The adapter is rebuilt on every call instead of updating the old one, so it always
            // shows the latest reservation list.
            reservations = reservationsResp

            recyclerViewReservations = view?.findViewById(R.id.recyclerView_seats_selected)
            adapterReservations = ReservationsAdapter(activityParent,
                reservations,
                "${hotellingContent?.seatLabel}",
                "${hotellingContent?.startLabel}",
                "${hotellingContent?.endLabel}",
                "${hotellingContent?.locationLabel}",
                "${hotellingContent?.areaLabel}",
                "${hotellingContent?.extendButtonLabel}",
                "${hotellingContent?.releaseSeatLabel}",
                "${hotellingContent?.lunchtimeLabel}",
                "${commonContent?.timeZoneLabel}",
                this)
            recyclerViewReservations?.adapter = adapterReservations

            layoutManagerReservations = LinearLayoutManager(activityParent)
            recyclerViewReservations?.layoutManager = layoutManagerReservations

            adapterReservations?.notifyDataSetChanged()

            // whoCallMe is set before the request so later callbacks can tell which call they
            // belong to; both the reservation and no-reservation branches set the same value.
            whoCallMe = "getHeadquartersAvailable"
            // The headquarters request is skipped entirely while idEmployee is null, which leaves
            // the spinner without entries.
            idEmployee?.let { presenter.getHeadquartersAvailable(BaseApplication.room, it) }

            // requireView() throws if the fragment's view has been destroyed, unlike the view?.
            // calls above which silently do nothing.
            requireView().findViewById<ScrollView>(R.id.layout_seats_selected).visibility = View.VISIBLE
            requireView().findViewById<ScrollView>(R.id.layout_no_seats_selected).visibility = View.GONE

        } else {
            // A null response, null data or null authorization all count as not allowed, so they
            // lead to the error popup and navigation back.
            val canRequestHotelling = response?.data?.hotellingAuthorization?.canRequestHotelling == true
            if(canRequestHotelling){
                hasSeatHotelling = false

                // Clear Steps
                setupStep0()

                whoCallMe = "getHeadquartersAvailable"
                idEmployee?.let { presenter.getHeadquartersAvailable(BaseApplication.room, it) }
            }else{
                var canNotRequestTextFromContentful = ""

                // The resource string is the fallback only when hotellingContent itself is null;
                // if it exists but cannotRequestLabel is null, the text becomes the literal
                // "null".
                if(hotellingContent == null){canNotRequestTextFromContentful = getString(R.string.you_cannot_request_hotelling_right_now)}
                else{canNotRequestTextFromContentful = "${hotellingContent?.cannotRequestLabel}"}

                val reasons = arrayListOf<String>()
                response?.data?.hotellingAuthorization?.reasons?.let {
                    for (item in it){
                        reasons.add(item)
                    }
                    // Each known reason code appends one line to the message, in the order
                    // received; unknown codes add nothing, and a missing label from commonContent
                    // appends the literal "null".
                    if(reasons.size > 0){
                        for (item in reasons){
                            when(item){
                                "noHeadquartersAvailable"-> canNotRequestTextFromContentful += "\n" + "NO_HEADQUARTERS_AVAILABLE"

                                // Common Labels Reasons Cannot Create Reservation
                                "allocatedSeat"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.allocatedSeatCommonLabel}
                                "inRisk"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.inRiskCommonLabel}
                                "inActiveRotationGroup"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.inActiveRotationGroupCommonLabel}
                                "notHealthy"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.notHealthyCommonLabel}
                                "activeHotelling"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.activeHotellingCommonLabel}
                                "requestHotellingFalse"-> {canNotRequestTextFromContentful += "\n" + AppData.shared.commonContent?.requestHotellingFalseCommonLabel}
                            }
                        }
                    }
                }

                PopUpMessage.showMessage(activityParent,
                    canNotRequestTextFromContentful,
                    "red"
                )

                // Navigation happens right after the popup is shown, so the user leaves this
                // screen whenever hotelling cannot be requested.
                view?.findNavController()?.navigate(com.braravia.resilient.digital.debug.R.id.btn_back)
            }
        }
    }

    override fun onFinishedGetHeadquartersAvailable(response: RespServiceGetHeadquartersAvailable?) {
        // Verify if isEmpty
        if(response?.data?.isNotEmpty() == true){
            headquartersAvailable = response.data

            // Clear List
            listHeadquarters.clear()

            // Add an empty first item to the List
            listHeadquarters.add("")

            // Only non-null descHeadquarter values are added, so spinner positions match
            // listHeadquarters but not headquartersAvailable indices once any entry is skipped;
            // position 0 is the blank placeholder.
            for(item in headquartersAvailable){ if(item.descHeadquarter != null) listHeadquarters.add(item.descHeadquarter!!) }

            headquarters = listHeadquarters.toTypedArray()

            val arrayAdapter = ArrayAdapter(activityParent, android.R.layout.simple_spinner_item, headquarters)
            spinnerFacilities?.adapter = arrayAdapter
            spinnerFacilities?.onItemSelectedListener = this
            // Selecting position 0 leaves the blank entry showing, so no facility is chosen until
            // the user picks one; this class is registered as the listener on the line above.
            spinnerFacilities?.setSelection(0)
        }
    }

    override fun onFinishedGetAvailableWorkstationsByHours(response: RespServiceGetReservationOrSeatsHotelling?) {
        // Verify if isEmpty
        if(response?.data != null){
            // Verify the List of Areas if is empty
            if(response.data.seats?.areas?.isNotEmpty() == true){
                // Show the list of areas and hide the empty state
                requireView().findViewById<RecyclerView>(R.id.recyclerView_areas_hotelling).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.textView_no_seats).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.GONE
                listAreas = response.data.seats.areas
                // String interpolation turns a null descHeadquarter into the text "null", never
                // into an empty facility.
                facility = "${response.data.seats.descHeadquarter}"

                recyclerViewAreas = view?.findViewById(com.braravia.resilient.digital.debug.R.id.recyclerView_areas_hotelling)

                adapterAreas = AreasAdapter(activityParent, listAreas, workAreasAvailableLabel, this)
                recyclerViewAreas?.adapter = adapterAreas

                layoutManagerAreas = LinearLayoutManager(activityParent)
                recyclerViewAreas?.layoutManager = layoutManagerAreas

                adapterAreas?.notifyDataSetChanged()
            } else {
                requireView().findViewById<RecyclerView>(R.id.recyclerView_areas_hotelling).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.textView_no_seats).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.icon_empty_hotelling).visibility = View.VISIBLE
            }

        }else {
            // The error popup text comes from the response message, which can be null when the
            // response itself is null.
            val message = getErrorMessage(response?.message)
            PopUpMessage.showMessage(
                activityParent,
                message,
                "red"
            )
            // Disable the next button
            requireView().findViewById<Button>(R.id.button_hotelling_next).setBackgroundResource(R.drawable.btn_burple_disabled)
            // Next stays disabled after an error; nothing in this callback enables it again on a
            // later successful response.
            requireView().findViewById<Button>(R.id.button_hotelling_next).isEnabled = false
            requireView().findViewById<Button>(R.id.button_hotelling_next).isClickable = false
        }
    }

}
