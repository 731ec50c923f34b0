/*
 * Shows a row of app icons: each item is a Drawable that Glide loads into the iv_icon ImageView of
 * the view_cleaner_app_soft_item layout, using the Context given at construction.
 */
package com.tj.battery.szcjsd.ui.phonecool

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.battery.szcjsd.R

class CJSDAppListAdapter(private val mcontext: Context) :
    BaseQuickAdapter<Drawable, BaseViewHolder>(R.layout.view_cleaner_app_soft_item) {
    override fun convert(holder: BaseViewHolder, item: Drawable) {
        Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.iv_icon))
    }
}
