/*
 * Stand-in for the Firebase Realtime Database: one tree kept in memory for the life of the app
 * process, for running the app here. Not the real service.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/** Turns the app's values into the tree's (maps, strings, longs, doubles, booleans) and back. */
final class Values {
    private Values() {
    }

    /** A null, or a map left with no children, is nothing: the node is removed. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    putStored(map, String.valueOf(entry.getKey()), entry.getValue());
                }
            } else {
                // A model object is stored as its public fields.
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        putStored(map, field.getName(), field.get(value));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Can't store " + value.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void putStored(Map<String, Object> map, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            map.put(key, stored);
        }
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /**
     * Makes a model object with its no-argument constructor and sets the public fields that the
     * data holds; the others keep their initial values.
     */
    @SuppressWarnings("unchecked")
    static <T> T toObject(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        try {
            Object simple = convert(value, type);
            if (simple != null) {
                return (T) simple;
            }
            if (!(value instanceof Map)) {
                throw new DatabaseException("Can't convert " + value.getClass().getName() + " to " + type.getName());
            }
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Only public fields are filled here, where Firebase also sets values through
                // setters.
                Field field = publicField(type, (String) entry.getKey());
                if (field != null) {
                    Object fieldValue = convert(entry.getValue(), field.getType());
                    field.set(object, fieldValue != null ? fieldValue : toObject(entry.getValue(), field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new DatabaseException("Can't convert to " + type.getName(), e);
        }
    }

    /** The value as a type that needs no constructor, or null for a model class. */
    private static Object convert(Object value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            // Firebase throws when a stored long lies outside the int range, but intValue here
            // silently keeps its low 32 bits, so 4294967297 reads as 1.
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        } else if (type == String.class) {
            return (String) value;
        } else if (type == Object.class || Map.class.isAssignableFrom(type)) {
            return copy(value);
        }
        return null;
    }

    private static Field publicField(Class<?> type, String name) {
        for (Field field : type.getFields()) {
            if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                return field;
            }
        }
        return null;
    }
}
