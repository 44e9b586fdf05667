/*
 * Reads a JSON object keyed by company id into a list of CompanyEntity. It first parses the whole
 * value into a tree, then maps each object-valued entry with GsonDeserializer. The keys themselves
 * are not kept, and non-object values are skipped, e.g. {"7":{...},"8":null} yields one entity.
 */
package com.jalvolor.data.repository.network.networking.entities.self;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.jalvolor.datalayer.repository.network.json.GsonDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Type adapter that reads list of {@link CompanyEntity}-s data
 * from JSON object where key is company's ID and value is company's data.
 */
public class CompaniesTypeAdapter extends TypeAdapter<List<CompanyEntity>> {

    @Override
    public void write(JsonWriter out, List<CompanyEntity> value) throws IOException {
        throw new RuntimeException("Not implemented!");
    }

    @Override
    public List<CompanyEntity> read(JsonReader in) throws IOException {

        JsonElement dataElement = new JsonParser().parse(in);

        // Anything other than an object, such as an array or JSON null, gives null rather than an
        // empty list.
        if( !dataElement.isJsonObject() ) {
            return null;
        }

        List<CompanyEntity> result = new ArrayList<>();

        // Results follow the entry order of Gson's JsonObject, which keeps the key order of the
        // document.
        Iterator<Map.Entry<String,JsonElement>> it = dataElement.getAsJsonObject().entrySet().iterator();
        while( it.hasNext() ) {
            Map.Entry<String, JsonElement> entry = it.next();

            if( !entry.getValue().isJsonObject() ) {
                continue;
            }

            result.add(GsonDeserializer.fromJSON(entry.getValue(), CompanyEntity.class));
        }
        return result;
    }

}
