/*
 * Declares the one callback through which tagged text messages leave the plugin.
 */
package com.jalnoza.plugin;

public interface IPlugin {
    void sendPluginMessage(String tag, String message);
}
