package extensions.views.props

import android.widget.TextView
import org.jetbrains.anko.textColorResource

object ViewProps {
    fun setTextColorResource(view: TextView, colorId: Int) {
        view.textColorResource = colorId
    }
}
