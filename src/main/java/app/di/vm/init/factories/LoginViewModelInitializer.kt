/*
 * Koin definition function that builds a LoginViewModel. It takes the ZYLoginRepository from the
 * scope it is invoked on and does not read params.
 */
package app.di.vm.init.factories

import app.config.data.ZYLoginRepository
import com.tj.battery.szcjsd.ui.login.LoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginViewModelInitializer : (Scope, DefinitionParameters) -> LoginViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): LoginViewModel {
        // ZYLoginRepository is resolved on every creation, so its own Koin definition decides
        // whether it is shared.
        return LoginViewModel(scope.get<ZYLoginRepository>())
    }
}
