/*
 * Declares the contract that a vaccination schedule screen's view, presenter and model implement,
 * with no behavior of its own. A request goes from a Presenter method to the Model method with the
 * same name and parameters, and the Model method also takes an OnFinishedListener for its outcome.
 * The listener's onFinished callbacks share names and argument types with View's, so results can
 * be relayed one to one. onFailure and onFailureMessage pair with onResponseFailure and
 * onResponseMessage. Every result argument is nullable, so implementers must handle null.
 */
package com.braravia.resilient.digital.modules.vaccination_schedule

import com.braravia.resilient.digital.models.RequestGetAllModulesByHeadquarter
import com.braravia.resilient.digital.models.RequestGetAllPeriods
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByDate
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByModule
import com.braravia.resilient.digital.models.RequestGetLastScheduleApplicationByUser
import com.braravia.resilient.digital.models.RequestGetLastScheduleReservationByUser
import com.braravia.resilient.digital.models.RequestScheduleReservation
import com.braravia.resilient.digital.models.RespServiceGetTokens

interface VaccinationScheduleContract {
    /**
     * Implemented by the UI side; besides the result callbacks it exposes initViews and the
     * progress toggles, and the contract does not fix when these are called.
     */
    interface View {
        fun initViews()
        fun showProgress()
        fun hideProgress()
        fun onFinishedRefreshToken(response: RespServiceGetTokens?)
        /**
         * Delete and save/edit results arrive as a nullable String rather than a typed response
         * object.
         */
        fun onFinishedDeleteScheduleReservation(data: String?)
        fun onFinishedSaveEditScheduleReservation(data: String?)
        fun onFinishedGetLastReservationScheduleByUser(response: RequestGetLastScheduleReservationByUser?)
        fun onFinishedGetLastApplicationScheduleByUser(response: RequestGetLastScheduleApplicationByUser?)
        fun onFinishedGetAllModulesByHeadquarter(response: RequestGetAllModulesByHeadquarter?)
        fun onFinishedGetAllPeriods(response: RequestGetAllPeriods?)
        fun onFinishedGetAllPeriodsByModule(response: RequestGetAllPeriodsByModule?)
        fun onFinishedGetAllPeriodsByDate(response: RequestGetAllPeriodsByDate?)
        /**
         * There are two failure paths, a Throwable for errors and a nullable Int for message-only
         * outcomes, and neither one says which request failed.
         */
        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(t: Int?)
    }

    /**
     * Each method here matches a Model method by name and parameters, minus the trailing listener,
     * so a presenter can forward its arguments unchanged.
     */
    interface Presenter {
        fun refreshToken()
        fun deleteScheduleReservation(idReservation: Int?)
        fun saveEditScheduleReservation(reservation: RequestScheduleReservation)
        fun getLastReservationByUser(idEmployee: Int?)
        fun getLastApplicationByUser(idEmployee: Int?)
        fun getAllModulesByHeadquarter(idHeadquarter: Int?)
        /**
         * tenantId is a non-null String, unlike the nullable Int ids elsewhere, so callers must
         * have it before calling.
         */
        fun getAllPeriods(tenantId: String)
        fun getAllPeriodsByModule(idModule: Int?)
        /**
         * All five filters are nullable and passed by position, so idHeadquarter, idModule, date,
         * idVaccineType and idReservation must keep this order here and in the Model. Swapped Int
         * arguments still compile.
         */
        fun getAllPeriodsByDate(idHeadquarter: Int?, idModule: Int?, date:String?, idVaccineType: Int?, idReservation: Int?)
    }

    interface Model {
        /**
         * The Model reports every outcome through this listener, and the listener is passed with
         * each call rather than stored, so each request may name a different receiver.
         */
        interface OnFinishedListener {
            fun onFinishedRefreshToken(response: RespServiceGetTokens?)
            fun onFinishedDeleteScheduleReservation(data: String?)
            fun onFinishedSaveEditScheduleReservation(data: String?)
            fun onFinishedGetLastReservationScheduleByUser(response: RequestGetLastScheduleReservationByUser?)
            fun onFinishedGetLastApplicationScheduleByUser(response: RequestGetLastScheduleApplicationByUser?)
            fun onFinishedGetAllModulesByHeadquarter(response: RequestGetAllModulesByHeadquarter?)
            fun onFinishedGetAllPeriods(response: RequestGetAllPeriods?)
            fun onFinishedGetAllPeriodsByModule(response: RequestGetAllPeriodsByModule?)
            fun onFinishedGetAllPeriodsByDate(response: RequestGetAllPeriodsByDate?)
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t: Int?)
        }

        fun refreshToken(onFinishedListener: OnFinishedListener)
        fun deleteScheduleReservation(idReservation: Int?, onFinishedListener: OnFinishedListener)
        fun saveEditScheduleReservation(reservation: RequestScheduleReservation, onFinishedListener: OnFinishedListener)
        fun getLastReservationByUser(idEmployee: Int?, onFinishedListener: OnFinishedListener)
        fun getLastApplicationByUser(idEmployee: Int?, onFinishedListener: OnFinishedListener)
        fun getAllModulesByHeadquarter(idHeadquarter: Int?, onFinishedListener: OnFinishedListener)
        fun getAllPeriods(tenantId: String, onFinishedListener: OnFinishedListener)
        fun getAllPeriodsByModule(idModule: Int?, onFinishedListener: OnFinishedListener)
        fun getAllPeriodsByDate(idHeadquarter: Int?, idModule: Int?, date:String?, idVaccineType: Int?, idReservation: Int?, onFinishedListener: OnFinishedListener)
    }
}
