/*
 * Tests the week screen's check of the store version by handing chosen versions straight to
 * onPostExecute of a new GetVersionCode task, skipping the background read.
 * Constants.showUpdateDialog is static, so setUp makes it true before each test. tearDown cancels
 * the week screens' timers and resets ShadowPausedAsyncTask, undoing the executor one test
 * overrides. After each handed version the main looper runs 500 ms ahead so a delayed dialog can
 * appear.
 */
package com.ixdania.trackmyhours

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View

import com.ixdania.trackmyhours.activity.MainActivity
import com.ixdania.trackmyhours.util.Constants

import kotlinx.android.synthetic.main.activity_main.*

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {

    @Before
    fun setUp() {
        Constants.showUpdateDialog = true
    }

    @After
    fun tearDown() {
        stopTimers()
        ShadowPausedAsyncTask.reset()
    }

    /** Hands the version read from the store to the check, as its background read would. */
    private fun onlineVersion(activity: MainActivity, version: String) {
        // onPostExecute is protected, so it is called by reflection on a fresh task instance.
        ReflectionHelpers.callInstanceMethod<Any>(activity.GetVersionCode(), "onPostExecute", ClassParameter.from(String::class.java, version))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun theStartReadsTheStoreAndWithoutItLeavesTheWeekScreen() {
        var reads = 0
        // Counts executions and runs each task inline on the test thread, so a start that reads
        // more than once would show up in reads.
        ShadowPausedAsyncTask.overrideExecutor { reads++; it.run() }
        val activity = startMain()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertEquals(1, reads)
        assertNull(ShadowDialog.getLatestDialog())
        // The single read shows no dialog, and the header keeps its checked-out text.
        assertEquals("Checked out!", activity.header_title.text.toString())
    }

    @Test
    fun aNewerOnlineVersionOffersTheUpdateOnce() {
        val activity = startMain()
        onlineVersion(activity, "1.0")
        // Neither 1.0 nor 0.9 shows a dialog, while 1.1 below does.
        onlineVersion(activity, "0.9")
        assertNull(ShadowDialog.getLatestDialog())

        onlineVersion(activity, "1.1")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_yes).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Yes opens the app's store page with ACTION_VIEW and closes the dialog.
        assertEquals(Uri.parse("market://details?id=com.ixdania.trackmyhours"), intent.data)
        assertFalse(dialog.isShowing)

        onlineVersion(activity, "2.0")
        // A later, even newer version shows no new dialog once the update has been offered: the
        // latest dialog is still the closed one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun noClosesTheUpdateDialog() {
        val activity = startMain()
        onlineVersion(activity, "1.1")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_no).performClick()

        assertFalse(dialog.isShowing)
        // No closes the dialog and starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
