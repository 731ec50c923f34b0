package app.di.vm.init.factories

import app.data.remote.source.repository.datasource.CJSDRemoteDataSource
import app.data.remote.source.repository.CJSDFeedbackRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Koin definition that builds a [CJSDFeedbackRepository] from the scope's [CJSDRemoteDataSource]. */
object FeedbackRepositoryInitializer : (Scope, DefinitionParameters) -> CJSDFeedbackRepository {

    /**
     * The CJSDRemoteDataSource comes from the receiver scope, not the parameters, which stay unused here.
     */
    override fun invoke(receiver: Scope, it: DefinitionParameters): CJSDFeedbackRepository =
        CJSDFeedbackRepository(receiver.get<CJSDRemoteDataSource>())
}
