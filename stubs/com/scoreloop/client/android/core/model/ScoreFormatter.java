/*
 * Stand-in for the Scoreloop score formatter: formats are given as "Key=format" pairs split by
 * ";", and %r in a format stands for the result as a whole number.
 */
package com.scoreloop.client.android.core.model;

import java.util.HashMap;
import java.util.Map;

public class ScoreFormatter {

    public enum ScoreFormatKey { DefaultFormat }

    private final Map<String, String> formats = new HashMap<String, String>();

    public ScoreFormatter(String definition) {
        for (String pair : definition.split(";")) {
            String[] keyAndFormat = pair.split("=", 2);
            formats.put(keyAndFormat[0].trim(), keyAndFormat[1]);
        }
    }

    public String formatScore(Score score, ScoreFormatKey key) {
        return formats.get(key.name()).replace("%r", Long.toString(score.getResult().longValue()));
    }
}
