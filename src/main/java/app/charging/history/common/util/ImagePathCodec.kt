/*
 * Converts pictures to and from Base64. encodePath reads a whole file through
 * ImageFileHelper.toFile, and resolvePath writes the decoded bytes to one fixed cache file. Every
 * resolvePath call overwrites that same file, so a path returned earlier shows the newest picture.
 */
package app.charging.history.common.util

import android.util.Base64
import app.security.aes.Base64Decoder
import com.tj.battery.szcjsd.app.CJSDMyApplication
import java.io.File

/**
 * Moves a picture between a file and the Base64 text the visual service sends and answers.
 */
object ImagePathCodec {

    /** The bytes of the file at the path (or file:// text) as one line of Base64. */
    fun encodePath(path: String?): String =
        Base64.encodeToString(ImageFileHelper.toFile(path).readBytes(), Base64.NO_WRAP)

    /**
     * Writes the picture carried as Base64 into the cache and returns that file's path, which
     * ImageFileHelper.decodeBitmap reads. Text that is no Base64 gives "", which decodes to no
     * image.
     */
    fun resolvePath(base64: String): String {
        val bytes = try {
            // Only an IllegalArgumentException from the decoder leads to ""; any other failure
            // propagates to the caller.
            Base64Decoder.toBytes(base64)
        } catch (e: IllegalArgumentException) {
            return ""
        }
        val file = File(CJSDMyApplication.CONTEXT.cacheDir, "cartoon_result")
        // writeBytes replaces the whole file, so no bytes from an earlier, longer picture remain.
        file.writeBytes(bytes)
        return file.absolutePath
    }
}
