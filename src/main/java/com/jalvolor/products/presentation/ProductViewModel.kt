package com.jalvolor.products.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api3.ProductApi
import com.jalvolor.data.repository.network.networking.entities.product.ProductEntity
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import retrofit2.HttpException

/**
 * The product catalogue of the routes Screen.ProductList (productId null: every product) and
 * Screen.ProductDetails/ProductEdit (one product), read from and saved to the server's products.
 */
class ProductViewModel(override val di: DI, private val productId: Long?) : ViewModel(), DIAware {
    private val productApi by instance<ProductApi>()

    private val mutableState = MutableStateFlow(ProductState())
    val state = mutableState.asStateFlow()

    /** Called by the screens each time they resume, so a product edited meanwhile shows its new values. */
    fun load() {
        viewModelScope.launch {
            mutableState.value = try {
                if (productId == null) {
                    ProductState(loading = false, products = productApi.getProducts(0, PAGE_SIZE).data.orEmpty())
                } else {
                    val product = productApi.getProduct(productId).data
                    ProductState(loading = false, failed = product == null, product = product)
                }
            } catch (e: IOException) {
                ProductState(loading = false, failed = true)
            } catch (e: HttpException) {
                ProductState(loading = false, failed = true)
            }
        }
    }

    /**
     * Saves the product's name and the value of its first price (in that price's currency; the
     * other prices stay as they are), then calls [onSaved]; a failed save leaves the screen open.
     */
    fun save(name: String, price: Double?, onSaved: () -> Unit) {
        val product = mutableState.value.product ?: return
        val prices = product.prices.mapIndexed { index, old ->
            mapOf("price" to if (index == 0 && price != null) price else old.price, "currency" to old.currency)
        }
        viewModelScope.launch {
            try {
                val saved = productApi.updateProduct(product.jalvolorId, mapOf("name" to name, "prices" to prices)).data
                mutableState.value = mutableState.value.copy(product = saved ?: product, failed = false)
                onSaved()
            } catch (e: IOException) {
                mutableState.value = mutableState.value.copy(failed = true)
            } catch (e: HttpException) {
                mutableState.value = mutableState.value.copy(failed = true)
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 500
    }
}

data class ProductState(
    val loading: Boolean = true,
    val failed: Boolean = false,
    val products: List<ProductEntity> = emptyList(),
    val product: ProductEntity? = null,
)
