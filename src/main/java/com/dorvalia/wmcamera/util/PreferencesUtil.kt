/*
 * Stores and reads typed settings in one private SharedPreferences file. The typed getters all go
 * through getValue, which picks the reader by the runtime type of the default. saveValue picks the
 * writer by the value's type, and every write is committed with apply(). The store is opened
 * lazily on first use, so BaseApp.sContext must be set before any call.
 */
package com.dorvalia.wmcamera.util

import android.content.Context
import android.content.SharedPreferences
import com.dorvalia.wmcamera.app.BaseApp

object PreferencesUtil {

    private const val name = "config"

    /**
     * Opened once and then reused; the !! throws NullPointerException if BaseApp.sContext is still
     * null on that first access.
     */
    private val prefs: SharedPreferences by
    lazy { BaseApp.sContext!!.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE) }

    /**
     * The default decides which reader runs, so getValue("k", 5) reads an Int. A default of any
     * other type throws IllegalArgumentException, and a key saved under a different type makes
     * SharedPreferences throw ClassCastException.
     */
    fun getValue(key: String, default:Any):Any{
        return when(default){
            is String -> prefs.getString(key,default)!!
            is Int -> prefs.getInt(key,default)
            is Boolean -> prefs.getBoolean(key,default)
            is Float -> prefs.getFloat(key, default)
            is Long -> prefs.getLong(key, default)
            else -> throw IllegalArgumentException("SharedPreferences 类型错误")
        }
    }

    fun getString(key: String, default: String = ""): String{
        return getValue(key, default) as String;
    }

    fun getInt(key: String, default: Int = 0): Int{
        return getValue(key, default) as Int;
    }

    /**
     * With the default 0, getValue sees a Long and calls getLong, so the cast below holds.
     */
    fun getLong(key: String, default: Long = 0): Long{
        return getValue(key, default) as Long;
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean{
        return getValue(key, default) as Boolean;
    }

    fun getFloat(key: String, default: Float = 0.0f): Float{
        return getValue(key, default) as Float;
    }

    /**
     * Each branch yields an Editor, so the single apply() after the when covers all five types;
     * apply() writes to disk in the background.
     */
    fun saveValue(key: String, value: Any){
        when(value){
            is String -> prefs.edit().putString(key,value)
            is Boolean -> prefs.edit().putBoolean(key,value)
            is Float -> prefs.edit().putFloat(key,value)
            is Int -> prefs.edit().putInt(key,value)
            is Long -> prefs.edit().putLong(key, value)
            else -> throw IllegalArgumentException("SharedPreferences 类型错误")
        }.apply()
    }

    fun clear(){
        prefs.edit().clear().apply();
    }

    fun remove(key: String){
        prefs.edit().remove(key).apply();
    }
}
