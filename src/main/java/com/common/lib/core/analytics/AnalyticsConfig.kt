/*
 * Reads AgreementConfig.agreementStatus at each call and never caches it.
 */
package com.common.lib.core.analytics

import app.config.AgreementConfig

object AnalyticsConfig {
    /**
     * Analytics may start only once the user has agreed to the privacy policy.
     */
    fun isEnabled(): Boolean = AgreementConfig.agreementStatus
}
