/*
 * Turns an image file into a smaller JPEG file in a fixed call order. create builds the object,
 * setCompressLevel may change the level, and compress reports onStart on the calling thread. It
 * then runs compressNow on a new thread and posts to the main looper either onSuccess with the
 * written file or onError with any Throwable. compressNow decodes the file twice: first for its
 * size alone, then as a bitmap sampled down by that size.
 */
package app.image.compress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Compresses one image file into a JPEG in the app's cache, on a worker thread. The image is
 * scaled down by halves until its longer side is at most MAX_SIDE pixels, and written with the
 * JPEG quality 100 - 10 x level (at least 10). The callback's result steps run on the main thread.
 */
class ImageCompressor private constructor(private val context: Context, private val file: File) {

    /**
     * The level is not range-checked: 0 gives quality 100, 3 gives 70, and 9 or more hits the
     * floor of 10.
     */
    private var level = 1

    fun setCompressLevel(level: Int): ImageCompressor {
        this.level = level
        return this
    }

    fun compress(callback: FileCallback) {
        callback.onStart()
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val compressed = compressNow()
                main.post { callback.onSuccess(compressed) }
            } catch (e: Throwable) {
                main.post { callback.onError(e) }
            }
        }.start()
    }

    private fun compressNow(): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        decode(bounds)
        var sample = 1
        // The sample doubles until the longer side fits, using integer division: for a 4000 x 3000
        // image the longer side goes 4000, 2000, then 1000, so sample is 4. If the bounds decode
        // fails, outWidth stays -1 and sample stays 1.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2
        }
        val bitmap = decode(BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("not an image: $file")
        val dir = File(context.cacheDir, "compress")
        dir.mkdirs()
        val out = File(dir, "compress_" + System.currentTimeMillis() + ".jpg")
        // use closes the stream even when compress throws, and that exception reaches onError.
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, (100 - 10 * level).coerceAtLeast(10), it) }
        return out
    }

    private fun decode(options: BitmapFactory.Options): Bitmap? =
        file.inputStream().buffered().use { BitmapFactory.decodeStream(it, null, options) }

    companion object {
        private const val MAX_SIDE = 1280

        @JvmStatic
        fun create(context: Context, file: File): ImageCompressor = ImageCompressor(context, file)
    }
}
