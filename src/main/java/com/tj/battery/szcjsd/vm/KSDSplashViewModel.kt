/*
 * Declares a view model with no body of its own, extending KSDBaseViewModel.
 */
package com.tj.battery.szcjsd.vm

import com.tj.battery.szcjsd.vm.base.KSDBaseViewModel

import app.data.remote.source.repository.CJSDSplashRepository

class KSDSplashViewModel(splashRepository: CJSDSplashRepository) : KSDBaseViewModel()
