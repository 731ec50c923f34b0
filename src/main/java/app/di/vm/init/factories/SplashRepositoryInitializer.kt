package app.di.vm.init.factories

import app.data.remote.source.repository.CJSDSplashRepository
import app.data.remote.source.repository.datasource.CJSDRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Koin definition that builds a [CJSDSplashRepository] from the scope's [CJSDRemoteDataSource]. */
object SplashRepositoryInitializer : (Scope, DefinitionParameters) -> CJSDSplashRepository {

    /**
     * Each call constructs a new CJSDSplashRepository; the passed parameters never affect the result.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): CJSDSplashRepository =
        CJSDSplashRepository(receiver.get<CJSDRemoteDataSource>())
}
