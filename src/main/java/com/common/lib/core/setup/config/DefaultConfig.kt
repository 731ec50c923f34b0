package com.common.lib.core.setup.config

/**
 * The app's network configuration; the app uses the defaults.
 */
class DefaultConfig
