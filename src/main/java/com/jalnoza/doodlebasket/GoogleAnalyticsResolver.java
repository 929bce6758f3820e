/*
 * Passes every IGoogleAnalyticsResolver call straight to one PluginGoogleAnalytics instance built
 * from the host Activity. The constructor must run first, because each method uses the field it
 * sets. Arguments go through in the same order and with the same types, so any checks on ids,
 * indexes or currency codes happen inside the plugin.
 */
package com.jalnoza.doodlebasket;

import android.app.Activity;

import com.jalnoza.doodlebasket.interfaces.IGoogleAnalyticsResolver;
import com.jalnoza.pl_google_analytics.PluginGoogleAnalytics;

public class GoogleAnalyticsResolver implements IGoogleAnalyticsResolver {

    private PluginGoogleAnalytics mPluginGoogleAnalytics;

    public GoogleAnalyticsResolver(Activity activity) {
        // The tracking id and the boolean flag are fixed here, and every later call reports to
        // this one plugin, so using a different id takes a new resolver.
        mPluginGoogleAnalytics = new PluginGoogleAnalytics(activity,"UA-00000000-0", false);
    }

    @Override
    public void setUserId(String id) {
        mPluginGoogleAnalytics.setUserId(id);
    }

    @Override
    public void setCustomDimension(int index, String value) {
        // The parameter is named index here and dimensionID in the interface, but the position is
        // the same, so the value reaches the plugin unchanged.
        mPluginGoogleAnalytics.setCustomDimension(index,  value);
    }

    @Override
    public void setCustomMetric(int index, float value) {
        mPluginGoogleAnalytics.setCustomMetric(index, value);
    }

    @Override
    public void setNewSession(String name) {
        mPluginGoogleAnalytics.setNewSession(name);
    }

    @Override
    public void setNewSession() {
        mPluginGoogleAnalytics.setNewSession();
    }

    @Override
    public void productPurchase(String sku, float price, String screen) {
        mPluginGoogleAnalytics.productPurchase(sku, price, screen);
    }

    @Override
    public void productPurchase(String sku, float price, String category, String action, String label, long value) {
        mPluginGoogleAnalytics.productPurchase(sku, price, category, action, label, value);
    }

    @Override
    public void setCurrencyCode(String currency) {
        mPluginGoogleAnalytics.setCurrencyCode(currency);
    }

    @Override
    public void sendEvent(String category, String action, String label, long value) {
        mPluginGoogleAnalytics.sendEvent(category, action, label, value);
    }

    @Override
    public void setScreen(String name) {mPluginGoogleAnalytics.setScreen(name);}

}
