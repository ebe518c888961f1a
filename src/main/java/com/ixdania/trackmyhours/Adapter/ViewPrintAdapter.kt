/*
 * Prints a single view as a one-page PDF, with the framework calling onLayout, then onWrite, then
 * onFinish. onLayout creates a PrintedPdfDocument sized by the chosen print attributes and
 * declares one page. onWrite renders the view into a bitmap, scales and centers it on that page,
 * and writes the PDF both to the framework's destination and to a timestamped file under
 * Downloads/TrackAppReports, then opens a share chooser for that file. mDocument is the state the
 * three callbacks share.
 */
package com.ixdania.trackmyhours.Adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import android.view.View

import java.io.File
import java.io.FileOutputStream

class ViewPrintAdapter(private val mContext: Context, private val mView: View) :
    PrintDocumentAdapter() {
    /**
     * Created in onLayout and used by onWrite, which depends on onLayout having run first; closed
     * on the next layout or in onFinish.
     */
    private var mDocument: PrintedPdfDocument? = null
    override fun onLayout(
        oldAttributes: PrintAttributes, newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal, callback: LayoutResultCallback,
        extras: Bundle
    ) {
        // A new layout can bring a new page size or margins, so the old document is closed and
        // rebuilt from newAttributes.
        mDocument?.close()
        mDocument = PrintedPdfDocument(mContext, newAttributes)
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled()
            return
        }
        val builder: PrintDocumentInfo.Builder =
            PrintDocumentInfo.Builder("print_output.pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(1)
        val info: PrintDocumentInfo = builder.build()
        // true marks the layout as changed, so the framework asks for a fresh write.
        callback.onLayoutFinished(info, true)
    }

    override fun onWrite(
        pages: Array<PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        val page: PdfDocument.Page = mDocument!!.startPage(0)
        val height = mView.getHeight()
        val width = mView.getWidth()

        // The view must already be laid out with nonzero width and height, since createBitmap
        // rejects zero dimensions.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c: Canvas = Canvas(bitmap)
        mView.draw(c)
        val source = Rect(0, 0, mView.getWidth(), mView.getHeight())

        // For example, a 595x842 page and a 1190x842 view give min(0.5, 1) = 0.5, so a view
        // larger than the page shrinks to fit it.
        val pageWidth: Int = page.getCanvas().getWidth()
        val pageHeight: Int = page.getCanvas().getHeight()

        val vWidth: Int = source.width()
        val vHeight: Int = source.height()

        // Largest scale at which the view still fits on the page
        val scale: Float = Math.min(pageWidth.toFloat() / vWidth, pageHeight.toFloat() / vHeight)

        // Center the scaled view on the page
        val destRect = RectF(
            (pageWidth / 2 - vWidth * scale / 2).toFloat(),
            (pageHeight / 2 - vHeight * scale / 2).toFloat(),
            (pageWidth / 2 + vWidth * scale / 2).toFloat(),
            (pageHeight / 2 + vHeight * scale / 2).toFloat()
        )
        var file: File? = null

        // Continuing the example above, the integer halves 297 and 421 give destRect from -0.5 to
        // 594.5 across and 210.5 to 631.5 down, which centers the 595x421 scaled view on the page.
        page.getCanvas().drawBitmap(bitmap, source, destRect, null)

        // Finishing the page commits what was drawn on its canvas to the document before it is
        // written out.
        mDocument!!.finishPage(page)

        try {
            // The print output itself goes to the destination the framework hands over.
            mDocument!!.writeTo(FileOutputStream(destination.fileDescriptor))
            val root = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .toString() + "/TrackAppReports"
            )
            if (!root.exists()) {
                root.mkdirs()
            }
            // The millisecond timestamp names the copy, so each print saves a separate file.
            val n = System.currentTimeMillis()

// Assign file name
            val fname = "$n.pdf"

// Create a new file and write into it using file output stream
            file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .toString() + "/TrackAppReports/$fname"
            )
            val fos: FileOutputStream = FileOutputStream(file)

            // use closes the copy's stream even if writeTo throws.
            fos.use { mDocument!!.writeTo(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure in either write ends here, reporting the error and skipping the share
            // step.
            callback.onWriteFailed(e.toString())
            return
        }
        val shareIntent = Intent(
            Intent.ACTION_SEND
        )

        shareIntent.type = "application/pdf"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        // The file was written above, or the write was reported as failed.
        if (file != null) shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        mContext.startActivity(Intent.createChooser(shareIntent, "Sending email..."))
        // Reports page 0 as written, matching the single page declared in onLayout.
        callback.onWriteFinished(arrayOf<PageRange>(PageRange(0, 0)))
    }

    override fun onFinish() {
        mDocument?.close()
    }
}
