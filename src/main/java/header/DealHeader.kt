package header

import app.pipeline.Pipeline
import app.pipeline.PipelineStage
import com.jalvolor.models.Currency
import com.jalvolor.models.Deal
import com.jalvolor.models.LoadState

/**
 * The deal details header: the deal with the stages of its pipeline, whether the user may edit it,
 * its currency, its value as shown and its pipeline (written from DealDetailViewModel2, which builds it).
 */
data class DealHeader(
    val deal: Deal?,
    val stages: LoadState<List<PipelineStage>>,
    val canEdit: Boolean,
    val currency: Currency?,
    val formattedValue: String,
    val pipeline: Pipeline?,
)

/** The header shown before the deal is loaded. */
fun defaultDealHeader(): DealHeader = DealHeader(
    deal = null,
    stages = LoadState.Loading,
    canEdit = false,
    currency = null,
    formattedValue = "",
    pipeline = null,
)
