/*
 * Wraps one Google Analytics Tracker, created for a tracking id, and turns plugin calls into
 * tracker settings and hits. The constructor builds the tracker and sends a first screen view.
 * Every other method does nothing while the tracker is null. Values given to the tracker's set
 * methods are kept on the tracker and go out with later hits, so they must be set before the hit
 * they should affect. Purchases, events and screen changes are sent at once.
 */
package com.jalnoza.pl_google_analytics;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.UUID;

public class PluginGoogleAnalytics {
    static final String TAG = "pl_google_analytics";
    public Activity mActivity = null;
    private Tracker mTracker = null;

    /**
     * Ad-id collection is decided only here. The screen view sent right after goes out before any
     * user id, dimension or currency can be set.
     */
    public PluginGoogleAnalytics(Activity activity, String trackingId, boolean is_enable_ad_id_collection) {
        mActivity = activity;
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(mActivity);
        mTracker = analytics.newTracker(trackingId);
        if(mTracker != null) {
            mTracker.enableAdvertisingIdCollection(is_enable_ad_id_collection);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void setUserId(String user_id) {
        if(mTracker != null) {
            // "&uid" is the user id parameter. The screen view that follows sends it at once
            // rather than waiting for the next hit.
            mTracker.set("&uid", user_id);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void setCustomDimension(int dimension_num, String value) {
        if(mTracker != null) {
            // The parameter name is built from the index, e.g. dimension 3 gives "&cd3". The index
            // is not range checked.
            mTracker.set("&cd"+dimension_num, value);
        }
    }

    public void setCustomMetric(int metric_num, float value) {
        if(mTracker != null) {
            // Metric values are sent as text, e.g. 2.5f becomes "2.5".
            mTracker.set("&cm"+metric_num, value+"");
        }
    }

    public void setNewSession(String screen_name) {
        if(mTracker != null) {
            mTracker.setScreenName(screen_name);
            // Unlike the no-argument overload, this sends a hit at once, with the new-session flag
            // and the given screen name.
            mTracker.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());
        }
    }

    public void setNewSession() {
        if(mTracker != null) {
            // Session control parameter: the next hit starts a new session
            mTracker.set("&sc", "start");
        }
    }

    public void productPurchase(String product_name, float price, String screen_name) {
        if(mTracker != null) {
            // Products are identified by name through the "PID_" prefix. Quantity is fixed at 1,
            // so revenue equals the single price.
            Product product = new Product().setId("PID_" + product_name).setName(product_name).setPrice(price).setQuantity(1);

            // Each purchase gets its own transaction id, so repeat purchases of one product are
            // counted apart in reports.
            String transaction_id = "TID_" + product_name + "_" + UUID.randomUUID();
            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(transaction_id)
                    .setTransactionRevenue(price);

            mTracker.setScreenName(screen_name);
            mTracker.send(new HitBuilders.ScreenViewBuilder().addProduct(product)
                    .setProductAction(productAction).build());
        }
    }

    /**
     * Same purchase as above, but attached to an event hit with the given category, action, label
     * and value. The tracker's screen name is left unchanged.
     */
    public void productPurchase(String product_name, float price, String category, String action, String label, long value) {
        if(mTracker != null) {
            Product product = new Product().setId("PID_" + product_name).setName(product_name).setPrice(price).setQuantity(1);

            String transaction_id = "TID_" + product_name + "_" + UUID.randomUUID();
            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(transaction_id)
                    .setTransactionRevenue(price);

            mTracker.send(new HitBuilders.EventBuilder().addProduct(product)
                    .setProductAction(productAction).setCategory(category).setAction(action).setLabel(label).setValue(value).build());
        }
    }

    public void setCurrencyCode(String currency_code) {
        if(mTracker != null) {
            // The currency code applies to purchase revenue sent after this call.
            mTracker.set("&cu", currency_code);
        }
    }

    public void sendEvent(String category, String action, String label, long value) {
        if(mTracker != null) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
        }
    }

    public void setScreen(String screen_name) {
        if(mTracker != null) {
            // The screen name stays set on the tracker, so later hits also report this screen.
            mTracker.setScreenName(screen_name);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
