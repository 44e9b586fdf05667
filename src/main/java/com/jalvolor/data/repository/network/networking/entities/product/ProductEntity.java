/*
 * Gson-mapped product read from the network, holding the id, name, active and selectable flags,
 * prices and variations. URL_NESTED_PARAMS_LIST names the same six fields as a field-selection
 * suffix. Prices go through a nested adapter that accepts either a JSON array of prices or a JSON
 * object and always returns a list. Both list getters replace a null field with an empty list, so
 * callers can iterate without null checks.
 */
package com.jalvolor.data.repository.network.networking.entities.product;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.jalvolor.datalayer.repository.network.json.GsonDeserializer;
import com.jalvolor.retrofit.entities.product.ProductPrice;
import com.jalvolor.retrofit.entities.product.ProductVariation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProductEntity {

    // URL parameterization
    public static final String URL_NESTED_PARAMS_LIST = ":(id,name,active_flag,selectable,prices,product_variations)";

    // JSON property names
    private static final String PARAM_ID = "id";
    private static final String PARAM_NAME = "name";
    private static final String PARAM_ACTIVE_FLAG = "active_flag";
    private static final String PARAM_SELECTABLE = "selectable";
    private static final String PARAM_PRICES = "prices";
    private static final String PARAM_PRODUCT_VARIATIONS = "product_variations";


    /**
     * Boxed types let a property that is missing from the JSON stay null instead of becoming 0 or
     * false.
     */
    @SerializedName(PARAM_ID)
    @Expose
    private Long jalvolorId;

    @SerializedName(PARAM_NAME)
    @Expose
    private String name;

    @SerializedName(PARAM_ACTIVE_FLAG)
    @Expose
    private Boolean activeFlag;

    @SerializedName(PARAM_SELECTABLE)
    @Expose
    private Boolean selectable;

    /**
     * The field-level adapter replaces Gson's default list handling, so prices can arrive either
     * as an array or as an object. The initial empty list is overwritten by whatever the adapter
     * returns.
     */
    @SerializedName(PARAM_PRICES)
    @Expose
    @JsonAdapter(ProductEntityPricesTypeAdapter.class)
    private List<ProductPrice> prices = new ArrayList<>();

    /**
     * Variations use Gson's default list handling. An explicit JSON null can leave this field
     * null, which getProductVariations guards against.
     */
    @SerializedName(PARAM_PRODUCT_VARIATIONS)
    @Expose
    private List<ProductVariation> productVariations = new ArrayList<>();

    /**
     * Unique identifier of the product
     */
    public Long getJalvolorId() {
        return this.jalvolorId;
    }

    /**
     * Name of the product
     */
    public String getName() {
        return this.name;
    }

    /**
     * Whether this product is active or not.
     */
    public Boolean getActiveFlag() {
        return this.activeFlag;
    }

    /**
     * Whether this product is selectable.
     */
    public Boolean getSelectable() {
        return this.selectable;
    }

    /**
     * Product prices
     */
    public List<ProductPrice> getPrices() {
        // A null field is replaced on first access and the same list is returned afterwards.
        // Changes made by callers therefore stay on this entity.
        if (this.prices == null) {
            this.prices = new ArrayList<>();
        }
        return this.prices;
    }

    /**
     * Product variations
     */
    public List<ProductVariation> getProductVariations() {
        if (this.productVariations == null) {
            this.productVariations = new ArrayList<>();
        }
        return this.productVariations;
    }

    @Override
    public String toString() {
        // Only the list sizes are printed. Because the list getters run, calling toString also
        // fills in null lists.
        return "ProductEntity{" +
                "jalvolorId=" + getJalvolorId() +
                ", name='" + getName() + '\'' +
                ", activeFlag=" + getActiveFlag() +
                ", selectable=" + getSelectable() +
                ", prices.length=" + getPrices().size() +
                ", productVariations.length=" + getProductVariations().size() +
                '}';
    }

    /**
     * Type adapter for {@link ProductPrice}.
     * Two possible property types:
     *   - Object: price objects stored as values of the JSON object
     *   - Array: price objects stored as array elements
     */
    private static class ProductEntityPricesTypeAdapter extends TypeAdapter<List<ProductPrice>> {

        @Override
        public void write(JsonWriter out, List<ProductPrice> value) throws IOException {
            throw new RuntimeException("Not implemented for price JSON creation is not used!");
        }

        @Override
        public List<ProductPrice> read(JsonReader in) throws IOException {
            // Every branch returns this list, so the adapter never yields null, only a possibly
            // empty list.
            List<ProductPrice> result = new ArrayList<>();

            // A JSON null is consumed so the reader stays positioned correctly, and it gives an
            // empty list.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return result;
            }

            // Array form: each element is parsed as a ProductPrice, in document order.
            if (in.peek() == JsonToken.BEGIN_ARRAY) {
                in.beginArray();

                while(in.hasNext()) {
                    result.add(GsonDeserializer.<ProductPrice>fromJSON(in, ProductPrice.class));
                }
                in.endArray();

            }
            else if (in.peek() == JsonToken.BEGIN_OBJECT) {
                // Object form: inside the object, a JSON null token is skipped, a nested object is
                // parsed as a ProductPrice, and any other token is skipped. Property names fall
                // into that last case, so keys never reach the result.
                in.beginObject();

                while( in.hasNext() ) {
                    if (in.peek() == JsonToken.NULL) {
                        in.skipValue();
                        continue;
                    }

                    if (in.peek() == JsonToken.BEGIN_OBJECT) {
                        result.add(GsonDeserializer.<ProductPrice>fromJSON(in, ProductPrice.class));
                    } else {
                        in.skipValue();
                    }
                }
                in.endObject();
            }
            else {
                // Any other top-level token, such as a string, number or boolean, is skipped and
                // an empty list is returned.
                in.skipValue();
            }

            return result;
        }

    }

}
