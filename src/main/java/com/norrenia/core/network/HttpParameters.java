/*
 * Wraps the JSON object that HttpUtil.request writes as the body of a POST; the empty constructor
 * starts from an empty object.
 */
package com.norrenia.core.network;

import org.json.JSONObject;

public class HttpParameters {
    private JSONObject json;

    public HttpParameters() {
        this(new JSONObject());
    }

    public HttpParameters(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
