package app.data.remote.source.repository

// The data source is accepted but not kept.
class CJSDSplashRepository(
    splashSJRemoteDataSource: SJSplashContract.RemoteDataSource,
)
