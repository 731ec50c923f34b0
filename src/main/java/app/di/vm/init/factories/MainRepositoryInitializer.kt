package app.di.vm.init.factories

import app.data.remote.source.repository.CJSDMainRepository
import app.data.remote.source.repository.datasource.CJSDRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Koin definition that builds a [CJSDMainRepository] from the scope's [CJSDRemoteDataSource]. */
object MainRepositoryInitializer : (Scope, DefinitionParameters) -> CJSDMainRepository {

    /**
     * Parameters are ignored; Koin throws when resolving if the scope has no CJSDRemoteDataSource.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): CJSDMainRepository =
        CJSDMainRepository(receiver.get<CJSDRemoteDataSource>())
}
