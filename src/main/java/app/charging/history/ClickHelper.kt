/*
 * Binds a view's RxView click stream to a callback through throttleFirst, so the first click in
 * each window runs and later clicks inside that window are dropped.
 */
package app.charging.history

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ClickHelper {

    // 绑定防重复点击
    fun bindThrottledClick(
        view: View,
        onEvent: EventCallback,
    ) {
        RxView.clicks(view).throttleFirst(
            300,
            TimeUnit.MILLISECONDS
        )
            .subscribe {
                onEvent()
            }
    }

    // 绑定防重复点击
    fun bindSlowClick(
        view: View,
        onEvent: EventCallback,
    ) {
        // Same binding, but with a two-second window instead of 300 milliseconds.
        RxView.clicks(view).throttleFirst(
            2,
            TimeUnit.SECONDS
        )
            .subscribe {
                onEvent()
            }
    }

    private var lastEvent: EventCallback? = null

    /**
     * The same throttled click, for a lambda or for one of the listener types below.
     */
    fun setOnClick(view: View, onClick: () -> Unit) = bindThrottledClick(view) { onClick() }

    fun setOnClick(view: View, listener: OnClickListener) = bindThrottledClick(view) { listener.onClick() }

    fun interface OnClickListener {
        fun onClick()
    }

    fun interface OnEvent {
        fun onEventClick()
    }

    /**
     * The invoke operator lets a value be called as onEvent(), and as a fun interface it accepts a
     * lambda in its place.
     */
    fun interface EventCallback {

        operator fun invoke()
    }
}
