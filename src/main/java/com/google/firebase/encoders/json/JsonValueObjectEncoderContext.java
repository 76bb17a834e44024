package com.google.firebase.encoders.json;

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
 * Writes one value as JSON to a Writer: objects through the object encoders, values through the
 * value encoders, maps, collections, arrays, numbers and null as they are. A type with no
 * encoder throws EncodingException.
 */
final class JsonValueObjectEncoderContext implements ObjectEncoderContext, ValueEncoderContext {
    private final JsonWriter jsonWriter;
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    /**
     * The object opened by nested(); it is closed before this context writes anything else.
     */
    private JsonValueObjectEncoderContext childContext;

    JsonValueObjectEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders) {
        this(new JsonWriter(writer), objectEncoders, valueEncoders);
        // Lenient, so that a bare string, number or boolean may stand at the top.
        this.jsonWriter.setLenient(true);
    }

    private JsonValueObjectEncoderContext(JsonWriter jsonWriter, Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders) {
        this.jsonWriter = jsonWriter;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
    }

    @SuppressWarnings("unchecked")
    JsonValueObjectEncoderContext add(Object obj) throws IOException {
        closeChild();
        if (obj == null) {
            this.jsonWriter.nullValue();
            return this;
        }
        ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) this.objectEncoders.get(obj.getClass());
        if (objectEncoder != null) {
            this.jsonWriter.beginObject();
            objectEncoder.encode(obj, this);
            closeChild();
            this.jsonWriter.endObject();
            return this;
        }
        ValueEncoder<Object> valueEncoder = (ValueEncoder<Object>) this.valueEncoders.get(obj.getClass());
        if (valueEncoder != null) {
            valueEncoder.encode(obj, this);
            return this;
        }
        if (obj instanceof Number) {
            this.jsonWriter.value((Number) obj);
            return this;
        }
        if (obj instanceof byte[]) {
            return add((byte[]) obj);
        }
        if (obj.getClass().isArray()) {
            this.jsonWriter.beginArray();
            int length = Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                add(Array.get(obj, i));
            }
            this.jsonWriter.endArray();
            return this;
        }
        if (obj instanceof Collection) {
            this.jsonWriter.beginArray();
            for (Object element : (Collection<?>) obj) {
                add(element);
            }
            this.jsonWriter.endArray();
            return this;
        }
        if (obj instanceof Map) {
            this.jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new EncodingException("Map keys must be Strings, got " + entry.getKey());
                }
                add((String) entry.getKey(), entry.getValue());
            }
            this.jsonWriter.endObject();
            return this;
        }
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }

    void close() throws IOException {
        closeChild();
        this.jsonWriter.flush();
    }

    // Closes the object that nested() opened, and any opened inside it.
    private void closeChild() throws IOException {
        if (this.childContext != null) {
            this.childContext.closeChild();
            this.jsonWriter.endObject();
            this.childContext = null;
        }
    }

    @Override
    public JsonValueObjectEncoderContext add(String name, Object obj) throws IOException {
        closeChild();
        this.jsonWriter.name(name);
        return add(obj);
    }

    @Override
    public JsonValueObjectEncoderContext add(String name, double value) throws IOException {
        closeChild();
        this.jsonWriter.name(name);
        this.jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonValueObjectEncoderContext add(String name, int value) throws IOException {
        closeChild();
        this.jsonWriter.name(name);
        this.jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonValueObjectEncoderContext add(String name, long value) throws IOException {
        closeChild();
        this.jsonWriter.name(name);
        this.jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonValueObjectEncoderContext add(String name, boolean value) throws IOException {
        closeChild();
        this.jsonWriter.name(name);
        this.jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonValueObjectEncoderContext add(FieldDescriptor field, Object obj) throws IOException {
        return add(field.getName(), obj);
    }

    @Override
    public JsonValueObjectEncoderContext add(FieldDescriptor field, float value) throws IOException {
        return add(field.getName(), Float.valueOf(value));
    }

    @Override
    public JsonValueObjectEncoderContext add(FieldDescriptor field, double value) throws IOException {
        return add(field.getName(), value);
    }

    @Override
    public JsonValueObjectEncoderContext add(FieldDescriptor field, int value) throws IOException {
        return add(field.getName(), value);
    }

    @Override
    public JsonValueObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
        return add(field.getName(), value);
    }

    @Override
    public JsonValueObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException {
        return add(field.getName(), value);
    }

    /**
     * Writes the fields of obj, through its object encoder, into the object being written.
     */
    @Override
    @SuppressWarnings("unchecked")
    public JsonValueObjectEncoderContext inline(Object obj) throws IOException {
        closeChild();
        ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) this.objectEncoders.get(obj.getClass());
        if (objectEncoder == null) {
            throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
        objectEncoder.encode(obj, this);
        return this;
    }

    @Override
    public JsonValueObjectEncoderContext nested(String name) throws IOException {
        closeChild();
        this.jsonWriter.name(name);
        this.jsonWriter.beginObject();
        this.childContext = new JsonValueObjectEncoderContext(this.jsonWriter, this.objectEncoders, this.valueEncoders);
        return this.childContext;
    }

    @Override
    public JsonValueObjectEncoderContext nested(FieldDescriptor field) throws IOException {
        return nested(field.getName());
    }

    @Override
    public JsonValueObjectEncoderContext add(String value) throws IOException {
        closeChild();
        this.jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonValueObjectEncoderContext add(float value) throws IOException {
        closeChild();
        this.jsonWriter.value(Float.valueOf(value));
        return this;
    }

    @Override
    public JsonValueObjectEncoderContext add(double value) throws IOException {
        closeChild();
        this.jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonValueObjectEncoderContext add(int value) throws IOException {
        closeChild();
        this.jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonValueObjectEncoderContext add(long value) throws IOException {
        closeChild();
        this.jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonValueObjectEncoderContext add(boolean value) throws IOException {
        closeChild();
        this.jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonValueObjectEncoderContext add(byte[] value) throws IOException {
        closeChild();
        if (value == null) {
            this.jsonWriter.nullValue();
        } else {
            this.jsonWriter.value(Base64.encodeToString(value, Base64.NO_WRAP));
        }
        return this;
    }
}
