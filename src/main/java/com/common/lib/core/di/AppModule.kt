/*
 * Assembles the app's Koin modules. The data module's single CJSDRemoteDataSource is resolved by
 * ZYLoginRepository, and appModule places the view-model modules before the data module.
 */
package com.common.lib.core.di

import app.config.data.ZYLoginRepository
import app.data.remote.source.repository.datasource.CJSDRemoteDataSource
import app.di.vm.init.factories.MainRepositoryInitializer
import app.di.vm.init.factories.SplashRepositoryInitializer
import app.di.vm.init.factories.FeedbackRepositoryInitializer
import app.di.vm.init.factories.ViewModelRegistrar
import app.di.vm.init.factories.viewModelModules
import org.koin.core.module.Module
import org.koin.dsl.module

/** The data source and the repositories the view models take, each built from the data source. */
val dataModule = module {
    // single makes one instance per Koin container, built on its first lookup and then shared.
    single { CJSDRemoteDataSource() }
    // The initializers are given as definition lambdas, so Koin calls each one when its repository
    // is first needed.
    single(definition = MainRepositoryInitializer)
    single(definition = SplashRepositoryInitializer)
    single(definition = FeedbackRepositoryInitializer)
    single { ZYLoginRepository(get<CJSDRemoteDataSource>()) }
}

/**
 * The app's Koin modules: the view models of viewModelModules, then ViewModelRegistrar's, which
 * declares the same ones again plus the feedback view model (override lets it load after them),
 * and the data module.
 */
val appModule: List<Module> =
    viewModelModules + module(override = true, moduleDeclaration = ViewModelRegistrar) + dataModule
