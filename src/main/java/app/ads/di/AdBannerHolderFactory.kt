/*
 * Koin definition of arity two for AdBannerHolder; AdBanner is resolved by class alone, with null
 * qualifier and parameters, so some reachable definition such as AdBannerFactory must supply it.
 */
package app.ads.di

import app.ads.AdBannerHolder
import app.ads.AdBanner
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.internal.Lambda

object AdBannerHolderFactory : Lambda<AdBannerHolder>(2),
    (Scope, DefinitionParameters) -> AdBannerHolder {
    /**
     * Ignores the DefinitionParameters; each call wraps the scope-created AdBanner in a new AdBannerHolder.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): AdBannerHolder =
        AdBannerHolder(receiver.get(AdBanner::class, null, null))
}
