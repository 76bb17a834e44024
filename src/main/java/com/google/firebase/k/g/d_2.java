package com.google.firebase.k.g;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Writes one value as JSON to a Writer: objects through the object encoders in b, values through
 * the value encoders in c, maps, collections, arrays, numbers and null as they are. A type with no
 * encoder throws EncodingException.
 */
final class d_2 implements ObjectEncoderContext, ValueEncoderContext {
    private final JsonWriter a;
    private final Map<Class<?>, ObjectEncoder<?>> b;
    private final Map<Class<?>, ValueEncoder<?>> c;
    /**
     * The object opened by nested(); it is closed before this context writes anything else.
     */
    private d_2 e;

    d_2(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders) {
        this(new JsonWriter(writer), objectEncoders, valueEncoders);
        // Lenient, so that a bare string, number or boolean may stand at the top.
        this.a.setLenient(true);
    }

    private d_2(JsonWriter jsonWriter, Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders) {
        this.a = jsonWriter;
        this.b = objectEncoders;
        this.c = valueEncoders;
    }

    @SuppressWarnings("unchecked")
    d_2 h(Object obj) throws IOException {
        p();
        if (obj == null) {
            this.a.nullValue();
            return this;
        }
        ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) this.b.get(obj.getClass());
        if (objectEncoder != null) {
            this.a.beginObject();
            objectEncoder.encode(obj, this);
            p();
            this.a.endObject();
            return this;
        }
        ValueEncoder<Object> valueEncoder = (ValueEncoder<Object>) this.c.get(obj.getClass());
        if (valueEncoder != null) {
            valueEncoder.encode(obj, this);
            return this;
        }
        if (obj instanceof Number) {
            this.a.value((Number) obj);
            return this;
        }
        if (obj instanceof byte[]) {
            return add((byte[]) obj);
        }
        if (obj.getClass().isArray()) {
            this.a.beginArray();
            int length = Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                h(Array.get(obj, i));
            }
            this.a.endArray();
            return this;
        }
        if (obj instanceof Collection) {
            this.a.beginArray();
            for (Object element : (Collection<?>) obj) {
                h(element);
            }
            this.a.endArray();
            return this;
        }
        if (obj instanceof Map) {
            this.a.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new EncodingException("Map keys must be Strings, got " + entry.getKey());
                }
                add((String) entry.getKey(), entry.getValue());
            }
            this.a.endObject();
            return this;
        }
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }

    void o() throws IOException {
        p();
        this.a.flush();
    }

    // Closes the object that nested() opened, and any opened inside it.
    private void p() throws IOException {
        if (this.e != null) {
            this.e.p();
            this.a.endObject();
            this.e = null;
        }
    }

    @Override
    public d_2 add(String name, Object obj) throws IOException {
        p();
        this.a.name(name);
        return h(obj);
    }

    @Override
    public d_2 add(String name, double d) throws IOException {
        p();
        this.a.name(name);
        this.a.value(d);
        return this;
    }

    @Override
    public d_2 add(String name, int i) throws IOException {
        p();
        this.a.name(name);
        this.a.value(i);
        return this;
    }

    @Override
    public d_2 add(String name, long j) throws IOException {
        p();
        this.a.name(name);
        this.a.value(j);
        return this;
    }

    @Override
    public d_2 add(String name, boolean z) throws IOException {
        p();
        this.a.name(name);
        this.a.value(z);
        return this;
    }

    @Override
    public d_2 add(FieldDescriptor field, Object obj) throws IOException {
        return add(field.getName(), obj);
    }

    @Override
    public d_2 add(FieldDescriptor field, float f) throws IOException {
        return add(field.getName(), (Object) Float.valueOf(f));
    }

    @Override
    public d_2 add(FieldDescriptor field, double d) throws IOException {
        return add(field.getName(), d);
    }

    @Override
    public d_2 add(FieldDescriptor field, int i) throws IOException {
        return add(field.getName(), i);
    }

    @Override
    public d_2 add(FieldDescriptor field, long j) throws IOException {
        return add(field.getName(), j);
    }

    @Override
    public d_2 add(FieldDescriptor field, boolean z) throws IOException {
        return add(field.getName(), z);
    }

    /**
     * Writes the fields of obj, through its object encoder, into the object being written.
     */
    @Override
    @SuppressWarnings("unchecked")
    public d_2 inline(Object obj) throws IOException {
        p();
        ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) this.b.get(obj.getClass());
        if (objectEncoder == null) {
            throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
        objectEncoder.encode(obj, this);
        return this;
    }

    @Override
    public d_2 nested(String name) throws IOException {
        p();
        this.a.name(name);
        this.a.beginObject();
        this.e = new d_2(this.a, this.b, this.c);
        return this.e;
    }

    @Override
    public d_2 nested(FieldDescriptor field) throws IOException {
        return nested(field.getName());
    }

    @Override
    public d_2 add(String str) throws IOException {
        p();
        this.a.value(str);
        return this;
    }

    @Override
    public d_2 add(float f) throws IOException {
        p();
        this.a.value(Float.valueOf(f));
        return this;
    }

    @Override
    public d_2 add(double d) throws IOException {
        p();
        this.a.value(d);
        return this;
    }

    @Override
    public d_2 add(int i) throws IOException {
        p();
        this.a.value(i);
        return this;
    }

    @Override
    public d_2 add(long j) throws IOException {
        p();
        this.a.value(j);
        return this;
    }

    @Override
    public d_2 add(boolean z) throws IOException {
        p();
        this.a.value(z);
        return this;
    }

    @Override
    public d_2 add(byte[] bArr) throws IOException {
        p();
        if (bArr == null) {
            this.a.nullValue();
        } else {
            this.a.value(Base64.encodeToString(bArr, Base64.NO_WRAP));
        }
        return this;
    }
}
