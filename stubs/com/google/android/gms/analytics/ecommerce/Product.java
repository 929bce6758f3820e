/*
 * Stand-in for an analytics product: its fields, numbered by its place in the hit.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> fields = new HashMap<String, String>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", Double.toString(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", Integer.toString(quantity));
        return this;
    }

    /**
     * The hit's fields of this product, each key behind the given prefix, such as "&pr1".
     */
    public Map<String, String> fields(String prefix) {
        Map<String, String> hitFields = new HashMap<String, String>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            hitFields.put(prefix + field.getKey(), field.getValue());
        }
        return hitFields;
    }
}
