/*
 * Holds the two scores parsed from a server reply, both 0 until set.
 */
package com.jalnoza.pl_online;

public class ResponseServer {
    public int scoreAndroid = 0;
    public int scoreIOS = 0;
}
