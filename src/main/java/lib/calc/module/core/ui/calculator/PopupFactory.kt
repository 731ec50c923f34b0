/*
 * The records are read from HistoryStore inside the popup's view-created callback, so each popup
 * shows what is stored when its view is built, and the rows are filled from that same list.
 */
package lib.calc.module.core.ui.calculator

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import calculator.core.feature.main.ui.dialog.HistoryListPopup
import com.tj.battery.szcjsd.R
import lib.calc.module.core.ui.calculator.engine.HistoryStore

/**
 * Builds the history popup of one page (type 0 basic, 1 science), newest record first.
 */
object PopupFactory {
    /**
     * The return type allows null, but this body always returns a new popup.
     */
    fun create(activity: FragmentActivity, height: Int, type: Int): HistoryListPopup? {
        return HistoryListPopup(activity, object : HistoryListPopup.ViewCallback {
            override fun onViewCreated(view: View) {
                // query gives oldest first, so reversing puts the newest at index 0: stored [1+2=,
                // 3×4=] lists 3×4= first.
                val records = HistoryStore.query(type).reversed()
                view.findViewById<ListView>(R.id.lv_calc_history).adapter =
                    object : ArrayAdapter<HistoryRecord>(activity, R.layout.item_calc_history, R.id.tv_history_formula, records) {
                        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                            // super.getView inflates or reuses the row and puts the record's
                            // toString in tv_history_formula; the next line overwrites it with the
                            // formula.
                            val item = super.getView(position, convertView, parent)
                            item.findViewById<TextView>(R.id.tv_history_formula).text = records[position].formula
                            item.findViewById<TextView>(R.id.tv_history_result).text = records[position].result
                            return item
                        }
                    }
            }
        }, R.layout.popup_calc_history, height)
    }
}
