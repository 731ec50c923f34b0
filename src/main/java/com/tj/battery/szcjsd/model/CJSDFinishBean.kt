/*
 * MultiItemEntity with an immutable itemType and nullable itemId and aPositionEnum.
 */
package com.tj.battery.szcjsd.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class CJSDFinishBean(override val itemType: Int) : MultiItemEntity {

    var itemId: Int? = null

    var aPositionEnum: String? = null

    /**
     * Yields e.g. "3==1", or "null==1" before itemId is set.
     */
    override fun toString(): String {
        return "$itemId==$itemType"
    }

}
