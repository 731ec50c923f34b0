/*
 * Holds the DefaultConfig passed to setup; config is null until then.
 */
package com.common.lib.core.net.config

import com.common.lib.core.setup.config.DefaultConfig

object ConfigManager {
    var config: DefaultConfig? = null
        private set

    fun setup(config: DefaultConfig) {
        this.config = config
    }
}
