package lib.calc.module.core.ui.calculator

/**
 * One calculator history record: the formula line and the display as they stood when a result came
 * in. The science page names it EvalResult.
 */
data class HistoryRecord(
    val id: Int,
    val formula: String,
    val result: String,
    val time: Long,
    val flag: Boolean
)
