/*
 * Converts between plain paths and file: texts, and reads and writes image files. toFile is the
 * common entry, and decodeBitmap uses it so either form works. saveBitmap writes a new JPEG and
 * returns a plain path, which toFileUri can turn into file: text.
 */
package app.charging.history.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Image files of the picture screen. A picture is named by its path or by its file:// text; both
 * forms are accepted wherever one is read.
 */
object ImageFileHelper {

    fun toFile(path: String?): File {
        // A null path becomes an empty one, and so does a file: text whose Uri has no path.
        val text = path ?: ""
        // Uri parsing decodes the file: text, so escaped characters such as %20 become the real
        // name characters.
        return if (text.startsWith("file:")) File(Uri.parse(text).path ?: "") else File(text)
    }

    /** The file:// form of a path; a file:// text stays as it is. */
    fun toFileUri(path: String?): String? {
        if (path == null || path.startsWith("file:")) return path
        return Uri.fromFile(File(path)).toString()
    }

    /** The image of the file, or null when it is missing or no image. */
    fun decodeBitmap(path: String?): Bitmap? {
        val file = toFile(path)
        // A directory or a missing file gives null before any stream is opened.
        if (!file.isFile) return null
        // use closes the stream even when decoding throws.
        return file.inputStream().buffered().use { BitmapFactory.decodeStream(it) }
    }

    /**
     * Writes the bitmap as a JPEG into the shared Pictures folder, where gallery apps find it, and
     * returns the file's absolute path. No bitmap (an image that did not decode) is an IOException.
     */
    fun saveBitmap(bitmap: Bitmap?, context: Context): String {
        if (bitmap == null) throw IOException("no image to save")
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Creates Pictures if it does not exist yet. The result is ignored, so a folder that
        // cannot be made surfaces as the FileOutputStream's exception.
        dir.mkdirs()
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }
}
