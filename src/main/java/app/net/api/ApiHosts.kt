/*
 * Maps a host type number to a base URL string; a JVM system property can replace the URL for type
 * 2 at run time.
 */
package app.net.api

object ApiHosts {

    /**
     * Only 2 and 4 are mapped; any other value leaves host unset and throws
     * UninitializedPropertyAccessException.
     */
    fun getHost(hostType: Int): String {
        lateinit var host: String
        when (hostType) {
            2 -> host = System.getProperty("szcjsd.host.app") ?: "https://app-api.appvendor.example/"
            4 -> host = "https://api.kuyinyun.com/"
        }
        return host
    }
}
