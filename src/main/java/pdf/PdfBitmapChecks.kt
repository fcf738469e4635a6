package pdf

import android.app.Activity
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Tries to open the file at [path] with [PdfRenderer].
 * Returns a list of two values: whether the file is renderable, and whether a security error occurred.
 */
suspend fun checkPdfFile(path: String, activity: Activity): List<Boolean?> {
    var checkError: Boolean? = null
    var isPdfRenderable: Boolean? = null

    withContext(Dispatchers.IO) {
        val startTime = System.nanoTime()
        // Opened outside the try, so a failure here reaches the caller rather than marking the
        // file unrenderable.
        val fileDescriptor: ParcelFileDescriptor? = activity.contentResolver.openFileDescriptor(FileUriBuilder().buildUri(path), "r")
        try {
            yield()
            // A null descriptor leaves both results null.
            fileDescriptor?.let {
                val renderer = PdfRenderer(it)
                renderer.close()
                it.close()

                isPdfRenderable = true
                checkError = false
            }
        } catch (e: SecurityException) {
            // A security error still counts as renderable; only checkError reports it.
            isPdfRenderable = true
            checkError = true
            Log.d("PdfBitmapsPlugin", e.stackTraceToString())
        } catch (e: Exception) {
            // checkError stays null here, so this returns [false, null].
            isPdfRenderable = false
            Log.d("PdfBitmapsPlugin", e.stackTraceToString())
        } finally {
            fileDescriptor?.close()
        }

        val endTime = System.nanoTime() // Record end time
        val elapsedTime = endTime - startTime // Calculate difference
        println("Elapsed time in nanoseconds: $elapsedTime")
    }

    return listOf(isPdfRenderable, checkError)
}
