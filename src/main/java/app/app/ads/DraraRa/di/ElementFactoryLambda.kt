package app.app.ads.DraraRa.di

import app.app.ads.DraraRa.app.ApiException
import app.app.ads.DraraRa.app.reflect.AdBanner
import org.koin.core.parameter.DefinitionParameters as Item
import org.koin.core.scope.Scope as Builder
import kotlin.jvm.internal.Lambda

object ElementFactoryLambda : Lambda<ApiException>(2),
    (Builder, Item) -> ApiException {
    /**
     * Ignores the Item; each call wraps the builder-created AdBanner in a new ApiException.
     */
    override fun invoke(receiver: Builder, it: Item): ApiException =
        ApiException(receiver.get(AdBanner::class, null, null))
}
