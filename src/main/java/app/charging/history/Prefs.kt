/*
 * Wraps MMKV's default instance in typed getters and setters that Java can call statically,
 * without INSTANCE. kv is a property getter, so each access asks MMKV for the default instance
 * again instead of holding one.
 */
package app.charging.history

import com.tencent.mmkv.MMKV

/**
 * The app's one key-value store, on MMKV's default instance. A missing key reads as "", null, false,
 * 0 or 0L, as each getter says.
 */
object Prefs {
    private val kv: MMKV
        get() = MMKV.defaultMMKV()

    /**
     * The stored value as text, or "" when the key is missing.
     */
    @JvmStatic
    fun get(key: String): String = kv.decodeString(key, "") ?: ""

    @JvmStatic
    fun put(key: String, value: Any?) {
        // Chooses the typed encode by the value's runtime type. Anything else, such as a Float or
        // Double, is stored as its text, and null is passed on as a null String.
        when (value) {
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            else -> kv.encode(key, value?.toString())
        }
    }

    @JvmStatic
    fun getString(key: String): String? = kv.decodeString(key)

    @JvmStatic
    fun putString(key: String, value: String?) {
        kv.encode(key, value)
    }

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = kv.decodeBool(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        kv.encode(key, value)
    }

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int = kv.decodeInt(key, defaultValue)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        kv.encode(key, value)
    }

    @JvmStatic
    fun getLong(key: String): Long = kv.decodeLong(key, 0L)

    @JvmStatic
    fun putLong(key: String, value: Long) {
        kv.encode(key, value)
    }
}
