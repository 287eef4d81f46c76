/*
 * Reaches the special-requirements screen from the passport carousel and checks what that screen
 * sends to the backend. setUp signs in with a tenant and a project in the profile data and waits
 * for the carousel's three cards. It then taps the check-requirements button of the card at
 * position 1 and waits for SpecialRequirementsFmnt, where both tests start. Results are read back
 * through backend() at the contractor path with the project key that setUp stored.
 */
package com.braravia.resilient.digital.modules.requirements

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.modules.passport.backend
import com.braravia.resilient.digital.modules.passport.current
import com.braravia.resilient.digital.modules.passport.message
import com.braravia.resilient.digital.modules.passport.signInToMain
import com.braravia.resilient.digital.StandIns.tap
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SpecialRequirementsFmntTest {

    private lateinit var main: MainActivity
    /**
     * A getter, so every access resolves the current fragment's view again instead of keeping the
     * first one.
     */
    private val screen get() = main.current()!!.requireView()

    @Before
    fun setUp() {
        // The backend data is reset before sign-in, so each test starts from one requirement and
        // one comment.
        StandIns.reset()
        // the tenant whose requirements card leads to this screen, and the employee's project
        main = signInToMain {
            // The tenant id decides that the requirements card appears in the carousel.
            SharedPreferencesUtils.setProfileData("tenantId", "lala")
            // The project key is the one the requirements are later read back with.
            SharedPreferencesUtils.setProfileData("project", "PRJ-1")
        }
        // A lambda so each call looks the carousel up again in whatever fragment is current.
        val carousel = { main.current()?.view?.findViewById<RecyclerView>(R.id.carousel_view) }
        StandIns.await { carousel()?.adapter?.itemCount == 3 }
        // Card 1 may be off screen, and scrolling to it lets its view holder be bound before the
        // tap.
        carousel()!!.scrollToPosition(1)
        StandIns.await { carousel()!!.findViewHolderForAdapterPosition(1) != null }
        tap(carousel()!!.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.button_check_requirements))
        // The wait checks the fragment type as well, so landing on any other screen keeps the test
        // waiting instead of passing.
        StandIns.await { main.current() is SpecialRequirementsFmnt && main.current()?.view != null }
    }

    @Test
    fun evidenceFromTheGalleryAndACommentAreSent() {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view_requirements_special)
        // Exactly one requirement row is expected, bound at position 0.
        StandIns.await { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        // The storage permission is granted before the tap that opens the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.textView_add_evidence))
        // The picker is an activity started for a result; its request intent is needed to deliver
        // the answer back.
        val picker = shadowOf(main).nextStartedActivityForResult
        val photo = File.createTempFile("evidence", ".jpg")
        // A 4x4 bitmap compressed to JPEG gives a real image file for the evidence.
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The result carries the file's Uri, as a gallery pick would.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        StandIns.type(main, R.id.input_comment, "Certificate attached")
        StandIns.click(main, R.id.button_send)
        StandIns.await { main.message() == AppData.shared.appContent?.actionSuccessMessageLabel.toString() }
        val saved = backend("/contractor/1001/requirements?projectKey=PRJ-1").getJSONObject("data")
        assertFalse(saved.getJSONArray("requirements").getJSONObject(0).isNull("evidence"))
        // Index 1 is checked because the comment list starts with one comment, so the new one is
        // appended as the second.
        assertEquals("Certificate attached", saved.getJSONArray("comments").getJSONObject(1).getString("comment"))
    }

    @Test
    fun nothingIsSentWithoutAComment() {
        // A comment of only spaces counts as empty.
        StandIns.type(main, R.id.input_comment, "   ")
        assertFalse(screen.findViewById<Button>(R.id.button_send).isEnabled)
        // The backend still has its single starting comment, so nothing was sent.
        assertEquals(1, backend("/contractor/1001/requirements?projectKey=PRJ-1").getJSONObject("data").getJSONArray("comments").length())
    }
}
