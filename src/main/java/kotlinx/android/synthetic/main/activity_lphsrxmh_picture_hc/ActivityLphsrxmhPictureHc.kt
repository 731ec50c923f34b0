/*
 * Extension properties on any Activity that return the views of this layout by id. Each getter
 * calls findViewById on every access, so nothing is cached. The lookup runs in whatever content
 * view the activity shows at that moment. The result is cast to the declared widget type, so an id
 * bound to a different widget class fails at the access.
 */
package kotlinx.android.synthetic.main.activity_lphsrxmh_picture_hc

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tj.battery.szcjsd.R

/*
 * The views of layout activity_lphsrxmh_picture_hc by their ids, as the Kotlin Android Extensions
 * plugin (no longer available) gave them to LPHSRxmhPictureHcActivity.
 */
val Activity.rl: RelativeLayout get() = findViewById(R.id.rl)
val Activity.iv_picture: ImageView get() = findViewById(R.id.iv_picture)
val Activity.iv_yuantu: ImageView get() = findViewById(R.id.iv_yuantu)
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
val Activity.tv_save: TextView get() = findViewById(R.id.tv_save)
/**
 * The six view_select_ ids are typed as plain View, so only View members are available without a
 * further cast.
 */
val Activity.view_select_0: View get() = findViewById(R.id.view_select_0)
val Activity.view_select_1: View get() = findViewById(R.id.view_select_1)
val Activity.view_select_2: View get() = findViewById(R.id.view_select_2)
val Activity.view_select_3: View get() = findViewById(R.id.view_select_3)
val Activity.view_select_4: View get() = findViewById(R.id.view_select_4)
val Activity.view_select_5: View get() = findViewById(R.id.view_select_5)
val Activity.rl_yutu: RelativeLayout get() = findViewById(R.id.rl_yutu)
val Activity.rl_rmf: RelativeLayout get() = findViewById(R.id.rl_rmf)
val Activity.rl_qtrmf: RelativeLayout get() = findViewById(R.id.rl_qtrmf)
val Activity.rl_qtgmf: RelativeLayout get() = findViewById(R.id.rl_qtgmf)
val Activity.rl_fgmh: RelativeLayout get() = findViewById(R.id.rl_fgmh)
val Activity.rl_mengm: RelativeLayout get() = findViewById(R.id.rl_mengm)
