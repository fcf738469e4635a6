/*
 * Reads the width and height of one page of the document at the given path and returns them as a
 * two-element list, width first. The list stays empty when no descriptor comes back or the file is
 * not found. The work runs on the IO dispatcher, and the elapsed time is printed.
 */
package pdf

import android.app.Activity
import android.graphics.pdf.PdfRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.io.FileNotFoundException

suspend fun loadPageSizes(path: String, pageNumber: Int, activity: Activity): List<Int> {
    val pageSizes = mutableListOf<Int>()
    withContext(Dispatchers.IO) {
        val startTime = System.nanoTime()
        val fileDescriptor =
            activity.contentResolver.openFileDescriptor(FileUriBuilder().build(path), "r")
        try {
            yield()
            if(fileDescriptor != null){
                val pdfRenderer = fileDescriptor.let { PdfRenderer(it) }
                try {
                    // Page numbers are 1-based, PdfRenderer indices are 0-based
                    pdfRenderer.openPage(pageNumber-1).apply {
                        pageSizes.add(width)
                        pageSizes.add(height)
                        close()
                    }
                } finally {
                    // Runs even when openPage throws, so the renderer is always released.
                    pdfRenderer.close()
                }
                fileDescriptor?.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } finally {
            fileDescriptor?.close()
        }
        val endTime = System.nanoTime()
        println("Elapsed time in nanoseconds: ${endTime - startTime}")
    }
    return pageSizes
}
