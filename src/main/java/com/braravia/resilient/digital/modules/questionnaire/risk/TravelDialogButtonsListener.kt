/*
 * Passes the travel dialog's buttons on to RisksFmnt. An added travel joins the fragment's list,
 * which is re-sorted and redrawn; then the travel check is set and the next step runs. A search
 * stores the text and the "getCities" marker before asking the presenter for cities.
 */
package com.braravia.resilient.digital.modules.questionnaire.risk

import com.braravia.resilient.digital.components.TravelDialogComponent
import com.braravia.resilient.digital.models.Travel
import com.braravia.resilient.digital.modules.base.BaseApplication

class TravelDialogButtonsListener(private val risks: RisksFmnt): TravelDialogComponent.ButtonsListener {

    override fun onAddButtonPressed(travel: Travel) {
        // If travels is null, the add and the sort are skipped, but the flag is still set and
        // performNext still runs.
        risks.travels?.add(travel)
        // newest travel first
        risks.travels?.sortWith { a, b -> compareValues(b.travelDate, a.travelDate) }
        risks.adapter?.notifyDataSetChanged()

        risks.checkButtonTravel = true
        risks.performNext()
    }

    override fun onChangeSearch(search: String) {
        risks.whoCallMe = "getCities"
        risks.searcH = search
        risks.presenter.getCities(BaseApplication.room, search)
    }
}
