/*
 * Robolectric tests for ResetActivity, which is built with the user name in the "userCognito"
 * extra. open waits until the prompt shows the given string resource. That prompt tells which path
 * the screen took: please_enter_user_name for a reset by code, user_invalid_status for a user with
 * a temporary password. On the code path, send_code reveals the new-password area and submit then
 * checks the rules before the code.
 */
package com.braravia.resilient.digital.modules.login.reset

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.modules.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResetActivityTest {

    @Before
    fun setUp() = StandIns.reset()

    private fun open(user: String, prompt: Int): ResetActivity {
        val reset = Robolectric.buildActivity(ResetActivity::class.java, Intent().putExtra("userCognito", user)).setup().get()
        // The prompt is compared by its text, so the test waits until the screen has replaced its
        // first text with the one for this user.
        StandIns.await { reset.findViewById<TextView>(R.id.textView_please_enter_user_name).text == reset.getString(prompt) }
        return reset
    }

    @Test
    fun aForgottenPasswordIsResetWithTheCodeAndThenSignsIn() {
        val user = "employee.main@example.com"
        val reset = open(user, R.string.please_enter_user_name)
        StandIns.click(reset, R.id.button_send_code)
        StandIns.await { reset.findViewById<View>(R.id.layout_area_new_password).visibility == View.VISIBLE }

        // The code typed in is the last one CognitoUserPool.lastResetCode reports for this user.
        StandIns.type(reset, R.id.input_code, CognitoUserPool.lastResetCode(user))
        StandIns.type(reset, R.id.input_new_password_reset, "Renewed0k!")
        StandIns.type(reset, R.id.input_new_password_confirm_reset, "Renewed0k!")
        StandIns.click(reset, R.id.button_submit_new_password)
        StandIns.await { StandIns.popup(reset) == reset.getString(R.string.password_reset_success) }

        // The reset counts as done only if signing in with the new password leads to MainActivity.
        assertEquals(MainActivity::class.java.name, StandIns.signIn(user, "Renewed0k!").component!!.className)
    }

    @Test
    fun aWrongCodeIsRefusedAndAWeakPasswordNamesTheMissingRules() {
        val user = "employee.main@example.com"
        val reset = open(user, R.string.please_enter_user_name)
        StandIns.click(reset, R.id.button_send_code)
        StandIns.await { reset.findViewById<View>(R.id.layout_area_new_password).visibility == View.VISIBLE }

        StandIns.type(reset, R.id.input_code, "000000")
        StandIns.type(reset, R.id.input_new_password_reset, "weak")
        StandIns.type(reset, R.id.input_new_password_confirm_reset, "weak")
        StandIns.click(reset, R.id.button_submit_new_password)
        // The popup is read without waiting, so the rule message must already be up once the click
        // returns.
        val rules = StandIns.popup(reset)!!
        // too short, so no heading: one line for each of the number, upper-case and symbol rules
        assertEquals(3, rules.lines().count { it.isNotBlank() })

        StandIns.type(reset, R.id.input_new_password_reset, "Renewed0k!")
        StandIns.type(reset, R.id.input_new_password_confirm_reset, "Renewed0k!")
        StandIns.click(reset, R.id.button_submit_new_password)
        // With a strong password the wrong code is what gets refused, and the message differs from
        // both the rule list and the success text.
        StandIns.await { StandIns.popup(reset) != rules }
        assertTrue(StandIns.popup(reset) != reset.getString(R.string.password_reset_success))
    }

    @Test
    fun aUserWithATemporaryPasswordAsksForAnotherByEmail() {
        val user = "temporary@example.com"
        val reset = open(user, R.string.user_invalid_status)
        StandIns.type(reset, R.id.input_email, user)
        StandIns.click(reset, R.id.button_send_code)
        StandIns.await { StandIns.popup(reset) == reset.getString(R.string.successful_temporal_pass_send) }
        // After the temporary password is sent, the send button is hidden, so it cannot be sent
        // twice.
        assertEquals(View.GONE, reset.findViewById<View>(R.id.button_send_code).visibility)
    }
}
