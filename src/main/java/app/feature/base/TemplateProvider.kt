/*
 * Abstract contract for building an item view and finding four slot views inside a BaseViewHolder.
 * All five methods may return null, so a caller must handle a missing view.
 */
package app.feature.base

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Base of the item-template providers: the item view and its four content slots.
 */
abstract class TemplateProvider {
    abstract fun getFirstView(holder: BaseViewHolder): View?

    abstract fun getSecondView(holder: BaseViewHolder): View?

    abstract fun getThirdView(holder: BaseViewHolder): View?

    abstract fun getFourthView(holder: BaseViewHolder): View?

    abstract fun getItemView(parent: ViewGroup): View?
}
