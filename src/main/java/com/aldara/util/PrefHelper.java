/*
 * Stores and reads app settings in the default SharedPreferences of BaseApplication.appContext,
 * which must be set before any method here runs. Each setter opens a fresh editor, writes one key
 * and hands the editor to apply(). apply() calls the editor's apply method, found by reflection
 * once at class load, and falls back to a blocking commit() when that call cannot be made. The
 * language map is kept as one Gson JSON string and rebuilt into a HashMap on read.
 */
package com.aldara.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aldara.model.responseModel.LanguageResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.blinkt.openvpn.core.BaseApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;

public class PrefHelper {
    /**
     * Key names are the stored strings, not the constant names: PREF_KEY_ISUSER_LOGIN saves under
     * "USER_LOGIN", so changing a value here leaves data under the old key unreadable.
     */
    public static String PREF_KEY_ID = "PREF_KEY_ID";
    public static String PREF_KEY_IS_WELCOME_SCREEN_SHOW = "PREF_KEY_IS_WELCOME_SCREEN_SHOW";
    public static String PREF_KEY_SECURITY_TOKEN = "Security_Token";
    public static String PREF_KEY_PLAN_TYPE = "Plan_Type";
    public static String PREF_KEY_USER_NAME = "User_Name";
    public static String PREF_KEY_ISUSER_LOGIN = "USER_LOGIN";
    public static String PREF_KEY_LANGUAGE_MAP = "LAN_MAP";
    public static String PREF_KEY_AD_FREE = "AD_FREE";

    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit();
        editor.putString(key, value);
        apply(editor);
    }

    public static String getString(String key, String value) {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).getString(key, value);
    }



    public static void setInt(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit();
        editor.putInt(key, value);
        apply(editor);
    }

    /**
     * The whole map is serialized with Gson and stored as a single string, so each call replaces
     * the previous map under that key rather than merging entries.
     */
    public static void setMap(String key, HashMap<String, LanguageResponse.LanguageDataKey> value) {
        Gson gson = new Gson();
        String json = gson.toJson(value);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit();
        editor.putString(key, json);
        apply(editor);
    }

    /**
     * The TypeToken keeps the generic key and value types so Gson builds LanguageDataKey values
     * instead of generic maps; when the key is absent, defaultObject is what gets parsed, and
     * Util.getTextId checks the result for null.
     */
    public static HashMap<String, LanguageResponse.LanguageDataKey> getMap(String key, String defaultObject) {
        String value = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).getString(key, defaultObject);
        Type type = new TypeToken<HashMap<String, LanguageResponse.LanguageDataKey>>() {
        }.getType();
        return new Gson().fromJson(value, type);
    }

    public static int getInt(String key, int value) {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).getInt(key, value);
    }

    public static boolean getBoolean(String key, boolean value) {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).getBoolean(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit();
        editor.putBoolean(key, value);
        apply(editor);
    }

    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit();
        editor.putLong(key, value);
        apply(editor);
    }

    private static long getLong(String key, long value) {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).getLong(key, value);
    }
    public static void deletePreference(String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit();
        editor.remove(key);
        apply(editor);
    }

    /**
     * Looked up once during class initialization and shared by every write; null means the method
     * was not found.
     */
    private static final Method sApplyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            // fall through
        }
        return null;
    }

    /**
     * apply() queues the write and returns at once, while commit() writes synchronously on the
     * calling thread; the fallback is reached when no method was found or its invocation threw.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (sApplyMethod != null) {
            try {
                sApplyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            }
        }
        editor.commit();
    }
}
