package com.gigya.socialize;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Gigya socialize SDK's GSObject: a plain key/value holder that keeps what is put
 * into it or parsed from JSON text. Not the real SDK.
 */
public class GSObject {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public GSObject() {
    }

    /**
     * Parses the JSON text; text that is not a JSON object throws, as the SDK does.
     */
    public GSObject(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, jsonObject.get(key));
        }
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
