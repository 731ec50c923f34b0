package com.tj.battery.szcjsd.ui.phonecool

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.CJSDPhoneCpuScanBean

class CJSDPhohoCpuAdapter(mcontext: Context) : BaseQuickAdapter<CJSDPhoneCpuScanBean, BaseViewHolder>(R.layout.view_cleaner_cpu_item) {
    override fun convert(holder: BaseViewHolder, item: CJSDPhoneCpuScanBean) {
        holder.setText(R.id.tv_name, item.content)
        // Incomplete items show tv_bufang and hide the select icon, and complete ones do the reverse.
        // Setting both views resets recycled rows.
        if (item.isComplate.not()) {
            holder.setVisible(R.id.tv_bufang, true)
            holder.setGone(R.id.iv_select, true)
        } else {
            holder.setGone(R.id.tv_bufang, true)
            holder.setVisible(R.id.iv_select, true)
        }
    }
}
