/*
 * Checks the check-out reminder job end to end. Each test signs in and opens Main, which registers
 * the job, then starts the job service by hand. The device clock is moved by swapping the JVM's
 * default time zone rather than the system time. Between clock moves, the main looper is run so
 * the timer's ticks and the backend's check-in answer reach the app. The assertions read the
 * notifications the job posted and the intents they carry.
 */
package com.braravia.resilient.digital.modules.checkoutreminder

import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.os.Looper
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CheckOutReminderTest {

    /**
     * Kept so tearDown can restore it, since clockAt changes the default zone for the whole JVM.
     */
    private val zone = TimeZone.getDefault()
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = app.getSystemService(NotificationManager::class.java)

    @Before
    fun setUp() = StandIns.reset()

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    /** Moves the device clock to [time] today by choosing the time zone where it is that time now. */
    private fun clockAt(time: LocalTime) {
        // UTC milliseconds of the day, which the target time is measured against.
        val now = LocalTime.now(ZoneOffset.UTC).toNanoOfDay() / 1_000_000
        // Kotlin's % keeps the dividend's sign, so the difference lies strictly between minus and
        // plus one day before it is folded into half a day either way.
        var offset = (time.toNanoOfDay() / 1_000_000 - now) % 86_400_000
        // Example: at 03:00 UTC with a target of 17:59:01.1, the difference is 53,941,100 ms,
        // which becomes -32,458,900 ms, a zone of about UTC-9:01.
        if (offset > 43_200_000) offset -= 86_400_000
        if (offset <= -43_200_000) offset += 86_400_000
        // A raw-offset zone with no daylight rules, so local time is UTC plus the offset exactly.
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "standin"))
    }

    private fun tick(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Signs in, opens Main (which schedules the job) and runs the job as the system would at 17:59:02. */
    private fun runTheScheduledJob(checkedIn: Boolean) {
        StandIns.control("PUT", "/_standin/data/checkin", """{"1001": {"hasCheckIn": $checkedIn}}""")
        Robolectric.buildActivity(MainActivity::class.java, StandIns.signIn("employee.main@example.com")).setup()
        // Opening Main must have left a pending job with this id, or the !! fails here.
        val job = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).getPendingJob(11)!!
        assertEquals(CheckOutReminder::class.java.name, job.service.className)

        // the timer asks for the check-in state on the ticks its 17:59:00-17:59:10 text range holds (17:59:1 is one)
        clockAt(LocalTime.of(17, 59, 1, 100_000_000))
        // Started directly with a null JobParameters, as nothing else would run it under
        // Robolectric.
        Robolectric.buildService(CheckOutReminder::class.java).create().get().onStartJob(null)
        tick()
        val asked = System.currentTimeMillis()
        // Three seconds of wall-clock time idling the looper every 100 ms, so the check-in request
        // made on a background thread can answer and post its result.
        while (System.currentTimeMillis() - asked < 3000) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        // A late minute second, past the check-in query's range, where the reminder is decided on
        // the next tick.
        clockAt(LocalTime.of(17, 59, 59, 100_000_000))
        tick()
    }

    @Test
    fun aCheckedInEmployeeIsRemindedToCheckOutAndTheReminderOpensMain() {
        runTheScheduledJob(checkedIn = true)
        // Null here fails the test, so a checked-in employee must get notification 1001.
        val reminder = shadowOf(notifications).getNotification(1001)!!
        assertEquals("CheckOutReminder", reminder.channelId)
        val opened = shadowOf(reminder.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)

        // Opening Main from the reminder's own intent must stop the reminder service, which the
        // next line reads back.
        Robolectric.buildActivity(MainActivity::class.java, opened).setup()
        assertEquals(CheckOutReminder::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun anEmployeeNotCheckedInIsNotRemindedButTheSecondDoseDayIs() {
        runTheScheduledJob(checkedIn = false)
        assertNull(shadowOf(notifications).getNotification(1001))

        // Today in the shifted zone, so the date matches the clock the job sees; the stored form
        // has no zero padding.
        val today = LocalDate.now(ZoneOffset.ofTotalSeconds(TimeZone.getDefault().rawOffset / 1000))
        AppData.shared.secondApplicationDate = "${today.year}/${today.monthValue}/${today.dayOfMonth}"
        // One more tick lets the timer notice the second-dose date and post notification 1002.
        tick()
        // the CMS reminder's {user} is the employee's first name
        val text = shadowOf(shadowOf(notifications).getNotification(1002)).contentText.toString()
        assertTrue(text, text.startsWith("Ana, "))
    }
}
