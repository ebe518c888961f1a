/*
 * Shows a worked-hours summary (interval, total hours and the shared Constants.finalArrayList
 * records) and exports it. onCreate binds the views in setContent before setListener fills them
 * from the intent extras and registers the click handlers; reversing that order would hit
 * uninitialized lateinit fields. A tap on export checks the storage permission. If it is already
 * held, generateFile hands mainLayout to the print framework. If it is granted through the dialog,
 * onRequestPermissionsResult calls generatePdf instead, which renders mainLayout into a one-page
 * PDF in Downloads and opens a share chooser.
 */
package com.ixdania.trackmyhours.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfDocument.PageInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.print.PrintManager
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixdania.trackmyhours.Adapter.PdfReportHistoryListAdapter
import com.ixdania.trackmyhours.Adapter.ViewPrintAdapter
import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.model.NoScrollRecycler
import com.ixdania.trackmyhours.util.Constants
import com.ixdania.trackmyhours.util.ParamArgs
import com.ixdania.trackmyhours.widgets.TypefaceTextView

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat

class CreatePdfActivity : AppCompatActivity(),View.OnClickListener {

    lateinit var mainLayout: LinearLayout
    lateinit var tv_history_title : TypefaceTextView
    lateinit var iv_export_report_btn : AppCompatImageView
    lateinit var rvCheckInRecord: NoScrollRecycler
    lateinit var rvTableContent: NoScrollRecycler
    /**
     * Assigned to this activity in setListener before any listener is registered, so onClick and
     * generateFile can always read it.
     */
    lateinit var context: Activity
    lateinit var txtSummeryReportFor: TypefaceTextView
    lateinit var txtTotalWorks: TypefaceTextView

    /**
     * PERMISSION_ALL is the request code that onRequestPermissionsResult matches before building
     * the PDF.
     */
    var PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    var PERMISSION_ALL = 1
    /**
     * The start and end dates arrive as yyyy-MM-dd, and setListener rewrites them to dd-MMM-yyyy
     * for the title.
     */
    var startDate = ""
    var endDate = ""
    var total_hour = ""
    var intervalDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_pdf)
        setContent()
        setListener()
    }

    private fun setListener() {
        context = this@CreatePdfActivity

        total_hour = intent.getStringExtra(ParamArgs.TOTAL_HOURS)
        intervalDate = intent.getStringExtra(ParamArgs.INTERVAL_DATE)
        startDate = intent.getStringExtra(ParamArgs.START_DATE)
        endDate = intent.getStringExtra(ParamArgs.END_DATE)

        txtSummeryReportFor.text= "Summary Report for: $intervalDate"
        txtTotalWorks.text= "Total worked hours: $total_hour"

        try {
            // Parsing turns the numeric month into the default locale's short month name, with the
            // day first. If a parse throws, the catch keeps the remaining strings as received: a
            // bad end date leaves the start reformatted and the end raw.
            val sdfDate = SimpleDateFormat("yyyy-MM-dd")
            val sdfTargetDate = SimpleDateFormat("dd-MMM-yyyy")
            startDate = sdfTargetDate.format(sdfDate.parse(startDate))
            endDate = sdfTargetDate.format(sdfDate.parse(endDate))
        } catch (e: Exception) {
        }
        // Empty VM policy so file:// URIs can be shared with other apps
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        // This title is display text only, because generatePdf names the written file by the
        // current time in milliseconds.
        tv_history_title.text = "TrackMyHours-" + startDate + "-to-" + endDate + ".pdf"
        iv_export_report_btn.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_back_btn).setOnClickListener(this)
        rvTableContent.setHasFixedSize(true)
        rvTableContent.setLayoutManager(LinearLayoutManager(this))

        rvCheckInRecord.setHasFixedSize(true)
        rvCheckInRecord.setLayoutManager(LinearLayoutManager(this))
        // The adapter reads the shared static Constants.finalArrayList that the caller filled, and
        // taps on rows do nothing.
        rvCheckInRecord.adapter = PdfReportHistoryListAdapter(
                this, Constants.finalArrayList, object : PdfReportHistoryListAdapter.onItemClickListener {
            override fun onItemClick(view: View, position: Int) {

            }
        })
    }

    private fun setContent() {
        txtSummeryReportFor = findViewById(R.id.txtSummeryReportFor)
        txtTotalWorks = findViewById(R.id.txtTotalWorks)
        iv_export_report_btn = findViewById(R.id.iv_export_report_btn)
        tv_history_title = findViewById(R.id.tv_history_title)
        mainLayout = findViewById(R.id.mainLayout)
        rvTableContent = findViewById(R.id.rvTableContent)
        rvCheckInRecord = findViewById(R.id.rvCheckInRecord)
    }

    override fun onClick(v: View?) {
        // Branches match on view id, and the back button is looked up again on each click rather
        // than cached.
        when (v!!.id) {

            findViewById<AppCompatImageView>(R.id.iv_back_btn).id -> {
                onBackPressed()
            }

            iv_export_report_btn.id -> {
                // The spread operator passes the array as the vararg, so every listed permission
                // must be granted.
                if (!hasPermissions(context, *PERMISSIONS)) {
                    ActivityCompat.requestPermissions(
                            context,
                            PERMISSIONS,
                            PERMISSION_ALL
                    )
                } else {
                    generateFile()
                }
            }

        }
    }

    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * is null. Otherwise it returns false at the first permission that is not granted.
     */
    fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null) {
                for (permission in permissions) {
                    if (ActivityCompat.checkSelfPermission(
                                    context,
                                    permission
                            ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return false
                    }
                }
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is read, and the permission is checked again before the PDF
        // is built and shared.
        if ((requestCode == PERMISSION_ALL
                        && (grantResults.size > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            generatePdf()
        }
    }

    fun generatePdf() {
        // mainLayout must already be laid out, because a zero width or height makes
        // Bitmap.createBitmap throw.
        val viewWidth = mainLayout.width
        val viewHeight = mainLayout.height
        val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        mainLayout.draw(canvas)
        // PdfDocument needs API 19, and below that the rendered bitmap is discarded and nothing is
        // shared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val pdfDocument = PdfDocument()
            // The page is exactly the view's pixel size and is page number 1, so a 1080x2400
            // layout yields a 1080x2400-point page.
            val pageInfo = PageInfo.Builder(viewWidth, viewHeight, 1).create()
            val page = pdfDocument.startPage(pageInfo)
            page.canvas.drawBitmap(bitmap, 0f, 0f, Paint())
            pdfDocument.finishPage(page)
            var file: File? = null
            try {
                val time = System.currentTimeMillis()
                // mkdirs creates both the TrackAppReports folder and any missing parents. The file
                // name is the millisecond time, so a time of 1234 gives TrackAppReports/1234.pdf.
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/TrackAppReports")
                if (!dir.exists()) dir.mkdirs()
                file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/TrackAppReports/" + time + ".pdf")
                // use closes the stream even when writeTo throws, and the catch then closes the
                // document.
                FileOutputStream(file).use { pdfDocument.writeTo(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                // Nothing to share when the file could not be written.
                pdfDocument.close()
                return
            }
            pdfDocument.close()

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "application/pdf"
            intent.putExtra(Intent.EXTRA_SUBJECT, "")
            // Reached only when the file was written in full.
            if (file != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }
            // The chooser lets the user pick any app that accepts application/pdf, with an empty
            // subject.
            startActivity(Intent.createChooser(intent, "Sending email..."))
        }
    }

    fun generateFile() {
        // The print service shows the system print dialog, and passing null attributes leaves page
        // settings to the defaults.
        val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
        val jobName: String = "print_any_view_job_name"
        // The adapter gets the live mainLayout view, so it prints whatever the screen currently
        // shows.
        val printerAdapter: ViewPrintAdapter = ViewPrintAdapter(context, findViewById<View>(R.id.mainLayout))
        printManager.print(jobName, printerAdapter, null)
    }
}
