/*
 * Converts server JSON into model objects by reflection: each declared, non-static field is filled
 * from the key of the same name. jsonToList applies the same conversion to every element of an
 * array, in order.
 */
package cn.alleria.gameplatfrom.core.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器json转对象：json的key对应同名字段
 */
public class JsonAPI {

    public static <T> T jsonToObject(Class<T> cls, JSONObject json) throws Exception {
        // The class needs an accessible no-argument constructor; the DTOs rely on the implicit
        // one.
        T obj = cls.newInstance();
        // Only fields declared on cls itself are filled; inherited fields are skipped.
        for (Field field : cls.getDeclaredFields()) {
            String key = field.getName();
            // Static fields, absent keys and JSON nulls are skipped, so those fields keep their
            // constructor defaults, for example 0 or null.
            if (Modifier.isStatic(field.getModifiers()) || !json.has(key) || json.isNull(key)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            // org.json's getInt also accepts a numeric string, so {"type":"2"} sets 2, while a
            // non-numeric value throws and aborts the whole conversion.
            if (type == int.class || type == Integer.class) {
                field.set(obj, json.getInt(key));
            } else if (type == long.class || type == Long.class) {
                field.set(obj, json.getLong(key));
            } else if (type == double.class || type == Double.class) {
                field.set(obj, json.getDouble(key));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(obj, json.getBoolean(key));
            } else {
                // Every other field type is treated as a String. getString turns numbers into
                // text, so {"uid":123} stores "123", and a field of any other class would make the
                // set fail.
                field.set(obj, json.getString(key));
            }
        }
        return obj;
    }

    public static <T> List<T> jsonToList(Class<T> cls, JSONArray array) throws Exception {
        List<T> list = new ArrayList<T>();
        // Every element must be a JSON object; an element of any other kind makes getJSONObject
        // throw and no list is returned.
        for (int i = 0; i < array.length(); i++) {
            list.add(jsonToObject(cls, array.getJSONObject(i)));
        }
        return list;
    }
}
