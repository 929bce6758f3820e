/*
 * Stand-in for the analytics hit builders: a hit is a map of Measurement Protocol fields.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> hit = new HashMap<String, String>();
        private int products = 0;

        HitBuilder(String type) {
            hit.put("&t", type);
        }

        T put(String key, String value) {
            return putAll(Collections.singletonMap(key, value));
        }

        @SuppressWarnings("unchecked")
        T putAll(Map<String, String> fields) {
            hit.putAll(fields);
            return (T) this;
        }

        public T setNewSession() {
            return put("&sc", "start");
        }

        public T addProduct(Product product) {
            return putAll(product.fields("&pr" + ++products));
        }

        public T setProductAction(ProductAction action) {
            return putAll(action.fields());
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return put("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }

        public EventBuilder setValue(long value) {
            return put("&ev", Long.toString(value));
        }
    }
}
