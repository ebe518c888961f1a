/*
 * Wraps one private SharedPreferences file, looked up again on every call through the application
 * instance, with typed getters and setters by key. Each setter writes synchronously with commit()
 * and returns whether the write succeeded. Keys that are absent read back as 0, 0f, false or null,
 * unless a default is given. TrackerApplication.instance must be set before any call, or the !!
 * throws.
 */
package com.ixdania.trackmyhours.util

import android.content.Context
import android.content.SharedPreferences

import com.ixdania.trackmyhours.activity.TrackerApplication

object Preferences {
    /**
     * Key names for callers to pass into the getters and setters.
     */
    val TIMECARD_ID = "timeCardId"
    val DATE = "date"

    private fun get(): SharedPreferences {
        return TrackerApplication.instance!!.getSharedPreferences(Constants.Tracker_PREF, Context.MODE_PRIVATE)
    }

    /**
     * Clears every key in the file, not just one.
     */
    fun removePref(): Boolean {
        return get().edit().clear().commit()
    }

    fun setString(_key: String, value: String): Boolean {
        return get().edit().putString(_key, value).commit()
    }

    fun setFloat(_key: String, value: Float?): Boolean {
        val edit = get().edit()
        // A null value throws here instead of being written.
        return edit.putFloat(_key, value!!).commit()
    }

    fun getFloat(_key: String): Float {
        return get().getFloat(_key, 0f)
    }

    fun getString(_key: String): String? {
        return get().getString(_key, null)
    }

    fun getString(_key: String, defValue: String): String? {
        return get().getString(_key, defValue)
    }

    fun getInt(_key: String): Int {
        return get().getInt(_key, 0)
    }

    fun setInt(_key: String, value: Int): Boolean {
        return get().edit().putInt(_key, value).commit()
    }

    fun getBoolean(_key: String): Boolean {
        return get().getBoolean(_key, false)
    }

    fun setBoolean(_key: String, value: Boolean): Boolean {
        return get().edit().putBoolean(_key, value).commit()
    }

    /**
     * The result of commit() is discarded here, so a failed removal goes unnoticed.
     */
    fun remove(_key: String) {
        get().edit().remove(_key).commit()
    }

    fun isContainKey(_key: String): Boolean {
        return get().contains(_key)
    }

    /**
     * Plain in-memory fields: nothing shown here writes them to the preferences file, so they
     * reset when the process restarts.
     */
    var timeCardId: Int? = 0
    var date: String? = ""
}
