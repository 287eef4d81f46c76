/*
 * Robolectric tests for the help desk screen, checking which sections it lists and what HTML an
 * answer shows. Each test builds HelpDeskActy from an intent and waits in open for the sections
 * RecyclerView to get its adapter. It then uses answer on that same pair, which opens a section,
 * expands one entry and reads back the HTML its web view was given. The intent's "from" extra
 * decides which sections appear. The drawer's intent, marked "collaborator", gives three sections.
 * An intent marked "login", with a tenant stored in preferences, gives one.
 */
package com.braravia.resilient.digital.modules.help_desk

import android.content.Intent
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.ExpandableListView
import androidx.recyclerview.widget.RecyclerView
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.StandIns
import com.braravia.resilient.digital.modules.main.MainActivity
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpDeskActyTest {

    @Before
    fun setUp() = StandIns.reset()

    /**
     * setup() runs the activity through create, start and resume, but the adapter can still be
     * null when it returns. Waiting here keeps the itemCount checks and the clicks in answer from
     * failing on a null adapter.
     */
    private fun open(intent: Intent): Pair<HelpDeskActy, RecyclerView> {
        val helpDesk = Robolectric.buildActivity(HelpDeskActy::class.java, intent).setup().get()
        val sections = helpDesk.findViewById<RecyclerView>(R.id.rv_categories_help_center)
        StandIns.await { sections.adapter != null }
        return helpDesk to sections
    }

    /** Opens a section and expands one of its entries; returns the HTML its answer shows. */
    private fun answer(helpDesk: HelpDeskActy, sections: RecyclerView, section: Int, entry: Int): String {
        // Robolectric makes no layout pass by itself, and a RecyclerView creates view holders only
        // during layout. Without this, findViewHolderForAdapterPosition returns null and the !!
        // throws.
        sections.measure(0, 0)
        sections.layout(0, 0, 1080, 1920)
        sections.findViewHolderForAdapterPosition(section)!!.itemView.performClick()
        val entries = helpDesk.findViewById<ExpandableListView>(R.id.elv_subsection)
        // Clicking a section is what shows the entry list, so checking VISIBLE here makes a failed
        // click fail at this point rather than at expandGroup.
        assertEquals(View.VISIBLE, entries.visibility)
        entries.expandGroup(entry)
        // With convertView null, the adapter inflates a fresh view for child 0 of the expanded
        // group, and that child holds the answer's web views.
        val child = entries.expandableListAdapter.getChildView(entry, 0, true, null, entries)
        // The shadow records the data of the last loadData call. That data is Base64-encoded, so
        // it is decoded with DEFAULT flags before being compared as text.
        val data = shadowOf(child.findViewById<WebView>(R.id.webView_content_subsection)).lastLoadData.data
        return String(Base64.decode(data, Base64.DEFAULT))
    }

    @Test
    fun theEmployeeDrawerOpensTheGeneralAndTheEmployeeSectionsWithTheirAnswers() {
        val main = Robolectric.buildActivity(MainActivity::class.java, StandIns.signIn("employee.main@example.com")).setup().get()
        val drawer = main.findViewById<NavigationView>(R.id.nav_view)
        // The handler is called directly with the drawer's menu item, and the activity it starts
        // is then taken from the shadow.
        main.onNavigationItemSelected(drawer.menu.findItem(R.id.helpDeskActy))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("collaborator", intent.getStringExtra("from"))

        val (helpDesk, sections) = open(intent)
        assertEquals(3, sections.adapter!!.itemCount)
        // Section 1, entry 0: the second section's first entry.
        assertEquals("<p>Before coming to the office, every working day.</p>", answer(helpDesk, sections, 1, 0))
    }

    @Test
    fun anEntryWithoutAnAnswerShowsAnEmptyPage() {
        // the tenant a previous sign-in stored on this device
        SharedPreferencesUtils.setProfileData("tenantId", "braravia")
        // No sign-in here. The tenant comes only from the stored profile data, and the "login"
        // origin limits the list to one section.
        val (helpDesk, sections) = open(Intent().putExtra("from", "login"))
        assertEquals(1, sections.adapter!!.itemCount)
        assertEquals("", answer(helpDesk, sections, 0, 1))
    }

    /** An answer that embeds a standard HTML5 video opens: its text shows without the video, which plays in its own view. */
    @Test
    fun anAnswerWithAVideoShowsItsTextAndTheVideoApart() {
        SharedPreferencesUtils.setProfileData("tenantId", "braravia")
        val video = """<video class=\"w-100\" controls><source src=\"https://cdn.app.example/a.mp4\" type=\"video/mp4\"></video>"""
        // In a raw string the backslash-quote pairs stay as written, and they are the escapes the
        // JSON content string needs to hold the tag's quotes.
        StandIns.control("PUT", "/_standin/data/helpcenter", """{"menus":{"no-role_help-desk":[{"section":"Videos","description":"How-tos",""" +
            """"icon":"mi_cuenta","subsection":[{"name":"How do I sign in?","content":"<p>Watch this.</p>  $video"}]}]}}""")
        val (helpDesk, sections) = open(Intent().putExtra("from", "login"))
        val text = answer(helpDesk, sections, 0, 0)
        // The answer keeps the paragraph but loses the closing video tag, so the video markup is
        // taken out of the text.
        assertTrue(text.contains("<p>Watch this.</p>") && !text.contains("/video>"))
        val entries = helpDesk.findViewById<ExpandableListView>(R.id.elv_subsection)
        // The video plays in a second web view inside the same child view. That view is shown only
        // when an answer has a video, and it loads the source's src as a URL.
        val player = entries.expandableListAdapter.getChildView(0, 0, true, null, entries).findViewById<WebView>(R.id.webView_content_subsection_video)
        assertEquals(View.VISIBLE, player.visibility)
        assertEquals("https://cdn.app.example/a.mp4", shadowOf(player).lastLoadedUrl)
    }
}
