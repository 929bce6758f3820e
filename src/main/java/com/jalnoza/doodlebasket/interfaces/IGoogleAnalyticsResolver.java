package com.jalnoza.doodlebasket.interfaces;

/**
 * Platform-neutral analytics contract, so shared code can report without depending on the Android
 * plugin.
 */
public interface IGoogleAnalyticsResolver {

    /**
     * Forwarded unchanged by the Android implementation; no format is checked at this level.
     */
    void setUserId(String id);

    // Sets a custom dimension.
    void setCustomDimension(int dimensionID, String value);

    // Sets a custom metric.
    void setCustomMetric(int metricID, float value);

    // Starts a new session.
    void setNewSession(String screenName);

    // Starts a new session.
    void setNewSession();

    // Reports a product purchase.
    void productPurchase(String sku, float price, String screenName);

    // Reports a product purchase together with an event.
    void productPurchase(String sku, float price, String category, String action, String label, long value);

    // Sets the currency code.
    void setCurrencyCode(String currency);

    /*
     * Sends an event hit to Google Analytics with the given parameters.
     * @param category event category
     * @param action event action
     * @param label event label
     * @param value event value in long
     */
    void sendEvent(String category, String action, String label, long value);

    /*
     * Sets a screen name.
     * @param name screen name
     */
    void setScreen(String name);
}
