/*
 * Koin definition function for KSDSplashViewModel. It is invoked on each creation with the
 * resolving scope and ignores the definition parameters. Its repository comes from that scope, as
 * built by a definition such as SplashRepositoryInitializer.
 */
package app.di.vm.init.factories

import app.data.remote.source.repository.CJSDSplashRepository
import com.tj.battery.szcjsd.vm.KSDSplashViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SplashViewModelInitializer : (Scope, DefinitionParameters) -> KSDSplashViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): KSDSplashViewModel {
        // CJSDSplashRepository must be registered in a loaded module, or scope.get throws when
        // KSDSplashViewModel is built.
        return KSDSplashViewModel(scope.get<CJSDSplashRepository>())
    }
}
