package products

import com.jalvolor.models.ModelData
import java.io.Serializable

/** A variation of a product, with its own prices; parentSqlId is the product's local id. */
data class ProductVariation(
    val identity: ModelData,
    val name: String,
    val prices: List<ProductPrice>,
    val parentSqlId: Long?
) : Serializable
