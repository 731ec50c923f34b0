/*
 * Inflates layouts through the parent's context, so the parent's theme applies. Not attaching
 * leaves adding the view to whoever owns the parent, as list adapters require.
 */
package app.feature.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

object ViewInflater {
    /** Inflates the layout with the parent's layout params, not attached to it. */
    fun inflateWithoutAttachToRoot(parent: ViewGroup, @LayoutRes layoutId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
}
