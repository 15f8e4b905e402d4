package com.huawei.dbank.base.util.json;

/**
 * The one exception of the app's JSON types: a text that is not JSON, or a key that is missing or
 * of another type.
 */
public class JsonException extends Exception {

    public JsonException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
