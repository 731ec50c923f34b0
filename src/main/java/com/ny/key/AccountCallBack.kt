/*
 * As an abstract class rather than an interface, it is supplied as a subclass; results arrive only
 * through these calls, which return nothing.
 */
package com.ny.key

/**
 * The answers of KeyInfro.getAcccount, one per entry type of the key list; error() when the fetch
 * fails. Only error and the "1" entry (zijieInfro) must be handled; the others default to nothing.
 */
abstract class AccountCallBack {
    abstract fun error()

    abstract fun zijieInfro(ak: String, sk: String)

    open fun baiduInfro(ak: String, sk: String) {
    }

    open fun callshowInfro(appKey: String) {
    }

    open fun jishuInfro(appKey: String) {
    }
}
