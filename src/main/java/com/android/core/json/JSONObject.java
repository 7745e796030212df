package com.android.core.json;

import org.json.JSONException;

/**
 * A JSON object parsed from text (the platform's org.json object).
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject(String json) throws JSONException {
        super(json);
    }
}
