package com.google.firebase.encoders.json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds object encoders and value encoders, keyed by class; build() makes encoders that read these
 * maps.
 */
public final class JsonDataEncoderBuilder {
    private static final ValueEncoder<Boolean> BOOLEAN_ENCODER = BooleanEncoder.getInstance();
    private static final TimestampEncoder TIMESTAMP_ENCODER = new TimestampEncoder();
    private static final ValueEncoder<String> STRING_ENCODER = StringEncoder.getInstance();
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

    private static final class TimestampEncoder implements ValueEncoder<Date> {
        /**
         * 'Z' is a literal, so the zone must be UTC for the suffix to hold; Date(0) formats as
         * "1970-01-01T00:00:00.000Z". Locale.US keeps the digits ASCII on any device.
         */
        private static final DateFormat TIMESTAMP_FORMAT;

        static {
            TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            TIMESTAMP_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        TimestampEncoder() {
        }

        @Override
        public void encode(Date date, ValueEncoderContext context) throws IOException {
            context.add(TIMESTAMP_FORMAT.format(date));
        }
    }

    /**
     * String, Boolean and Date are preregistered, so a later registerEncoder call for any of them
     * with a value encoder throws.
     */
    public JsonDataEncoderBuilder() {
        registerEncoder(String.class, STRING_ENCODER);
        registerEncoder(Boolean.class, BOOLEAN_ENCODER);
        registerEncoder(Date.class, TIMESTAMP_ENCODER);
    }

    public DataEncoder build() {
        return new DataEncoder() {
            @Override
            public String encode(Object obj) throws EncodingException {
                StringWriter stringWriter = new StringWriter();
                try {
                    encode(obj, stringWriter);
                } catch (IOException ignored) {
                }
                return stringWriter.toString();
            }

            @Override
            public void encode(Object obj, Writer writer) throws EncodingException, IOException {
                // A new context is made for each call.
                JsonValueObjectEncoderContext context = new JsonValueObjectEncoderContext(writer,
                        objectEncoders, valueEncoders);
                context.add(obj);
                context.close();
            }
        };
    }

    /**
     * A class may get only one object encoder; a second call throws IllegalArgumentException. The
     * two maps are checked separately, so the same class can also hold a value encoder.
     */
    public <T> JsonDataEncoderBuilder registerEncoder(Class<T> cls, ObjectEncoder<? super T> objectEncoder) {
        if (this.objectEncoders.containsKey(cls)) {
            throw new IllegalArgumentException("Encoder already registered for " + cls.getName());
        }
        this.objectEncoders.put(cls, objectEncoder);
        return this;
    }

    public <T> JsonDataEncoderBuilder registerEncoder(Class<T> cls, ValueEncoder<? super T> valueEncoder) {
        if (this.valueEncoders.containsKey(cls)) {
            throw new IllegalArgumentException("Encoder already registered for " + cls.getName());
        }
        this.valueEncoders.put(cls, valueEncoder);
        return this;
    }
}
