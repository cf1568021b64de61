/*
 * Builds a configuration object by reflection. read creates the type with its no-argument
 * constructor, then assigns each public instance field whose name is a key in the JSON, converting
 * the value through value. value maps numbers to the field's width, strings through
 * String.valueOf, lists element by element, and anything else as a nested object by calling read
 * again, so nesting recurses to any depth. Any failure, such as a wrong cast or a missing
 * constructor, makes the whole read return null.
 */
package com.fw.basemodules.ad.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a configuration object's public fields from the JSON object of the same field names
 * (numbers, booleans, strings, lists of them and nested configuration objects).
 */
public final class JsonFields {

    public static <T> T read(JSONObject json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            T target = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                // Static fields, and fields with no matching key, keep whatever value the
                // constructor gave them.
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                    continue;
                }
                field.set(target, value(json.get(field.getName()), field.getType(), field));
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object value(Object v, Class<?> type, Field field) throws Exception {
        // Numbers are narrowed through Number methods, so a JSON 3.9 read into an int field
        // becomes 3.
        if (type == int.class || type == Integer.class) return ((Number) v).intValue();
        if (type == long.class || type == Long.class) return ((Number) v).longValue();
        if (type == float.class || type == Float.class) return ((Number) v).floatValue();
        if (type == double.class || type == Double.class) return ((Number) v).doubleValue();
        if (type == boolean.class || type == Boolean.class) return v;
        if (type == String.class) return String.valueOf(v);
        if (type == List.class) {
            // The element class comes from the field's declared generic type; for example,
            // List<Integer> gives Integer.
            Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                // Integer elements are converted from any JSON number, JSON objects become nested
                // configuration objects, and other items are kept as the JSON parser returned
                // them.
                list.add(element == Integer.class ? ((Number) item).intValue()
                        : item instanceof JSONObject ? read((JSONObject) item, element) : item);
            }
            return list;
        }
        // Any other field type is read as a nested object, so a value that is not a JSON object
        // throws and fails the whole read.
        return read((JSONObject) v, type);
    }
}
