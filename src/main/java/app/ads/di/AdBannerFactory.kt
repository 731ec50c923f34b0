/*
 * Koin definition function of arity two that builds an AdBanner; as an object, one shared function
 * instance can serve as the definition wherever it is declared.
 */
package app.ads.di

import app.ads.AdBanner
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.internal.Lambda

object AdBannerFactory : Lambda<AdBanner>(2),
    (Scope, DefinitionParameters) -> AdBanner {
    /**
     * Never consults the scope or DefinitionParameters; every call constructs a fresh AdBanner.
     */
    override fun invoke(
        receiver: Scope,
        it: DefinitionParameters,
    ): AdBanner = AdBanner()
}
