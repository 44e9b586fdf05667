package datasource

/** Whether a person's calls are logged, under the name the person editor injects it by. */
typealias IgnoreCallLogLocalDatasource = app.data.repository.CallLogRepository
