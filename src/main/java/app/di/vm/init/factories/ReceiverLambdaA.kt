package app.di.vm.init.factories

import app.data.remote.source.repository.CJSDMainRepository as DataRepository
import app.data.remote.source.repository.datasource.CJSDRemoteDataSource as DataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Koin definition that builds a [DataRepository] from the scope's [DataSource]. */
object ReceiverLambdaA : (Scope, DefinitionParameters) -> DataRepository {

    /**
     * Parameters are ignored; Koin throws when resolving if the scope has no DataSource.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): DataRepository =
        DataRepository(receiver.get<DataSource>())
}
