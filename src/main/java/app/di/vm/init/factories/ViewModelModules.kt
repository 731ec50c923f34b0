/*
 * Registers view-model factories as Koin modules and collects both modules into one list for
 * loading together.
 */
package app.di.vm.init.factories

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mainViewModelModule = module {
    // Koin calls this initializer object's invoke whenever it must create the view model.
    viewModel(definition = MainViewModelInitializer)
}

val splashLoginViewModelModule = module {
    viewModel(definition = SplashViewModelInitializer)
    viewModel(definition = LoginViewModelInitializer)
}

val viewModelModules = listOf(mainViewModelModule, splashLoginViewModelModule)
