/*
 * Declares how the check-out reminder asks for an employee's check-in: the view calls the
 * presenter, the presenter calls the model with itself as OnFinishedListener, and results or
 * failures flow back to the view, failures as a Throwable or an Int code.
 */
package com.braravia.resilient.digital.modules.checkoutreminder

import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.utilities.storage.AppDatabase

interface CheckOutReminderContract {
    interface Presenter{
        fun getCheckin(appDatabase: AppDatabase?, idEmployee:String, date: String)
    }
    interface View{
        fun onFinishedGetCheckin(response: RespGetCheckin?)
        fun onResponseFailure(throwable: Throwable?)
        fun onResponseMessage(t:Int?)
    }
    interface Model{
        interface OnFinishedListener{
            fun onFinishedGetCheckin(response: RespGetCheckin?)
            fun onFailure(t: Throwable?)
            fun onFailureMessage(t:Int?)
        }
        fun getCheckin(appDatabase: AppDatabase?, idEmployee:String, date: String, onFinishedListener: OnFinishedListener)
    }
}
