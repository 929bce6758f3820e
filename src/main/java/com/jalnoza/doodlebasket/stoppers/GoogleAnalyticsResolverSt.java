/*
 * Implements IGoogleAnalyticsResolver with methods that do nothing, so callers can keep making
 * analytics calls when no plugin is wired in. No state is kept and no argument is read, so null or
 * any other value is accepted with no effect.
 */
package com.jalnoza.doodlebasket.stoppers;

import com.jalnoza.doodlebasket.interfaces.IGoogleAnalyticsResolver;

public class GoogleAnalyticsResolverSt implements IGoogleAnalyticsResolver {

    @Override
    public void setUserId(String id) {

    }

    @Override
    public void setCustomDimension(int dimensionID, String value) {

    }

    @Override
    public void setCustomMetric(int metricID, float value) {

    }

    @Override
    public void setNewSession(String screenName) {

    }

    @Override
    public void setNewSession() {

    }

    @Override
    public void productPurchase(String sku, float price, String screenName) {

    }

    /**
     * The event fields are ignored as well, and nothing is recorded or thrown.
     */
    @Override
    public void productPurchase(String sku, float price, String category, String action, String label, long value) {

    }

    @Override
    public void setCurrencyCode(String currency) {

    }

    @Override
    public void sendEvent(String category, String action, String label, long value) {

    }

    @Override
    public void setScreen(String name) {

    }
}
