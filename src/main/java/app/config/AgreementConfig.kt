/*
 * Keeps the user's agreement as one Boolean property backed by Prefs under a single key;
 * CJSDAConfig.setAgreed writes it too.
 */
package app.config

import app.charging.history.Prefs

object AgreementConfig {
    /**
     * Persisted in the app's store, so it survives restarts; reads false until first set.
     */
    var agreementStatus: Boolean
        get() = Prefs.getBoolean("agreement_status", false)
        set(value) {
            Prefs.putBoolean("agreement_status", value)
        }
}
