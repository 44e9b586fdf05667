/*
 * Reads a JSON object whose values are company objects into a list and ignores the keys. Writing
 * is not supported and throws.
 */
package com.jalvolor.retrofit.typeadapter

import app.api.model.CompanyEntity
import app.serialization.GsonProvider
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.util.ArrayList

class CompaniesTypeAdapter : TypeAdapter<List<CompanyEntity>>() {
    override fun read(`in`: JsonReader): List<CompanyEntity>? {
        val jsonTree = JsonParser.parseReader(`in`)

        // A top-level array, primitive or JSON null gives null, not an empty list.
        if (!jsonTree.isJsonObject) {
            return null
        }

        val resultList = ArrayList<CompanyEntity>()

        for ((_, jsonObject) in jsonTree.asJsonObject.entrySet()) {
            // Values that are not objects are skipped, so {"1":{...},"2":null} yields one company.
            if (jsonObject.isJsonObject) {
                resultList.add(GsonProvider.getGson().fromJson(jsonObject, CompanyEntity::class.java))
            }
        }

        return resultList
    }

    override fun write(out: JsonWriter?, value: List<CompanyEntity>?) {
        throw RuntimeException("Not implemented!")
    }
}
