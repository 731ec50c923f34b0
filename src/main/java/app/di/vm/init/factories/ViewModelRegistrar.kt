/*
 * A Module-to-Unit function that adds four viewModel definitions to a module when invoked on it.
 * Each definition points at an initializer object from this package. It also extends Kotlin's
 * internal Lambda with arity 1, matching its single Module argument.
 */
package app.di.vm.init.factories

import com.tj.battery.szcjsd.ui.login.LoginViewModel
import com.tj.battery.szcjsd.vm.KSDFeedbackViewModel
import com.tj.battery.szcjsd.vm.KSDMainViewModel
import com.tj.battery.szcjsd.vm.KSDSplashViewModel
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

/**
 * Registers the view model factories in the Koin module.
 */
object ViewModelRegistrar : Lambda<Unit>(1), (Module) -> Unit {
    override fun invoke(register: Module) {
        // Each view model type is registered once, without a qualifier, so lookups by class alone
        // find it; each reuses one shared initializer object.
        register.viewModel<KSDFeedbackViewModel>(definition = FeedbackViewModelInitializer)

        // The definition object is shared, so creating a view model always runs the same invoke
        // against the requesting scope.
        register.viewModel<KSDSplashViewModel>(definition = SplashViewModelInitializer)

        register.viewModel<KSDMainViewModel>(definition = MainViewModelInitializer)

        // LoginViewModel comes from a different package than the KSD view models, but its
        // initializer lives here as well.
        register.viewModel<LoginViewModel>(definition = LoginViewModelInitializer)
    }
}
