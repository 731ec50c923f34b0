package com.tj.battery.szcjsd.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.UnitListBean

class AppUnitListAdapter(private val mcontext: Context) :
    BaseQuickAdapter<UnitListBean, BaseViewHolder>(R.layout.home_common_function) {


    /**
     * Glide ties this load to mcontext's lifecycle and replaces any earlier load on the recycled
     * iv_icon.
     */
    override fun convert(holder: BaseViewHolder, item: UnitListBean) {
        Glide.with(mcontext)
            .load(item.icon)
            .into(holder.getView<View>(R.id.iv_icon) as ImageView)

        holder.setText(R.id.tv_app_label, item.label)
    }
}
