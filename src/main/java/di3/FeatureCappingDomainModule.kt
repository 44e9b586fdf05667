/*
 * Registers the usage-cap components as lazily created singletons in a named Kodein module.
 * UsageCapService comes from a tagged factory and feeds FeatureRemoteDataSource, while
 * FeatureUsageCapLocalDataSource wraps FeatureFlagDao. UsageCapRepository combines that local and
 * remote pair with a ConnectionState and a TransactionRunner, which are not bound in this module.
 */
package di3

import api2.TaggedServiceFactory
import api3.UsageCapService
import app.auth.error.ApiErrorType
import app.customfields2.FeatureFlagDao
import app.data.repository.FeatureUsageCapRepository
import app.filters.FeatureRemoteSource
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.repositories.UsageCapRepository
import com.jalvolor.retrofit.datasource.FeatureRemoteDataSource
import com.jalvolor.room.datasources.FeatureUsageCapLocalDataSource
import com.jalvolor.utils.ConnectionState
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

val FeatureCappingDomainModule: DI.Module = DI.Module(name = "FeatureCappingDomainModule") {
    // The service is generated by the factory's createService from the interface class, and the
    // singleton scope lets every consumer share that one instance.
    bind<UsageCapService>() with singleton {
        // The service factory is looked up under the DEFAULT tag
        instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(UsageCapService::class.java)
    }

    bind<UsageCapRepository>() with singleton {
        // The ConnectionState instance goes into the parameter named cappingFF.
        UsageCapRepository(
            local = instance<FeatureUsageCapRepository>(),
            remote = instance<FeatureRemoteSource>(),
            cappingFF = instance<ConnectionState>(),
            transactionManager = instance<TransactionRunner>(),
        )
    }
    bind<FeatureRemoteSource>() with singleton {
        FeatureRemoteDataSource(
            api = instance<UsageCapService>(),
        )
    }
    bind<FeatureUsageCapRepository>() with singleton {
        FeatureUsageCapLocalDataSource(
            dao = instance<FeatureFlagDao>(),
        )
    }
}
