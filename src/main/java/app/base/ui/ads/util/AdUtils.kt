/*
 * Top-level helpers shared by screens: checkLogin reads the stored login flag through isLoggedIn
 * and either runs the caller's action or opens the phone-login screen via goLogin. isValidPhone
 * and maskPhoneNumber check and hide phone numbers, and click gives a typed click listener. The
 * reward, interstitial and full-screen load functions invoke their callback synchronously, before
 * they return.
 */
package app.base.ui.ads.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.charging.history.Prefs
import com.tj.battery.szcjsd.ui.login.CDLoginPhoneActivityZY
import org.jetbrains.anko.startActivity
import java.util.regex.Pattern

fun Activity.loadGGNative(
    view: ViewGroup, offsetDp: Int = 0, loadedCallback: (() -> Unit)? = null
) {
}

fun goLogin(context: FragmentActivity) {
    // Anko's startActivity launches the login activity with no extras, so it carries nothing about
    // the action that needed login.
    context.startActivity<CDLoginPhoneActivityZY>()
}

fun containsChineseOrN(input: String?): Boolean {
    val chinesePattern = Pattern.compile("[\u4e00-\u9fa5]")
    // True if any character in U+4E00–U+9FA5 occurs, or the text contains an uppercase N.
    return chinesePattern.matcher(input).find() || input!!.contains("N")
}

/**
 * Keeps characters 0–2 and 7 onward, so 13812345678 becomes 138****5678; input shorter than seven
 * characters returns "".
 */
fun maskPhoneNumber(phhoneNumber: String): String {
    try {
        var prefix: String = phhoneNumber.substring(3, 7)
        // Replacing the slice with itself as the pattern always yields exactly four asterisks,
        // whatever the middle digits are.
        prefix = prefix.replace(prefix, "****")
        val beginning: String = phhoneNumber.substring(0, 3)
        val ending: String = phhoneNumber.substring(7)
        return beginning + prefix + ending
    } catch (e: Exception) {
        return ""
    }
}

/**
 * The listener sits on the receiver itself, so the clicked view is that receiver and the cast to T
 * holds.
 */
inline fun <T : View> T.click(crossinline block: (T) -> Unit) {
    setOnClickListener { block(it as T) }
}

fun Activity.loadReward(loadedCallback: (() -> Unit)?) {
    loadedCallback?.invoke()
}

/**
 * Requires exactly 11 digits: 1, then 3–9, then nine more; null returns false.
 */
fun isValidPhone(mobiles: String?): Boolean {
    return try {
        val p = Pattern.compile("^1[3-9]\\d{9}$")
        val m = p.matcher(mobiles)
        m.matches()
    } catch (e: Exception) {
        false
    }
}

fun isLoggedIn(): Boolean {
    return Prefs.getBoolean("is_login")
}

/**
 * The callback runs only when logged in; otherwise the login screen opens instead.
 */
fun FragmentActivity.checkLogin(callback: (() -> Unit)?): Boolean {
    if (isLoggedIn()) {
        callback?.invoke()
        return true
    } else {
        goLogin(this)
        return false
    }
}

fun Activity.loadDefaultReward(loadedCallback: (() -> Unit)?) {
    loadedCallback?.invoke()
}

fun Activity.loadInter(loadedCallback: (() -> Unit)?) {
    loadedCallback?.invoke()
}

fun Activity.loadFull(loadedCallback: (() -> Unit)?) {
    loadedCallback?.invoke()
}
