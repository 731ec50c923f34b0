/*
 * Lists every definition in Koin's root scope through an internal API, hence the opt-in, and
 * resolves each one by its primary type and qualifier. A definition that throws or gives null
 * fails with the type's name.
 */
package com.common.lib.core.di

import kotlin.reflect.KClass
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternal
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppModuleTest {


    /** The Koin started by CJSDMyApplication.onCreate (appModule) resolves every definition. */
    @OptIn(KoinInternal::class)
    @Test
    fun everyDefinitionResolvesFromTheStartedApp() {
        val koin = GlobalContext.get()
        val definitions = koin.scopeRegistry.rootScope._scopeDefinition.definitions
        // At least nine, so an empty registry cannot pass by having nothing to check.
        assertTrue(definitions.size >= 9)
        for (definition in definitions) {
            @Suppress("UNCHECKED_CAST")
            val type = definition.primaryType as KClass<Any>
            assertNotNull(type.toString(), koin.get(type, definition.qualifier, null))
        }
    }
}
