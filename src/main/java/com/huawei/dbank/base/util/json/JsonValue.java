package com.huawei.dbank.base.util.json;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * One JSON value of any kind: a number, string, boolean, object or array.
 */
public class JsonValue {

    private final Object value;

    /** Parses the text of one JSON value. */
    public JsonValue(String text) throws JsonException {
        try {
            value = new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    JsonValue(Object value) {
        this.value = value;
    }

    public int getInt() throws JsonException {
        try {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new JsonException(e);
        }
    }
}
