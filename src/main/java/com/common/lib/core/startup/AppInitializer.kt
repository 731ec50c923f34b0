/*
 * register is the start-up hook here, handing the Application to KeySoundPlayer.initSounds.
 */
package com.common.lib.core.startup

import android.app.Application
import main.module.common.core.media.audio.sound.KeySoundPlayer

object AppInitializer {
    /**
     * Start-up work that the screens rely on: the key sounds are loaded once here.
     */
    fun register(application: Application) {
        KeySoundPlayer.initSounds(application)
    }
}
