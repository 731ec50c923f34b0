package app.app.ads.DraraRa.di

import app.app.ads.DraraRa.app.reflect.AdBanner
import org.koin.core.parameter.DefinitionParameters as Item
import org.koin.core.scope.Scope as Builder
import kotlin.jvm.internal.Lambda

object EmptyElementFactoryLambda : Lambda<AdBanner>(2),
    (Builder, Item) -> AdBanner {
    /**
     * Never consults the builder or Item; every call constructs a fresh AdBanner.
     */
    override fun invoke(
        receiver: Builder,
        it: Item,
    ): AdBanner = AdBanner()
}
