/*
 * Starts the H5 screen with url, title and type as intent extras, after switching on cookie
 * acceptance through WebEnvironment.
 */
package lib.util.web

import android.content.Context
import android.content.Intent

import com.tj.battery.szcjsd.ui.web.CJSDH5Activity

object DocumentHelper {
    /**
     * 在H5页面中打开链接
     */
    fun openH5(context: Context, url: String?, title: String?, type: Int = 0) {
        val intent = Intent()
        // Null url or title is stored as a null extra; type defaults to 0 when omitted.
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        // Runs before startActivity, so cookies are already accepted when the screen first loads.
        WebEnvironment.prepare(context)
        // Explicit target, so only CJSDH5Activity receives these extras.
        intent.setClass(context, CJSDH5Activity::class.java)
        context.startActivity(intent)
    }
}
