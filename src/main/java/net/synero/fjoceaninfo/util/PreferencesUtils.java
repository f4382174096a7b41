/*
 * Saves and reads single values in one private SharedPreferences file. The runtime type of the
 * value being saved, or of the default being read, picks the typed editor or getter. Writes go
 * through EditorCompat, which calls Editor.apply via reflection when it exists and falls back to
 * commit.
 */
package net.synero.fjoceaninfo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences存储以及读取
 *
 */

public class PreferencesUtils {
    /**
     * Every key from every caller lives in this one preferences file.
     */
    private final static String SP_NAME = "module_order_data";

    /**
     * 保存数据的方法，根据值的具体类型调用相对应的方法保存
     *
     * @param context
     * @param key
     * @param object
     */
    public static void putPreference(Context context, String key,
                                     Object object) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text, and a null object throws here.
            // Storing 1.5 (a Double) saves "1.5": reading it with default 0.0 returns null, while
            // default "" returns "1.5".
            editor.putString(key, object.toString());
        }
        EditorCompat.apply(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param context
     * @param key
     * @param object
     * @return
     */
    public static Object getPreference(Context context, String key,
                                       Object object) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME,
                context.MODE_PRIVATE);
        // The default decides which getter runs. If the key was stored as another type,
        // SharedPreferences throws ClassCastException, for example getInt on a key saved as a
        // String.
        if (object instanceof String) {
            return preferences.getString(key, (String) object);
        } else if (object instanceof Integer) {
            return preferences.getInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            return preferences.getFloat(key, (Float) object);
        } else if (object instanceof Long) {
            return preferences.getLong(key, (Long) object);
        }
        // A null default, or one of any other type such as Double, returns null without reading
        // the file.
        return null;
    }

    /**
     * The reflective lookup runs once, when this nested class first loads, and the resulting
     * Method is cached in a static final field.
     */
    private static class EditorCompat {
        private static final Method applyMethod =
                lookupApplyMethod();

        private static Method lookupApplyMethod() {
            Method applyMethod = null;
            try {
                applyMethod = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return applyMethod;
        }

        /**
         * apply writes to disk asynchronously. commit writes synchronously, and its boolean result
         * is ignored here.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    // Returning here keeps a successful apply from being followed by a second,
                    // synchronous commit.
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // fallback
            editor.commit();
        }

    }
}
