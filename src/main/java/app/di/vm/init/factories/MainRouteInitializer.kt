package app.di.vm.init.factories

import app.config.data.ZYLoginRepository as LoginRepository
import com.tj.battery.szcjsd.ui.login.LoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainRouteInitializer : (Scope, DefinitionParameters) -> LoginViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): LoginViewModel {
        // LoginRepository is resolved on every creation, so its own Koin definition decides
        // whether it is shared.
        return LoginViewModel(scope.get<LoginRepository>())
    }
}
