/*
 * Runs as a scheduled job that starts a 24-hour countdown ticking every second and restarts it on
 * finish, so the clock is checked each second while the job lives. Each tick rebuilds unpadded
 * date and time strings, requests today's check-in in a window just before 17:59:59, and
 * onFinishedGetCheckin stores the answer in hasCheckIn. At 17:59:59 a check-out notification is
 * posted if that flag is true, and a vaccination notification goes out on the day matching
 * AppData's second application date. Stopping or destroying the job cancels the countdown.
 */
package com.braravia.resilient.digital.modules.checkoutreminder

import android.app.Notification
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.CountDownTimer
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.services.notifications.NotificationsBuilder
import com.braravia.resilient.digital.utilities.DateUtils
import java.io.IOException
import java.util.Calendar
import java.util.Locale

class CheckOutReminder : JobService(), CheckOutReminderContract.View {

    /**
     * Returned by onStartJob; true tells JobScheduler the work keeps running after onStartJob
     * returns.
     */
    private var flag: Boolean? = true
    /**
     * Changes only when a check-in response arrives, so it keeps its last value across days and
     * failed requests.
     */
    private var hasCheckIn: Boolean? = false
    private var currentTime = ""
    private var checkOutTime = ""
    private var timeToGetCheckinMin: String = ""
    private var timeToGetCheckinMax: String = ""
    private var today: String = ""
    private var currentDateVaccine: String = ""
    private var lastVaccineNotificationDate: String = ""
    private val presenter: CheckOutReminderContract.Presenter = CheckOutReminderPresenter(this)


    // Ticks every second for 24 hours and restarts itself when finished
    private val reminder = object : CountDownTimer(86400000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            try {
                getCurrentTimeCheckOut()
                if (hasCheckIn == true) {
                    if (currentTime == checkOutTime) {
                        // The fixed id 1001 makes a repeat replace the earlier notification
                        // instead of adding another.
                        NotificationManagerCompat.from(applicationContext)
                            .notify(1001, getNotificationCheckOut())
                    }
                }

                // Evaluated on every tick, but posted under id 1002 only once per matching date.
                if(AppData.shared.secondApplicationDate == currentDateVaccine
                    && lastVaccineNotificationDate != currentDateVaccine){
                    lastVaccineNotificationDate = currentDateVaccine
                    NotificationManagerCompat.from(applicationContext)
                        .notify(1002, getNotificationVaccination())
                }

            } catch (e: Exception) {
                // Any error in a tick is logged and swallowed so the countdown keeps ticking.
                Log.e("ERROR TO CHECK DATE", e.toString())
            }
        }

        override fun onFinish() {
            // Restarting here is what keeps the 24-hour timer running indefinitely.
            start()
        }
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        reminder.cancel()
        // true asks JobScheduler to reschedule the job after it is stopped.
        return true
    }

    override fun onDestroy() {
        reminder.cancel()
        super.onDestroy()
    }

    override fun onStartJob(parameters: JobParameters?): Boolean {
        reminder.start()
        return flag!!
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If started through startService, the system does not recreate the service after killing
        // it; the countdown starts only from onStartJob.
        return START_NOT_STICKY
    }

    fun getNotificationCheckOut(): Notification {
        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
        // MainActivity gets StopService=Stop when the notification is tapped; FLAG_UPDATE_CURRENT
        // replaces the extras of an existing request-code-0 intent.
        notificationIntent.putExtra("StopService", "Stop")
        val pendingIntent = PendingIntent.getActivity(applicationContext,
            0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        return NotificationCompat.Builder(
            applicationContext,
            "CheckOutReminder"
        )
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setContentTitle(AppData.shared.commonContent?.inCheckOutTitleLabel)
            .setContentText(AppData.shared.commonContent?.inCheckOutBodyLabel)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.icon_reminder_checkout)
            .setColor(NotificationsBuilder.RESILIENT_COLOR)
            .setSound(NotificationsBuilder.defaultSoundUri)
            .build()
    }

    fun getNotificationVaccination(): Notification {
        // Puts the first name in place of each {user}; a null body leaves the text null.
        val stringFormatted = AppData.shared.vaccineReminderBody?.replace("{user}", AppData.shared.firstName)
        return NotificationCompat.Builder(
            applicationContext,
            "CheckOutReminder"
        )
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setContentTitle(AppData.shared.vaccineReminderTitle)
            .setContentText(stringFormatted)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.icon_reminder_checkout)
            .setColor(NotificationsBuilder.RESILIENT_COLOR)
            .setSound(NotificationsBuilder.defaultSoundUri)
            .build()
    }

    /**
     * Builds every string from one Calendar read so date and time agree. Filtering digits from the
     * yyyy-MM-dd'T'HH:mm:ss form yields fourteen digits, split into year, month, day, hour,
     * minutes and seconds; toInt drops leading zeros, so 09:05:03 becomes 9:5:3 and months and
     * days lose theirs too. checkOutTime therefore matches only when the clock reads exactly
     * 17:59:59.
     */
    @Throws(IOException::class)
    fun getCurrentTimeCheckOut() {
        val currentDate = Calendar.getInstance().time
        val locale: Locale = Locale.forLanguageTag("es-ES")
        today = DateUtils.getDateWithFormat("yyyy-MM-dd", currentDate, locale)
        currentTime =
            DateUtils.getDateWithFormat("yyyy-MM-dd'T'HH:mm:ss", currentDate, locale)
        val digits = currentTime.filter{it.isDigit()}
        val year = (digits[0].toString() + digits[1] + digits[2] + digits[3]).toInt()
        val month = ("" + digits[4] + digits[5]).toInt()
        val day = ("" + digits[6] + digits[7]).toInt()
        val hour = ("" + digits[8] + digits[9]).toInt()
        val minutes = ("" + digits[10] + digits[11]).toInt()
        val seconds = ("" + digits[12] + digits[13]).toInt()
        currentDateVaccine = "$year/$month/$day"
        currentTime = "$year/$month/$day - $hour:$minutes:$seconds"
        checkOutTime = "$year/$month/$day - 17:59:59"
        timeToGetCheckinMin = "$year/$month/$day - 17:59:00"
        timeToGetCheckinMax = "$year/$month/$day - 17:59:10"
        // Compared as strings; a match requests today's check-in ahead of the 17:59:59 check.
        if (currentTime in timeToGetCheckinMin..timeToGetCheckinMax) {
            presenter.getCheckin(
                null,
                AppData.shared.employeeId.toString(),
                today
            )
        }
    }

    override fun onFinishedGetCheckin(response: RespGetCheckin?) {
        // Only a true value sets the flag; any other response clears it.
        if (response?.data?.hasCheckIn != null && response.data?.hasCheckIn == true) {
            hasCheckIn = true
        } else {
            hasCheckIn = false
        }
    }



    /**
     * Both failure callbacks are empty, so a failed request leaves hasCheckIn unchanged.
     */
    override fun onResponseFailure(throwable: Throwable?) {
    }

    override fun onResponseMessage(t: Int?) {
    }
}
