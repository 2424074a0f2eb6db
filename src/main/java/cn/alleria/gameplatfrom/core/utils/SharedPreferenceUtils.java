/*
 * Reads and writes whole private SharedPreferences files by name, choosing the typed put method
 * from each value's runtime class.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferenceUtils {

    /**
     * Returns every entry in the file; a name that has never been written gives an empty map.
     */
    public static Map<String, ?> getSharedPreference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
    }

    public static void saveSharedPreference(Context context, String name, Map<String, Object> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else {
                // Anything that is not Integer, Long, Boolean or Float is cast to String, so a
                // Double or other type throws ClassCastException before commit, and none of the
                // map is saved.
                editor.putString(entry.getKey(), (String) value);
            }
        }
        // commit writes synchronously on the calling thread, so the values are on disk when this
        // returns.
        editor.commit();
    }
}
