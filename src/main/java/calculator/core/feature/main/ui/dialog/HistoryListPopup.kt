/*
 * A full-width popup whose content is inflated from the layout the caller passes. The constructor
 * inflates it, lets ViewCallback.onViewCreated bind it, installs it as content, and sets size,
 * focus and dismissal. Showing the popup is left to the caller.
 */
package calculator.core.feature.main.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.LayoutRes
import app.charging.history.Logger

class HistoryListPopup(
    context: Context,
    val callback: ViewCallback,
    @LayoutRes layout: Int,
    pHeight: Int
) : PopupWindow(context) {

    /**
     * Public so the caller can still reach the inflated views after construction.
     */
    val popupView: View

    init {

        Logger.log("pop real height=$pHeight")
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        // Inflated without a parent, so the root's XML layout width and height are not applied;
        // the sizes set below decide.
        popupView = inflater.inflate(layout, null)

        // Runs before setContentView and before any size is set, so the caller can find and bind
        // child views while the popup is still unattached.
        callback.onViewCreated(popupView)

        setContentView(popupView)

        // Full width; the height is whatever the caller passes, with no adjustment.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = pHeight
        this.isFocusable = true
        // A fully transparent background, together with focusable and outside-touchable, lets a
        // tap outside or the back key dismiss the popup.
        val dw = ColorDrawable(0x00000000)
        this.setBackgroundDrawable(dw)
        this.isOutsideTouchable = true

    }

    interface ViewCallback {
        fun onViewCreated(view: View)
    }
}
