/*
 * Wraps an org.json JSONObject for building request bodies and reading server replies. The strict
 * getters turn a JSONException (unparsable text, a missing key or a value of the wrong type) into
 * a JsonException. getCode and the two-argument getString never throw. Nested objects and arrays
 * come back wrapped as JsonObject, JsonArray or JsonValue, and put unwraps the app's types before
 * storing them.
 */
package com.huawei.dbank.base.util.json;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one JSON object type (request bodies and server replies), over org.json.
 */
public class JsonObject {

    /**
     * Package-visible so that JsonArray and put can reach the wrapped org.json object.
     */
    final JSONObject json;

    public JsonObject() {
        json = new JSONObject();
    }

    public JsonObject(String text) throws JsonException {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public boolean hasKey(String key) {
        return json.has(key);
    }

    public boolean isNull(String key) {
        return json.isNull(key);
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    /** The reply's "code" member, 0 when it has none. */
    public int getCode() {
        return json.optInt("code");
    }

    public String getString(String key) throws JsonException {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public String getString(String key, String fallback) {
        // Unlike the one-argument getString this never throws, and a missing key gives fallback.
        return json.optString(key, fallback);
    }

    public int getInt(String key) throws JsonException {
        try {
            // org.json coerces where it can: the string "7" gives 7, and 7.9 is truncated to 7. A
            // non-numeric value throws.
            return json.getInt(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public long getLong(String key) throws JsonException {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public boolean getBoolean(String key) throws JsonException {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonValue getValue(String key) throws JsonException {
        try {
            return new JsonValue(json.get(key));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonArray getArray(String key) throws JsonException {
        try {
            return new JsonArray(json.getJSONArray(key));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonArray getJsonArray(String key) throws JsonException {
        return getArray(key);
    }

    public JsonArray getList(String key) throws JsonException {
        return getArray(key);
    }

    public JsonObject put(String key, Object value) throws JsonException {
        try {
            // The app's wrappers are swapped for the org.json values they hold, because org.json
            // would otherwise store the wrapper itself rather than a nested object or array.
            // JSONException comes from inputs such as a null key or a non-finite number.
            json.put(key, value instanceof JsonObject ? ((JsonObject) value).json
                    : value instanceof JsonArray ? ((JsonArray) value).json : value);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
        // Returning this lets a request body be built in one chained expression.
        return this;
    }

    public String toString() {
        return json.toString();
    }
}
