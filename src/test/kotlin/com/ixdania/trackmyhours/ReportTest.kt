/*
 * Tests the export dialog of the history screens, the report it opens, the PDF preview and the
 * export of that preview, over sessions seeded for last year only. Every click that starts a
 * screen is followed by openNext, which builds the intent Robolectric recorded. idle runs posted
 * main-looper work so the dialog acted on is the latest one. The export tests first put a plain
 * file where the Downloads/TrackAppReports folder goes so saving fails, then delete it so saving
 * succeeds. PrintSystem takes the place of PrintManager.print in one test.
 */
package com.ixdania.trackmyhours

import android.Manifest
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import android.view.View

import com.ixdania.trackmyhours.activity.CreatePdfActivity
import com.ixdania.trackmyhours.activity.HistoryActivity
import com.ixdania.trackmyhours.activity.HistoryDetailActivity
import com.ixdania.trackmyhours.activity.ReportActivity
import com.ixdania.trackmyhours.util.Constants

import kotlinx.android.synthetic.main.activity_history.*

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.util.Calendar

/** Plays the print system: keeps the adapter the app hands over. */
@Implements(PrintManager::class)
class PrintSystem {
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        adapter = documentAdapter
        return null
    }

    companion object {
        /**
         * Static, so it outlives a test; the print test clears it before clicking export.
         */
        var adapter: PrintDocumentAdapter? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ReportTest {

    /**
     * Last year, so no seeded day is today.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR) - 1
    /**
     * Expected report row texts in view order: date, day total, check-in line, check-out line and
     * session length.
     */
    private val march5 = listOf("$year-03-05", "2h", "09:00 AM  Check in for work", "11:00 AM  Check out for the day", "2h")
    private val march15 = listOf("$year-03-15", "30m", "01:00 PM  Check in for work", "01:30 PM  Check out for the day", "30m")
    private val november20 = listOf("$year-11-20", "1h 30m", "10:00 AM  Check in for work", "11:30 AM  Check out for the day", "1h 30m")

    @Before
    fun setUp() {
        Constants.runningHour = 0
        seedThreeDays(year)
    }

    @After
    fun tearDown() = stopTimers()

    /** The month history, stepped back to last year. */
    private fun openLastYear(): HistoryActivity {
        val history = openHistory()
        history.iv_backward_btn.performClick()
        return history
    }

    private fun openExport(activity: Activity): Dialog {
        activity.findViewById<View>(R.id.iv_export_report_btn).performClick()
        idle()
        return ShadowDialog.getLatestDialog()
    }

    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        idle()
    }

    private fun pickDate(dialog: Dialog, id: Int, month: Int, day: Int) {
        click(dialog, id)
        // Clicking a date field opens a DatePickerDialog, which is then the latest dialog.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun openNext(from: Activity, type: Class<out Activity>): Activity =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    private fun report(from: Activity) = openNext(from, ReportActivity::class.java)

    @Test
    fun historyReportsTheTitleYearOrAPickedRange() {
        val history = openLastYear()
        var dialog = openExport(history)
        // The label names the year shown in the history title, which is last year after stepping
        // back.
        assertEquals("By Year $year", texts(dialog.findViewById(R.id.txtByMonth)).single())
        click(dialog, R.id.tvSubmit)
        // Submit with no option checked is refused with a toast; Custom with no dates picked is
        // refused with a different one.
        assertEquals("Please Select Any Option!", ShadowToast.getTextOfLatestToast())
        click(dialog, R.id.cbCustom)
        click(dialog, R.id.tvSubmit)
        assertEquals("Please select date interval", ShadowToast.getTextOfLatestToast())

        dialog = openExport(history)
        click(dialog, R.id.cbCustom)
        pickDate(dialog, R.id.edt_start, Calendar.MARCH, 1)
        // An end date before the start date is refused.
        pickDate(dialog, R.id.edt_end, Calendar.FEBRUARY, 20)
        assertEquals("Please select proper date interval", ShadowToast.getTextOfLatestToast())
        pickDate(dialog, R.id.edt_end, Calendar.MARCH, 31)
        click(dialog, R.id.tvSubmit)
        var report = report(history)
        // March 1 to 31 holds two sessions: 120 + 30 = 150 minutes, shown as 2h 30m. November
        // falls outside.
        assertEquals(listOf("Mar 01 - Mar 31, $year", "2h 30m") + march5 + march15, texts(report.findViewById(R.id.txtIntervalDate)) +
            texts(report.findViewById(R.id.txtTotalHour)) + texts(report.findViewById(R.id.rvWeekHistory)))

        dialog = openExport(history)
        click(dialog, R.id.cbByYear)
        click(dialog, R.id.tvSubmit)
        report = report(history)
        // The whole year adds November: 120 + 30 + 90 = 240 minutes, shown as 4h.
        assertEquals(listOf("Jan 01 - Dec 31, $year", "4h") + march5 + march15 + november20, texts(report.findViewById(R.id.txtIntervalDate)) +
            texts(report.findViewById(R.id.txtTotalHour)) + texts(report.findViewById(R.id.rvWeekHistory)))
    }

    @Test
    fun monthDetailReportsTheMonthOnScreen() {
        val history = openLastYear()
        history.year_history_list.findViewHolderForAdapterPosition(Calendar.MARCH)!!.itemView.performClick()
        val detail = openNext(history, HistoryDetailActivity::class.java)
        val dialog = openExport(detail)
        // From a month detail screen the label names the month on screen instead of a year.
        assertEquals("By March Month", texts(dialog.findViewById(R.id.txtByMonth)).single())
        click(dialog, R.id.cbCustom)
        pickDate(dialog, R.id.edt_start, Calendar.SEPTEMBER, 30)
        pickDate(dialog, R.id.edt_end, Calendar.OCTOBER, 1)
        // Picked dates are shown in the custom row as yyyy-MM-dd.
        assertEquals(listOf("$year-09-30", "$year-10-01"), texts(dialog.findViewById(R.id.llCustom)))
        click(dialog, R.id.cbByYear)
        // Even with custom dates picked and By Year checked, the report below still covers only
        // March, the month on screen.
        click(dialog, R.id.tvSubmit)

        val report = report(detail)
        assertEquals(listOf("Mar 01 - Mar 31, $year", "2h 30m") + march5 + march15, texts(report.findViewById(R.id.txtIntervalDate)) +
            texts(report.findViewById(R.id.txtTotalHour)) + texts(report.findViewById(R.id.rvWeekHistory)))
    }

    private fun openPreview(): Activity {
        val history = openLastYear()
        val dialog = openExport(history)
        click(dialog, R.id.cbByYear)
        click(dialog, R.id.tvSubmit)
        val report = report(history)
        report.findViewById<View>(R.id.iv_export_report_btn).performClick()
        // The report screen's own export button opens the preview.
        return openNext(report, CreatePdfActivity::class.java)
    }

    @Test
    fun previewShowsTheSummaryTheFileNameAndTheDays() {
        val preview = openPreview()
        // The file name spells out the report range in dd-MMM-yyyy form.
        assertEquals(listOf("TrackMyHours-01-Jan-$year-to-31-Dec-$year.pdf"), texts(preview.findViewById(R.id.tv_history_title)))
        // In the preview each day shows its date and its total in parentheses, then only the
        // session lines of the report rows, which is why drop(2) removes the date and total.
        assertEquals(listOf("Summary Report for: Jan 01 - Dec 31, $year", "Total worked hours: 4h", "$year-03-05", "(2h)") +
            march5.drop(2) + listOf("$year-03-15", "(30m)") + march15.drop(2) + listOf("$year-11-20", "(1h 30m)") + november20.drop(2),
            texts(preview.findViewById(R.id.mainLayout)))
        preview.findViewById<View>(R.id.iv_back_btn).performClick()
        assertTrue(preview.isFinishing)
    }

    private val reports = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TrackAppReports")

    /** A plain file where the reports folder belongs, so that no PDF can be saved there. */
    private fun blockReports() {
        // Creates Downloads first, which may not exist in the test's storage, before a file is
        // written in it.
        reports.parentFile!!.mkdirs()
        reports.writeText("")
    }

    /** The one PDF under Downloads/TrackAppReports, offered by the chooser the app started. */
    private fun sharedPdf(chooser: Intent): File {
        // listFiles gives null when the path is not a directory, and single() asserts that exactly
        // one PDF was saved.
        val files = reports.listFiles()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent in EXTRA_INTENT, and the file's Uri sits in that
        // intent's EXTRA_STREAM.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        assertEquals(Uri.fromFile(files.single()), shared)
        return files.single()
    }

    @Test
    fun exportWithoutStoragePermissionAsksForItAndSharesThePdfOnceGranted() {
        val preview = openPreview()
        preview.findViewById<View>(R.id.iv_export_report_btn).performClick()

        // Without the permission, the click only requests WRITE_EXTERNAL_STORAGE; the one started
        // activity is the system's permission request.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(preview).lastRequestedPermission.requestedPermissions.toList())
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(preview).nextStartedActivity.action)
        assertNull(shadowOf(preview).nextStartedActivity)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Replays the app's permission callback with request code 1 and a granted result.
        val grant = { preview.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED)) }
        blockReports()
        // With the folder blocked, a grant saves nothing and starts no chooser.
        grant()
        assertNull(shadowOf(preview).nextStartedActivity)

        reports.delete()
        grant()
        val mainLayout = preview.findViewById<View>(R.id.mainLayout)
        // The saved file holds one page the size of mainLayout, so the preview's laid-out view is
        // what gets written.
        assertEquals("PDF stand-in: 1 page(s)\npage 1: ${mainLayout.width}x${mainLayout.height}\n",
            sharedPdf(shadowOf(preview).nextStartedActivity).readText())
        assertNull(shadowOf(preview).nextStartedActivity)
    }

    @Test
    @Config(shadows = [PrintSystem::class])
    fun exportWithStoragePermissionPrintsThroughViewPrintAdapter() {
        // Granted before the preview opens, so the export click goes straight to printing instead
        // of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val preview = openPreview()
        PrintSystem.adapter = null
        preview.findViewById<View>(R.id.iv_export_report_btn).performClick()

        val adapter = PrintSystem.adapter!!
        // A4 at 300 dpi with no margins, handed to the adapter as both old and new attributes.
        val attributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(PrintAttributes.Resolution("pdf", "pdf", 300, 300))
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
        val destination = File(preview.cacheDir, "print.pdf")
        var written: Array<PageRange>? = null
        var failure: CharSequence? = null
        // Lays out, checks the page count, then writes into destination, recording success or
        // failure in the captured variables. destination is deleted first so a file left from an
        // earlier run cannot satisfy the checks.
        val print = {
            var info: PrintDocumentInfo? = null
            adapter.onLayout(attributes, attributes, CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
                override fun onLayoutFinished(documentInfo: PrintDocumentInfo, changed: Boolean) {
                    info = documentInfo
                }
            }, Bundle())
            assertEquals(1, info!!.pageCount)
            destination.delete()
            adapter.onWrite(arrayOf(PageRange.ALL_PAGES),
                ParcelFileDescriptor.open(destination, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_READ_WRITE),
                CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
                    override fun onWriteFinished(pages: Array<PageRange>) {
                        written = pages
                    }

                    override fun onWriteFailed(error: CharSequence?) {
                        failure = error
                    }
                })
        }
        blockReports()
        print()
        // A blocked folder makes the write fail: an error is reported, no pages are written and no
        // chooser is started.
        assertNotNull(failure)
        assertNull(written)
        assertNull(shadowOf(preview).nextStartedActivity)

        reports.delete()
        print()
        assertEquals(1, written!!.size)
        val pdf = "PDF stand-in: 1 page(s)\npage 0: 595x841\n"
        assertEquals(pdf, destination.readText())
        // The text written for the print system and the shared PDF are the same.
        assertEquals(pdf, sharedPdf(shadowOf(preview).nextStartedActivity).readText())
        // No request is made when the permission is already held.
        assertNull(shadowOf(preview).lastRequestedPermission)
    }
}
