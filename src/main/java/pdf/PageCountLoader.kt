/*
 * Opens the document at the given path through the activity's content resolver on the IO
 * dispatcher, reads its page count with PdfRenderer and returns it. The result is null when no
 * descriptor comes back or the file is not found. The count and elapsed time are printed.
 */
package pdf

import android.app.Activity
import android.graphics.pdf.PdfRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.io.FileNotFoundException

suspend fun countPages(path: String?, activity: Activity): Int? {
    var pageCount: Int? = null
    withContext(Dispatchers.IO) {
        val startTime = System.nanoTime()
        val fileDescriptor =
            activity.contentResolver.openFileDescriptor(FileUriBuilder().build(path!!), "r")
        try {
            // Lets a cancelled caller stop here before the renderer is built.
            yield()
            if(fileDescriptor != null){
                val pdfRenderer = fileDescriptor.let { PdfRenderer(it) }
                pageCount = pdfRenderer.pageCount
                pdfRenderer.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } finally {
            fileDescriptor?.close()
        }
        println(pageCount)
        val endTime = System.nanoTime()
        println("Elapsed time in nanoseconds: ${endTime - startTime}")
    }
    return pageCount

}
