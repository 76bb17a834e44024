// Part of the stand-in for Firebase Realtime Database (not a class of the SDK): turns the values
// given to setValue into the stored form and stored values back into Java objects.
//
// Stored form: null (absent), String, Boolean, Long (whole numbers, also whole Doubles), Double,
// or a node: a TreeMap of child key to stored value, never empty, keys in String order.
// Any other value is taken as a bean and written as children, one per public getter getX
// (property x; null properties are left out). Read back: a leaf as it is stored, a number as
// double for a double parameter, a node as raw data (HashMaps) or as a bean (public no-arg
// constructor, then the public setters setX of the properties present).
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {
    private ValueMapper() {
    }

    static Object toStored(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            return d == Math.rint(d) ? (Object) (long) d : value;
        }
        // Integer, Float and List values take the bean path here, unlike the SDK, which stores
        // them as numbers and lists.
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long)
            return value;
        TreeMap<String, Object> node = new TreeMap<>();
        try {
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                // Only getX getters count as properties here; the SDK also reads public fields and
                // isX getters and honours its annotations.
                if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                        && method.getDeclaringClass() != Object.class) {
                    Object child = toStored(method.invoke(value));
                    if (child != null) node.put(propertyName(name), child);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not read the properties of " + value.getClass().getName(), e);
        }
        return node.isEmpty() ? null : node;
    }

    // getLatitude / setLatitude -> latitude
    private static String propertyName(String accessor) {
        return Character.toLowerCase(accessor.charAt(3)) + accessor.substring(4);
    }

    @SuppressWarnings("unchecked")
    static Object toRaw(Object stored) {
        if (!(stored instanceof Map)) return stored;
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) stored).entrySet())
            map.put(entry.getKey(), toRaw(entry.getValue()));
        return map;
    }

    static Object convert(Object stored, Class<?> type) {
        // Only double is converted among primitive types here, whereas the SDK converts to the
        // other number types too.
        if (type == double.class) return ((Number) stored).doubleValue();
        if (!(stored instanceof Map)) return stored;
        Map<?, ?> node = (Map<?, ?>) stored;
        try {
            Object bean = type.getConstructor().newInstance();
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                        && node.containsKey(propertyName(name)))
                    method.invoke(bean, convert(node.get(propertyName(name)), method.getParameterTypes()[0]));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not make a " + type.getName() + " of the stored data", e);
        }
    }
}
