/*
 * Applies a facilities access history response to the scanner activity's state and screen. While
 * scanner.isFirstTime is true, a call initializes the views, sets peopleInFacility and fills the
 * checked-in label, then stops. Later calls turn each log into a PeopleRegistration, toggle the
 * no-data layout, and then refresh the label and adapter on the Main dispatcher. The label shows
 * AppData.shared.numberPeopleIn, not peopleInFacility.
 */
package com.braravia.resilient.digital.modules.scanner

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.PeopleRegistration
import com.braravia.resilient.digital.models.RespServiceFacilitiesAccessHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles the API callback logic for getFacilitiesAccessHistory.
 */
private class FacilitiesAccessHistoryHandler(
    private val scanner: ScannerActy,
    private val response: RespServiceFacilitiesAccessHistory?
) {
    fun handle() {
        if (scanner.isFirstTime) {
            scanner.initViews()

            val logs = response?.data?.logs
            // A non-empty log list takes precedence over accessTotal: with 3 logs and accessTotal
            // 10 the count is 3, and with no logs it is accessTotal, or 0 if that is absent.
            scanner.peopleInFacility = when {
                logs != null && logs.isNotEmpty() -> logs.size
                response?.data?.accessTotal != null -> response!!.data!!.accessTotal!!
                else -> 0
            }

            scanner.runOnUiThread {
                scanner.findViewById<TextView>(R.id.textView_number_checked_in).text =
                    AppData.shared.numberPeopleIn.toString()
            }
            // Returning here skips building registration rows and the adapter refresh.
            return
        }

        val logs = response?.data?.logs
        if (logs != null && logs.isNotEmpty()) {
            scanner.peopleInFacility = logs.size
            // Rows are appended to scanner.peopleRegistration, which is not cleared here, so
            // entries from earlier calls remain.
            for (item in logs) {
                val peopleRegistration = PeopleRegistration()

                // Text fields are copied only when they are not null, not the literal "null" and
                // not empty; otherwise the PeopleRegistration default stays.
                if (item.firstName != null && item.firstName != "null" && item.firstName != "") {
                    peopleRegistration.firstName = item.firstName
                }
                if (item.lastName != null && item.lastName != "null" && item.lastName != "") {
                    peopleRegistration.lastName = item.lastName
                }
                if (item.temperature != null) {
                    peopleRegistration.temperature = item.temperature
                }
                if (item.checkInDate != null && item.checkInDate != "null" && item.checkInDate != "") {
                    // substring(11..15) keeps characters 11 through 15 inclusive, so a value
                    // shaped like yyyy-MM-ddTHH:mm:ss yields HH:mm; a shorter string throws.
                    peopleRegistration.checkInDate = item.checkInDate!!.substring(11..15)
                }
                if (item.checkOutDate != null && item.checkOutDate != "null" && item.checkOutDate != "") {
                    peopleRegistration.checkOutDate = item.checkOutDate!!.substring(11..15)
                }
                if (item.fullName != null && item.fullName != "null" && item.fullName != "") {
                    peopleRegistration.fullName = item.fullName
                }
                if (item.idVisitor != null) {
                    peopleRegistration.idVisitor = item.idVisitor
                }
                scanner.peopleRegistration.add(peopleRegistration)
            }

            if (scanner.peopleInFacility > 0) {
                scanner.runOnUiThread {
                    scanner.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
                }
            } else {
                scanner.runOnUiThread {
                    scanner.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                }
            }
        } else {
            // Without logs, the count falls back to accessTotal or 0, and the no-data layout is
            // hidden.
            scanner.peopleInFacility = response?.data?.accessTotal ?: 0
            scanner.runOnUiThread {
                scanner.findViewById<LinearLayout>(R.id.layout_no_data).visibility = View.GONE
            }
        }

        // Runs in lifecycleScope, so the update is cancelled once the activity's lifecycle is
        // destroyed.
        scanner.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                scanner.findViewById<TextView>(R.id.textView_number_checked_in).text =
                    AppData.shared.numberPeopleIn.toString()
                scanner.adapterPeople?.notifyDataSetChanged()
            }
        }
    }
}

/**
 * The number of people counted by the last processed history.
 */
internal fun getFacilitiesAccessHistoryResult(scanner: ScannerActy): Int = scanner.peopleInFacility

/**
 * Builds a handler for this response and processes it at once.
 */
internal fun processFacilitiesAccessHistory(scanner: ScannerActy, history: RespServiceFacilitiesAccessHistory?) {
    FacilitiesAccessHistoryHandler(scanner, history).handle()
}
