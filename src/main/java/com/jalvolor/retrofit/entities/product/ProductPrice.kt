package com.jalvolor.retrofit.entities.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One price of a product, as the server sends it in a product's "prices". */
class ProductPrice {
    @SerializedName("price")
    @Expose
    var price: Double? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null
}
