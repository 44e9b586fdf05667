package com.jalvolor.products.presentation

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalvolor.repositories.workers.StandInClient

/** A product on the stand-in server, with the given prices JSON and one variation "<name> XL"; its id. */
fun StandInClient.product(name: String, prices: String): Long = create("products", JsonObject().apply {
    addProperty("name", name)
    add("prices", JsonParser.parseString(prices))
    add("product_variations", JsonArray().apply { add(JsonObject().apply { addProperty("name", "$name XL") }) })
}).get("id").asLong
