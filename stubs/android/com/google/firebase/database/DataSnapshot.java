package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

/** Stand-in for a Firebase DataSnapshot (see FirebaseDatabase): a copy of one location's data. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    /** A HashMap for a location with children, else Long, Double, Boolean or String. */
    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    public DataSnapshot child(String path) {
        String[] keys = path.split("/");
        return new DataSnapshot(keys[keys.length - 1], find(value, path));
    }

    @SuppressWarnings("unchecked")
    static Object find(Object node, String path) {
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node;
    }

    /** Maps a value to a type as the real client does; a class gets its public fields by child name. */
    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type) {
        if (value == null) return null;
        if (type == Integer.class || type == int.class) return ((Number) value).intValue();
        if (type == Long.class || type == long.class) return ((Number) value).longValue();
        if (type == Float.class || type == float.class) return ((Number) value).floatValue();
        if (type == Double.class || type == double.class) return ((Number) value).doubleValue();
        if (type == Boolean.class || type == boolean.class || type == String.class || type == Object.class) {
            return type == boolean.class ? (Boolean) value : type.cast(value);
        }
        try {
            Object bean = type.getDeclaredConstructor().newInstance();
            // Only public fields are filled here, from a Map; Firebase's mapper also uses setters
            // and raises DatabaseException where this throws IllegalArgumentException or
            // ClassCastException.
            for (Field field : type.getFields()) {
                Object child = convert(((Map<String, Object>) value).get(field.getName()), field.getType());
                if (child != null) field.set(bean, child);
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map to " + type, e);
        }
    }
}
