package app.di.vm.init.factories

import app.data.remote.source.repository.CJSDSplashRepository as DataStore
import app.data.remote.source.repository.datasource.CJSDRemoteDataSource as DataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Koin definition that builds a [DataStore] from the scope's [DataSource]. */
object ReceiverLambdaB : (Scope, DefinitionParameters) -> DataStore {

    /**
     * Each call constructs a new DataStore; the passed parameters never affect the result.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): DataStore =
        DataStore(receiver.get<DataSource>())
}
