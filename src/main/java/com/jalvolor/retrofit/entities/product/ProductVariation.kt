package com.jalvolor.retrofit.entities.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One variation of a product, as the server sends it in a product's "product_variations". */
class ProductVariation {
    @SerializedName("name")
    @Expose
    var name: String? = null
}
