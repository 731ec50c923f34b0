/*
 * Data class of a label and an optional Int icon, both null by default.
 */
package com.tj.battery.szcjsd.model

data class UnitListBean(var label: String? = null, var icon: Int? = null)
