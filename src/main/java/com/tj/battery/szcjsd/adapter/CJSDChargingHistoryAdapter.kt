/*
 * Fills grid cells with day numbers and marks the days for which ChargingHistory.hasHistoryOnDay
 * returns true. Items arrive as Any and are cast to Number, so any numeric type works, but a
 * non-number throws ClassCastException.
 */
package com.tj.battery.szcjsd.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.battery.szcjsd.R

import app.charging.history.ChargingHistory

class CJSDChargingHistoryAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_history) {

    override fun convert(holder: BaseViewHolder, item: Any ) {
        // toInt truncates, so an item of 3.7 is shown and looked up as day 3.
        convertItem(holder, (item as Number).toInt())
    }

    fun convertItem(holder: BaseViewHolder, item: Int) {
        // An entry of -1 is a blank cell: a recycled row drops the day and the marker it last showed.
        if (item == -1) {
            holder.setText(R.id.tv_percent, "")
            holder.getView<ImageView>(R.id.iv_high_light).visibility = View.INVISIBLE
            return
        }
        holder.setText(R.id.tv_percent, item.toString())

        // Both branches set the text color and the highlight visibility, so a recycled row never
        // keeps the previous day's marking.
        if (ChargingHistory.hasHistoryOnDay(item)){
            holder.setTextColor(R.id.tv_percent, context.resources.getColor(R.color.color_fd1e23))
            holder.getView<ImageView>(R.id.iv_high_light).visibility = View.VISIBLE

        } else {
            holder.setTextColor(R.id.tv_percent, context.resources.getColor(R.color.color_6e7176))
            holder.getView<ImageView>(R.id.iv_high_light).visibility = View.INVISIBLE

        }
    }
}
