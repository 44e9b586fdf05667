/*
 * Reads a product's prices into a mutable list, whether the server sends them as an array, as an
 * object whose values are price objects, or as null. Each price is read by
 * RecentsJsonReader.readEntity, so this adapter only decides which tokens become prices and which
 * are skipped.
 */
package com.jalvolor.retrofit.typeadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.jalvolor.retrofit.entities.recents.RecentsJsonReader
import java.io.IOException
import products.ProductPrice

internal class ProductEntityPricesTypeAdapter : TypeAdapter<MutableList<ProductPrice>>() {

    override fun write(writer: JsonWriter?, value: MutableList<ProductPrice>) {
        throw RuntimeException("Not implemented for price JSON creation is not used!")
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): MutableList<ProductPrice> {
        val prices: MutableList<ProductPrice> = mutableListOf()

        // A JSON null yields an empty list rather than null, and the token is consumed first so
        // the reader stays in step for the caller.
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return prices
        }

        // prices given as an array
        if (reader.peek() === JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while (reader.hasNext()) {
                prices.add(RecentsJsonReader.readEntity(reader, ProductPrice::class.java) as ProductPrice)
            }
            reader.endArray()
            return prices
        }

        // prices given as an object; only nested objects are read, everything else is skipped
        if (reader.peek() === JsonToken.BEGIN_OBJECT) {
            // Member names are ignored. For {"a": {...}, "b": null, "c": 5}, only the value of "a"
            // becomes a price, giving a list of one.
            reader.beginObject()
            while (reader.hasNext()) {
                if (reader.peek() === JsonToken.NULL) {
                    reader.skipValue()
                } else if (reader.peek() === JsonToken.BEGIN_OBJECT) {
                    prices.add(RecentsJsonReader.readEntity(reader, ProductPrice::class.java) as ProductPrice)
                } else {
                    reader.skipValue()
                }
            }
            reader.endObject()
        } else {
            // Any other top-level token, such as a string or number, is consumed and an empty list
            // is returned.
            reader.skipValue()
        }
        return prices
    }
}
