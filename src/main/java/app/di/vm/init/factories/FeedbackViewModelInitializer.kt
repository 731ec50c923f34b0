/*
 * Singleton function object of arity two that Koin can call directly as a definition, so one
 * shared instance serves every resolution.
 */
package app.di.vm.init.factories

import app.data.remote.source.repository.CJSDFeedbackRepository
import com.tj.battery.szcjsd.vm.KSDFeedbackViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition that builds [KSDFeedbackViewModel] with the [CJSDFeedbackRepository] resolved from the scope.
 */
object FeedbackViewModelInitializer : Lambda<KSDFeedbackViewModel>(2), (Scope, DefinitionParameters) -> KSDFeedbackViewModel {
    /**
     * The definition parameters are ignored, and the repository is looked up by class alone with
     * no qualifier or parameters, so Koin fails resolution if that class has no binding in the
     * scope.
     */
    override fun invoke(factory: Scope, param: DefinitionParameters): KSDFeedbackViewModel =
        KSDFeedbackViewModel(factory.get<CJSDFeedbackRepository>(CJSDFeedbackRepository::class, null, null))
}
