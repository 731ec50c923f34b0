/*
 * Maps one banner template to its inflated row layout and to four container views inside it, each
 * found by resource ID on the row's view holder.
 */
package app.feature.template.provider

import android.view.View
import android.view.ViewGroup

import app.feature.base.TemplateProvider
import app.feature.template.ViewInflater
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.battery.szcjsd.R

/**
 * Supplies the item layout and its four content slots for this template.
 */
class AdBannerProvider : TemplateProvider() {

    /**
     * The slot getters only find their views in a holder built on the layout that getItemView
     * inflates.
     */
    override fun getFirstView(holder: BaseViewHolder): View? {
        return holder.getView(R.id.flAd1)
    }

    override fun getSecondView(holder: BaseViewHolder): View? {
        return holder.getView(R.id.fl_black_group)
    }

    override fun getThirdView(holder: BaseViewHolder): View? {
        return holder.getView(R.id.fl_black_group_3)
    }

    override fun getFourthView(holder: BaseViewHolder): View? {
        return holder.getView(R.id.fl_black_group_2)
    }

    /**
     * Inflates against parent without attaching, so the caller adds the row itself.
     */
    override fun getItemView(parent: ViewGroup): View? {
        return ViewInflater.inflateWithoutAttachToRoot(
            parent,
            R.layout.item_mutil_map_template6
        )
    }

}
