package app.di.vm.init.factories

import app.data.remote.source.repository.CJSDMainRepository
import com.tj.battery.szcjsd.vm.KSDMainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainViewModelInitializer : (Scope, DefinitionParameters) -> KSDMainViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): KSDMainViewModel {
        // CJSDMainRepository is resolved at creation time; Koin throws if no loaded module defines it.
        return KSDMainViewModel(scope.get<CJSDMainRepository>())
    }
}
