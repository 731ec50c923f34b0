package app.di.vm.init.factories

import app.data.remote.source.repository.datasource.CJSDRemoteDataSource as DataSource
import app.data.remote.source.repository.CJSDFeedbackRepository as DataInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Koin definition that builds a [DataInteractor] from the scope's [DataSource]. */
object ReceiverLambdaC : (Scope, DefinitionParameters) -> DataInteractor {

    /**
     * The DataSource comes from the receiver scope, not the parameters, which stay unused here.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): DataInteractor =
        DataInteractor(receiver.get<DataSource>())
}
