/*
 * An empty nested marker interface, used only as a type.
 */
package app.data.remote.source.repository

/** The data source type CJSDSplashRepository takes; the splash calls nothing on it. */
interface SJSplashContract {
    interface RemoteDataSource
}
