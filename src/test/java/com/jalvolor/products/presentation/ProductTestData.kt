package com.jalvolor.products.presentation

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalvolor.repositories.workers.StandInClient
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

/** A product on the stand-in server, with the given prices JSON and one variation "<name> XL"; its id. */
fun StandInClient.product(name: String, prices: String): Long = create("products", JsonObject().apply {
    addProperty("name", name)
    add("prices", JsonParser.parseString(prices))
    add("product_variations", JsonArray().apply { add(JsonObject().apply { addProperty("name", "$name XL") }) })
}).get("id").asLong

/**
 * The view model that a product route's module binds, in this session (one login per test class:
 * the session registry outlives the test's application, so a second login in the same JVM sends the
 * first one's session cookie).
 */
fun DI.productViewModel(module: DI.Module): ProductViewModel =
    DI { extend(this@productViewModel); import(module) }.direct.instance(tag = ProductViewModel::class.java.simpleName)
