/*
 * Abstract listener that a compressor reports to. A subclass must implement all three methods, and
 * compressedFile may be null.
 */
package app.image.compress

import java.io.File

/**
 * The steps of one compression: onStart before the work, then onSuccess with the compressed file
 * or onError.
 */
abstract class FileCallback {
    abstract fun onStart()

    abstract fun onSuccess(compressedFile: File?)

    abstract fun onError(throwable: Throwable)
}
