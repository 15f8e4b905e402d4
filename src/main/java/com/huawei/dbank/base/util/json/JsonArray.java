/*
 * Wraps an org.json JSONArray so that callers see only JsonObject and JsonException. Each reading
 * method wraps what org.json returns or rethrows its JSONException as JsonException, and add
 * returns the same array so that calls can be chained.
 */
package com.huawei.dbank.base.util.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's one JSON array type, over org.json.
 */
public class JsonArray {

    /**
     * Package-visible so that JsonObject.put can unwrap a JsonArray and store the org.json array
     * inside it.
     */
    final JSONArray json;

    public JsonArray() {
        json = new JSONArray();
    }

    JsonArray(JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public JsonArray add(String value) {
        json.put(value);
        return this;
    }

    public JsonObject getObject(int index) throws JsonException {
        try {
            // getJSONObject throws when the index is out of range or the element is not an object,
            // and that becomes a JsonException.
            return new JsonObject(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonObject getMap(int index) throws JsonException {
        return getObject(index);
    }

    /** The object at index, or null when there is none. */
    public JsonObject optJsonObject(int index) {
        return json.optJSONObject(index) == null ? null : new JsonObject(json.optJSONObject(index));
    }

    public String toString() {
        return json.toString();
    }
}
