/*
 * Holds the share platforms as an insertion-ordered label-to-package map and converts them to and
 * from the org.json form. fromJson and toJson each work on the single platforms object.
 */
package com.sohu.kuaizhan.wrapper.share;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The site's share platforms: label -> Android package, in the server's order.
 * Same shape as the server's answer: {"platforms": {label: package}}.
 */
public class ShareConfig {
    public Map<String, String> platforms = new LinkedHashMap<>();

    public static ShareConfig fromJson(JSONObject jo) throws JSONException {
        ShareConfig config = new ShareConfig();
        // getJSONObject throws JSONException when platforms is missing or not an object; getString
        // below coerces non-string values to text.
        JSONObject platforms = jo.getJSONObject("platforms");
        // The LinkedHashMap keeps whatever order keys() yields, and ShareUtils lists the labels in
        // that order.
        Iterator<String> keys = platforms.keys();
        while (keys.hasNext()) {
            String label = keys.next();
            config.platforms.put(label, platforms.getString(label));
        }
        return config;
    }

    public static JSONObject toJson(ShareConfig config) throws JSONException {
        JSONObject platforms = new JSONObject();
        for (Map.Entry<String, String> e : config.platforms.entrySet()) {
            platforms.put(e.getKey(), e.getValue());
        }
        return new JSONObject().put("platforms", platforms);
    }
}
