/*
 * Builds RetrofitClient(2) after the app has started and checks that its common request parameters
 * carry the channel value official.
 */
package app.charging.history

import app.net.api.RetrofitClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedStoreTest {
    /** The channel the app stores when it starts ("cpt_chl") is the one the API client sends. */
    @Test
    fun channelStoredAtStartIsSentWithEveryRequest() {
        assertEquals("official", RetrofitClient(2).getCommonParams()["channel"])
    }
}
