/*
 * Holds fixed string constants for a package name, a plugin tag and a version.
 */
package com.jalnoza.plugin;

public class Dynamics {
    public final static String PACKAGE_NAME = "com.jalnoza.plugin";
    public final static String TAG_PLUGIN = "plugin";
    public final static String VERSION_NUMBER = "1.0.0";
}
