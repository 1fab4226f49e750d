/*
 * Wraps one SharedPreferences file chosen by scope: put picks the storage type from the value's
 * class and get reads with the type of its default, so a key must be read with the type it was
 * written with. Other objects go in as JSON and come back only through getObject.
 */
package com.quamedex.zhw.lite.e

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.quamedex.zhw.lite.App

/**
 * Key-value store persisted in SharedPreferences. Values are read back with the type of the
 * default; objects other than the basic types are kept as JSON.
 */
class PrefsStore(private val scope: PrefsScope) {
    private val gson = Gson()

    /**
     * Looked up on each use through App.instance, so a store may be created early but used only
     * after App.onCreate.
     */
    private val sp: SharedPreferences
        get() = App.instance.getSharedPreferences(scope.fileName, Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Double -> editor.putLong(key, java.lang.Double.doubleToRawLongBits(value))
            else -> editor.putString(key, gson.toJson(value))
        }
        // apply writes to disk in the background while the in-memory values change at once.
        editor.apply()
    }

    operator fun get(key: String, default: Any): Any? {
        val prefs = sp
        // A missing key returns the default before any typed read.
        if (!prefs.contains(key)) return default
        return try {
            when (default) {
                is String -> prefs.getString(key, default)
                is Int -> prefs.getInt(key, default)
                is Long -> prefs.getLong(key, default)
                is Boolean -> prefs.getBoolean(key, default)
                is Float -> prefs.getFloat(key, default)
                is Double -> java.lang.Double.longBitsToDouble(prefs.getLong(key, 0L))
                else -> default
            }
        } catch (e: ClassCastException) {
            // A key written with another type, say an Int read with a String default, throws
            // ClassCastException and yields the default.
            default
        }
    }

    fun contains(key: String): Boolean = sp.contains(key)

    fun <T> getObject(key: String, clazz: Class<T>): T? {
        // Null when the key is absent or its JSON does not parse into clazz.
        val json = sp.getString(key, null) ?: return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    fun clear() {
        sp.edit().clear().apply()
    }
}
