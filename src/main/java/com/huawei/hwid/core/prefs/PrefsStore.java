/*
 * Wraps a private SharedPreferences file and provides typed reads and writes. Reads return "" or 0
 * when a key is missing. Every write commits synchronously before returning.
 */
package com.huawei.hwid.core.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsStore {
    /**
     * Assigned once in the constructor and used directly by subclasses such as AccountPrefs.
     */
    protected SharedPreferences prefs;

    /**
     * Mode 0 is Context.MODE_PRIVATE. A null context fails immediately rather than on first use.
     */
    public PrefsStore(Context context, String name) {
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        this.prefs = context.getSharedPreferences(name, 0);
    }

    public final String getString(String key) {
        if (this.prefs != null) {
            return this.prefs.getString(key, "");
        }
        return "";
    }

    // The value is stored as a long.
    public final void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        if (editor != null) {
            // Read such keys back with getLong. getInt reads values stored as int, for example by
            // putAll.
            editor.putLong(key, (long) value).commit();
        }
    }

    public final void putLong(String key, long value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        if (editor != null) {
            editor.putLong(key, value).commit();
        }
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        if (editor != null) {
            editor.putString(key, value).commit();
        }
    }

    /**
     * All entries are written through one editor and one commit, whose success is returned. The
     * result is false if prefs is null. Short and Byte widen to int, and Double narrows to float.
     * Null values and any other types are skipped without error.
     */
    public final boolean putAll(ContentValues values) {
        boolean result = false;
        if (this.prefs != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (editor != null) {
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        editor.putString(key, String.valueOf(value));
                    } else if ((value instanceof Integer) || (value instanceof Short) || (value instanceof Byte)) {
                        editor.putInt(key, ((Number) value).intValue());
                    } else if (value instanceof Long) {
                        editor.putLong(key, ((Long) value).longValue());
                    } else if ((value instanceof Float) || (value instanceof Double)) {
                        editor.putFloat(key, ((Number) value).floatValue());
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, ((Boolean) value).booleanValue());
                    }
                }
                result = editor.commit();
            }
        }
        return result;
    }

    public final int getInt(String key) {
        if (this.prefs != null) {
            return this.prefs.getInt(key, 0);
        }
        return 0;
    }

    public final long getLong(String key) {
        if (this.prefs != null) {
            return this.prefs.getLong(key, 0L);
        }
        return 0L;
    }

    /**
     * Returns false rather than throwing when prefs is null.
     */
    public final boolean contains(String key) {
        return this.prefs != null && this.prefs.contains(key);
    }

    public final void remove(String key) {
        SharedPreferences.Editor editor = this.prefs.edit();
        if (editor != null) {
            editor.remove(key).commit();
        }
    }
}
