/*
 * Records days on which charging reached at least 80 percent, kept as a JSON list of
 * epoch-millisecond timestamps in Prefs under one key. recordHistory loads the list, adds at most
 * one timestamp per day, and either appends or starts a new list by month before saveHistory
 * writes the whole list back. hasHistoryOnDay reads the same list to test one day of the current
 * month. All day and month matching compares text from the format helpers, which use
 * SimpleDateFormat in the default time zone.
 */
package app.charging.history

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object ChargingHistory {

    /**
     * Builds a date from the current year and month with the given day. Calendar is lenient by
     * default, so a day of 0 or past the month's end rolls into a neighboring month instead of
     * failing. For day 5, the method checks whether any stored entry's yyyyMMdd text equals that
     * of day 5 of this month.
     */
    fun hasHistoryOnDay(day: Int): Boolean {
        val calendar = Calendar.getInstance().apply {
            val year = get(Calendar.YEAR)
            val month = get(Calendar.MONTH)
            set(year, month, day)
        }
        val date = GregorianCalendar(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).time
        val currentDateString = date.format()
        if (currentDateString.isNullOrEmpty()) {
            return false
        }
        val history = loadHistory()
        val targetList = history.filter {
            currentDateString == it.format()
        }
        return targetList.isNotEmpty()
    }

    /**
     * Readings below 80 are ignored. A timestamp whose yyyyMMdd matches an existing entry is not
     * added again, so each day is stored once. A new day is appended when its yyyyMM equals that
     * of the last stored entry. Otherwise saveHistory gets a new empty list, which overwrites
     * everything stored before.
     */
    fun recordHistory(currentTime: Long, batteryLevel: Int) {
        if (batteryLevel >= 80) {
            val historyList = loadHistory()
            val targetList = historyList.filter {
                currentTime.format() == it.format()
            }
            if (targetList.isNullOrEmpty()) {
                if (historyList.isNullOrEmpty()) {
                    saveHistory(currentTime, historyList)
                } else {
                    val lastTime = historyList[historyList.size - 1]
                    val recordMonth = currentTime.format("yyyyMM")
                    val lastMonth = lastTime.format("yyyyMM")
                    if (recordMonth == lastMonth) {
                        saveHistory(currentTime, historyList)
                    } else {
                        saveHistory(currentTime, mutableListOf())
                    }
                }
            }
        }
    }

    fun loadHistory(): MutableList<Long> {
        val historyString =
            Prefs.getString("charging_history_date")
        // A missing or empty stored value, or an empty parsed list, yields a new empty list. Only
        // this month's entries count: the list restarts on the first record of a new month, so
        // until then it still holds last month's days.
        return if (historyString.isNullOrEmpty()) {
            mutableListOf()
        } else {
            val gson = Gson()
            val type = object : TypeToken<MutableList<Long>>() {}.type
            val list = gson.fromJson<Any>(historyString, type) as MutableList<Long>
            if (list.isNullOrEmpty()) mutableListOf() else list.filter { it.format("yyyyMM") == System.currentTimeMillis().format("yyyyMM") }.toMutableList()
        }
    }

    /**
     * Appends to the caller's list and writes the whole list as JSON, replacing the previously
     * stored value.
     */
    fun saveHistory(time: Long, list: MutableList<Long>) {
        list.add(time)
        Prefs.putString(
            "charging_history_date",
            Gson().toJson(list)
        )
    }

    /**
     * The loop finds the first and last characters above a space, as trim does. If there are none,
     * start moves past end and the trimmed text is empty, so a blank pattern such as two spaces
     * falls back to yyyyMMdd. A pattern that is not blank is used untrimmed.
     */
    fun Date.format(dateFormat: String = "yyyyMMdd"): String {
        var start = 0
        var end = dateFormat.length - 1
        var startFlag = false
        var endFlag = false
        while (start <= end) {
            val c = if (startFlag) dateFormat[end] else dateFormat[start]
            if (!startFlag) {
                if (c <= ' ') {
                    start++
                } else {
                    startFlag = true
                }
            } else {
                if (c <= ' ') {
                    end--
                } else {
                    endFlag = true
                }
            }
            if (startFlag && endFlag) {
                break
            }
        }
        val format = dateFormat.subSequence(start, end + 1).toString()
        return if ("" == format) {
            SimpleDateFormat("yyyyMMdd").format(this)
        } else {
            SimpleDateFormat(dateFormat).format(this)
        }
    }

    /**
     * Handles a blank pattern the same way as Date.format, for epoch milliseconds wrapped in a
     * Date.
     */
    fun Long.format(dateFormat: String = "yyyyMMdd"): String {
        val date = Date().apply {
            time = this@format
        }
        var start = 0
        var end = dateFormat.length - 1
        var startFlag = false
        var endFlag = false
        while (start <= end) {
            val c = if (startFlag) dateFormat[end] else dateFormat[start]
            if (!startFlag) {
                if (c <= ' ') {
                    start++
                } else {
                    startFlag = true
                }
            } else {
                if (c <= ' ') {
                    end--
                } else {
                    endFlag = true
                }
            }
            if (startFlag && endFlag) {
                break
            }
        }
        val format = dateFormat.subSequence(start, end + 1).toString()
        return if ("" == format) {
            SimpleDateFormat("yyyyMMdd").format(date)
        } else {
            SimpleDateFormat(dateFormat).format(date)
        }
    }
}
