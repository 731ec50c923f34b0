package app.config

import app.storage.PrefStore

object ApiException {
    /**
     * Persisted in the "app_config" store, so it survives restarts; reads false until first set.
     */
    var agreementStatus: Boolean
        get() = PrefStore.getStore("app_config").getBoolean("agreement_status", false)
        set(value) {
            PrefStore.getStore("app_config").putBoolean("agreement_status", value)
        }
}
