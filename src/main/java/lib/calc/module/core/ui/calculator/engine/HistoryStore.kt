/*
 * Records sit under the key calc_history_ plus the type, e.g. calc_history_1. add rereads the
 * whole array, appends the new record at the end and writes it all back, which keeps the stored
 * order oldest first.
 */
package lib.calc.module.core.ui.calculator.engine

import app.charging.history.Prefs
import com.google.gson.Gson
import lib.calc.module.core.ui.calculator.HistoryRecord

/**
 * The calculator history, one list per page kept in Prefs as JSON: type 0 is the basic page and
 * type 1 the science page.
 */
object HistoryStore {
    private val gson = Gson()

    fun add(type: Int, record: HistoryRecord) {
        Prefs.putString("calc_history_$type", gson.toJson(query(type) + record))
    }

    /**
     * The records of one page, oldest first.
     */
    fun query(type: Int): List<HistoryRecord> {
        val json = Prefs.getString("calc_history_$type")
        // Null or empty means nothing has been stored for this type yet.
        if (json.isNullOrEmpty()) {
            return emptyList()
        }
        return gson.fromJson(json, Array<HistoryRecord>::class.java).toList()
    }
}
