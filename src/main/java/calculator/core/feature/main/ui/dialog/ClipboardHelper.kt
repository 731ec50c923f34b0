/*
 * Puts text on the system clipboard through the application-wide context and confirms with a short
 * toast, so callers need no Context of their own.
 */
package calculator.core.feature.main.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.tj.battery.szcjsd.app.CJSDMyApplication

object ClipboardHelper {
    fun copy(content: String) {
        val cmb = CJSDMyApplication.CONTEXT.getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        cmb.setPrimaryClip(
            ClipData.newPlainText(
                "Label",
                if (TextUtils.isEmpty(content)) "0" else content
            )
        )
        Toast.makeText(CJSDMyApplication.CONTEXT, "复制成功", Toast.LENGTH_SHORT).show()
    }
}
