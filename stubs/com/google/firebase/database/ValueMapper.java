// Part of the stand-in for Firebase Realtime Database (not a class of the SDK): turns the values
// given to setValue into the stored form and stored values back into Java objects.
//
// Stored form: null (absent), String, Boolean, Long (whole numbers, also whole doubles), Double,
// or a node: a TreeMap of child key to stored value, never empty, in the database's key order
// (keys that are 32-bit integers first, by number, then the rest as strings).
// Written as children: Maps (String keys) and beans (public getters getX/isX and public fields;
// property name = the name after get/is/set with its leading capitals lower-cased). Enums are
// stored by name. Lists and arrays are not supported here.
// Read back: String, Boolean, Long, Integer, Double, Float (and their primitives), Map, enums,
// Object (raw: HashMaps and leaves) and beans (public no-arg constructor, then public setters or
// public fields; a key with neither is logged and skipped).
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private ValueMapper() {
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && d >= Long.MIN_VALUE && d <= Long.MAX_VALUE && !Double.isInfinite(d))
                return (long) d;
            return d;
        }
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String))
                    throw new DatabaseException("Maps with non-string keys are not supported");
                putChild(node, (String) entry.getKey(), toStored(entry.getValue()));
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Iterable || value.getClass().isArray() || value instanceof Character)
            throw new DatabaseException("Values of type " + value.getClass().getName() + " are not supported");
        return beanToStored(value);
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object stored) {
        if (key.isEmpty() || key.contains("/"))
            throw new DatabaseException("Invalid key: " + key);
        if (stored != null) node.put(key, stored);
    }

    private static Object beanToStored(Object bean) {
        Map<String, Object> properties = new LinkedHashMap<>();
        for (Field field : bean.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) continue;
            try {
                properties.put(field.getName(), field.get(bean));
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Could not read field " + field.getName(), e);
            }
        }
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getReturnType() == void.class || method.getDeclaringClass() == Object.class)
                continue;
            String property;
            if (name.startsWith("get") && name.length() > 3) property = propertyName(name.substring(3));
            else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class))
                property = propertyName(name.substring(2));
            else continue;
            try {
                properties.put(property, method.invoke(bean));
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not read property " + property, e);
            }
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : properties.entrySet())
            putChild(node, entry.getKey(), toStored(entry.getValue()));
        return node.isEmpty() ? null : node;
    }

    private static String propertyName(String rest) {
        char[] chars = rest.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++)
            chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object stored) {
        if (!(stored instanceof TreeMap)) return stored;
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((TreeMap<String, Object>) stored).entrySet())
            node.put(entry.getKey(), copy(entry.getValue()));
        return node;
    }

    @SuppressWarnings("unchecked")
    static Object toRaw(Object stored) {
        if (!(stored instanceof Map)) return stored;
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) stored).entrySet())
            map.put(entry.getKey(), toRaw(entry.getValue()));
        return map;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object stored, Class<T> type) {
        if (stored == null) return null;
        Object result;
        if (type == Object.class) {
            result = toRaw(stored);
        } else if (type == String.class) {
            if (!(stored instanceof String)) throw cannotConvert(stored, type);
            result = stored;
        } else if (type == Boolean.class || type == boolean.class) {
            if (!(stored instanceof Boolean)) throw cannotConvert(stored, type);
            result = stored;
        } else if (type == Long.class || type == long.class) {
            if (stored instanceof Long) result = stored;
            else if (stored instanceof Double && (Double) stored >= Long.MIN_VALUE && (Double) stored <= Long.MAX_VALUE)
                result = ((Double) stored).longValue();
            else throw cannotConvert(stored, type);
        } else if (type == Integer.class || type == int.class) {
            if (!(stored instanceof Long || stored instanceof Double)) throw cannotConvert(stored, type);
            double d = ((Number) stored).doubleValue();
            if (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) throw cannotConvert(stored, type);
            result = ((Number) stored).intValue();
        } else if (type == Double.class || type == double.class) {
            if (!(stored instanceof Long || stored instanceof Double)) throw cannotConvert(stored, type);
            result = ((Number) stored).doubleValue();
        } else if (type == Float.class || type == float.class) {
            if (!(stored instanceof Long || stored instanceof Double)) throw cannotConvert(stored, type);
            result = ((Number) stored).floatValue();
        } else if (Map.class.isAssignableFrom(type)) {
            if (!(stored instanceof Map)) throw cannotConvert(stored, type);
            result = toRaw(stored);
        } else if (type.isEnum()) {
            if (!(stored instanceof String)) throw cannotConvert(stored, type);
            try {
                result = Enum.valueOf((Class<? extends Enum>) type, (String) stored);
            } catch (IllegalArgumentException e) {
                throw new DatabaseException("Could not find enum value of " + type.getName() + " for value \"" + stored + "\"");
            }
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type.isArray()
                || Iterable.class.isAssignableFrom(type)) {
            throw cannotConvert(stored, type);
        } else {
            if (!(stored instanceof Map)) throw cannotConvert(stored, type);
            result = storedToBean((Map<String, Object>) stored, type);
        }
        return (T) result;
    }

    private static <T> T storedToBean(Map<String, Object> node, Class<T> type) {
        T bean;
        try {
            bean = type.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a public no-argument constructor");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create an instance of " + type.getName(), e);
        }
        for (Map.Entry<String, Object> entry : node.entrySet()) {
            String key = entry.getKey();
            try {
                Method setter = findSetter(type, key);
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                Field field = findField(type, key);
                if (field != null) {
                    field.set(bean, convert(entry.getValue(), field.getType()));
                    continue;
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not set property " + key + " of " + type.getName(), e);
            }
            Log.w("ClassMapper", "No setter/field for " + key + " found on class " + type.getName());
        }
        return bean;
    }

    private static Method findSetter(Class<?> type, String property) {
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (!Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 1
                    && name.startsWith("set") && name.length() > 3 && propertyName(name.substring(3)).equals(property))
                return method;
        }
        return null;
    }

    private static Field findField(Class<?> type, String property) {
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !Modifier.isFinal(modifiers)
                    && field.getName().equals(property))
                return field;
        }
        return null;
    }

    private static DatabaseException cannotConvert(Object stored, Class<?> type) {
        return new DatabaseException("Failed to convert value of type " + stored.getClass().getName()
                + " to " + type.getName());
    }
}
