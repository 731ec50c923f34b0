package app.di.vm.init.factories

import app.data.remote.source.repository.CJSDSplashRepository as PreferenceService
import com.tj.battery.szcjsd.vm.KSDSplashViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SplashRouteInitializer : (Scope, DefinitionParameters) -> KSDSplashViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): KSDSplashViewModel {
        // PreferenceService must be registered in a loaded module, or scope.get throws when
        // KSDSplashViewModel is built.
        return KSDSplashViewModel(scope.get<PreferenceService>())
    }
}
