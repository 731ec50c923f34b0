package ui.view.ext

import android.view.View

object CharHelper {
    fun setBackgroundResource(view: View, resId: Int) = view.setBackgroundResource(resId)
}
