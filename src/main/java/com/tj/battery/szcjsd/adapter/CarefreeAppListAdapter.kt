/*
 * Binds AppListBean rows into home_appcommon_function, loading only each item's icon into
 * iv_app_icon with Glide. No other view in the row is set.
 */
package com.tj.battery.szcjsd.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.AppListBean

class CarefreeAppListAdapter(private val mcontext: Context) :
    BaseQuickAdapter<AppListBean, BaseViewHolder>(R.layout.home_appcommon_function) {


    override fun convert(holder: BaseViewHolder, item: AppListBean) {
        Glide.with(mcontext)
            .load(item.icon)
            .into(holder.getView<ImageView>(R.id.iv_app_icon))


    }
}
