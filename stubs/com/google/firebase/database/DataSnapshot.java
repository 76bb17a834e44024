// Stand-in for Firebase Realtime Database's DataSnapshot: the data at one location of the
// in-process tree (see FirebaseDatabase) when it was taken, read back through ValueMapper.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The raw data: String, Boolean, Long, Double or a HashMap of them; null when absent. */
    public Object getValue() {
        return ValueMapper.toRaw(value);
    }

    /** The data as valueType (as stored, or a bean), null when absent. */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(ValueMapper.convert(value, valueType));
    }

    /** The children in key order; none for a leaf or an absent node. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // Children come in plain string order here ("10" before "9"), whereas Firebase puts
        // integer-like keys first, in numeric order.
        if (value instanceof Map)
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
        return children;
    }
}
