/*
 * Toggles the iv_check button on the mine screen and saves its new selected state through
 * CJSDAConfig.
 */
package com.tj.battery.szcjsd.ui.mine

import android.widget.ImageButton
import com.tj.battery.szcjsd.R
import app.config.CJSDAConfig
import app.base.ui.ads.util.loadInter

/**
 * A function type rather than ClickHelper.OnEvent, so callers invoke it with an ImageButton.
 */
class CheckAction(private val activity: MineActivity) : (ImageButton) -> Unit {

    override operator fun invoke(button: ImageButton) {
        activity.loadInter {
            // The state is flipped before it is read back, so setAgreed gets the new value: an
            // unselected box becomes selected and stores true.
            activity.findViewById<ImageButton>(R.id.iv_check).isSelected =
                !activity.findViewById<ImageButton>(R.id.iv_check).isSelected
            CJSDAConfig.getInstance()
                .setAgreed(activity.findViewById<ImageButton>(R.id.iv_check).isSelected)
        }
    }
}
