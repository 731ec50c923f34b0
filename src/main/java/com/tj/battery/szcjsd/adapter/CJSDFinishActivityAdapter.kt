/*
 * Builds a results list with two row types. Type 1 rows host a native ad loaded into their
 * container. Type 2 rows show a feature card chosen by item.itemId, with a status line built
 * around a randomly generated figure, an icon, a colored title and a tinted action button. The
 * init block registers the layout for each type when the adapter is created. A type-2 row whose
 * itemId is not 2, 3 or 11 is left as its layout or a previous binding set it.
 */
package com.tj.battery.szcjsd.adapter

import android.app.Activity
import android.graphics.Color
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.CJSDFinishBean
import java.util.Random

import androidx.core.view.ViewCompat

import app.base.ui.ads.util.loadGGNative

class CJSDFinishActivityAdapter : BaseMultiItemQuickAdapter<CJSDFinishBean, BaseViewHolder>() {

    override fun convert(holder: BaseViewHolder, item: CJSDFinishBean) {
        when (holder.itemViewType) {
            1 -> {
                (context as Activity).loadGGNative(holder.getView(R.id.container))
            }
            2 -> {
                when (item.itemId) {
                    2 -> {
                        val spanUtils = com.blankj.utilcode.util.SpanUtils.with(holder.getView(R.id.tv_phone_status))
                        spanUtils.append("内存被占用")
                        // The figure is random, not measured: nextInt(200) gives 0 to 199, so the
                        // text reads 200 to 399 MB. For example, a draw of 57 shows as 257MB,
                        // colored and bold.
                        spanUtils.append((Random().nextInt(200) + 200).toString() + "MB").setForegroundColor(Color.parseColor("#FD1E23")).setBold()
                        spanUtils.append("，拖慢手机").create()
                        holder.setImageResource(R.id.iv_feature_icon, R.mipmap.icon_home_speed)
                        holder.setText(R.id.tv_title, "手机加速")
                        holder.setTextColor(R.id.tv_title, Color.parseColor("#FEBE35"))
                        val tvStatus = holder.getView<TextView>(R.id.tv_button)
                        // Tinting is skipped when the button has no background; otherwise the
                        // drawable is mutated, so the tint stays off the state other buttons share,
                        // and set back on the button.
                        val background = tvStatus.background?.mutate()
                        if (background != null) {
                            DrawableCompat.setTint(background, Color.parseColor("#FEBE35"))
                            ViewCompat.setBackground(tvStatus, background)
                        }
                        tvStatus.text = "立即加速"
                    }
                    3 -> {
                        val spanUtils1 = com.blankj.utilcode.util.SpanUtils.with(holder.getView(R.id.tv_phone_status))
                        // nextInt(5)+2 gives 2 to 6 apps. Only the count is colored, and unlike
                        // the other cards it is not bold.
                        spanUtils1.append((Random().nextInt(5) + 2).toString() + "个").setForegroundColor(Color.parseColor("#FD1E23"))
                        spanUtils1.append("应用正在耗电")
                        // create() applies the built spans to tv_phone_status. In the itemId 2
                        // branch, it is chained onto the last append instead.
                        spanUtils1.create()
                        holder.setImageResource(R.id.iv_feature_icon, R.mipmap.icon_power_saving)
                        holder.setText(R.id.tv_title, "一键省电")
                        holder.setTextColor(R.id.tv_title, Color.parseColor("#11D5E2"))
                        val tvStatus = holder.getView<TextView>(R.id.tv_button)
                        // These are the same mutate-then-tint steps as the itemId 2 card, using
                        // this card's color.
                        val background = tvStatus.background?.mutate()
                        if (background != null) {
                            DrawableCompat.setTint(background, Color.parseColor("#11D5E2"))
                            ViewCompat.setBackground(tvStatus, background)
                        }
                        tvStatus.text = "立即处理"
                    }

                    11 -> {
                        val spanUtils2 = com.blankj.utilcode.util.SpanUtils.with(holder.getView(R.id.tv_phone_status))
                        spanUtils2.append("警告！手机温度")
                        // The temperature is random too: nextInt(20)+20 yields 20 to 39°C.
                        spanUtils2.append((Random().nextInt(20) + 20).toString() + "°C").setForegroundColor(Color.parseColor("#FD1E23")).setBold()
                        spanUtils2.append("，请尽快降温")
                        spanUtils2.create()
                        holder.setImageResource(R.id.iv_feature_icon, R.mipmap.icon_cool_down)
                        holder.setText(R.id.tv_title, "电池降温")
                        holder.setTextColor(R.id.tv_title, Color.parseColor("#1096FA"))
                        val tvStatus = holder.getView<TextView>(R.id.tv_button)
                        val background = tvStatus.background?.mutate()
                        if (background != null) {
                            DrawableCompat.setTint(background, Color.parseColor("#1096FA"))
                            ViewCompat.setBackground(tvStatus, background)
                        }
                        tvStatus.text = "立即降温"
                    }
                }
            }
        }
    }

    /**
     * Maps the two view types that convert switches on to their layouts; the mapping is fixed
     * once, at construction.
     */
    init {
        addItemType(2, R.layout.item_finish_feature_content)
        addItemType(1, R.layout.item_finish_native_banner)
    }
}
