/*
 * Binds UnitListBean rows into the home_common_function layout: Glide loads each item's icon into
 * iv_icon, and its label fills tv_app_label.
 */
package com.tj.battery.szcjsd.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.UnitListBean

class AppUnitListAdapter(private val mcontext: Context) :
    BaseQuickAdapter<UnitListBean, BaseViewHolder>(R.layout.home_common_function) {


    /**
     * Glide is tied to the context given to the constructor rather than to the holder's view, so
     * each load follows that context's lifecycle.
     */
    override fun convert(holder: BaseViewHolder, item: UnitListBean) {
        Glide.with(mcontext)
            .load(item.icon)
            .into(holder.getView<ImageView>(R.id.iv_icon))

        holder.setText(R.id.tv_app_label, item.label)
    }
}
