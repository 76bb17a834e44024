package com.google.firebase.k.g;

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
 * Holds object encoders in a and value encoders in b, keyed by class; c() builds encoders that
 * read these maps.
 */
public final class c_2 {
    /**
     * Fully qualified because the nested b_2 below shadows the package-level Boolean encoder.
     */
    private static final ValueEncoder<Boolean> d = com.google.firebase.k.g.b_2.b();
    private static final b_2 e = new b_2();
    private static final ValueEncoder<String> c = a_2.b();
    private final Map<Class<?>, ObjectEncoder<?>> a = new HashMap();
    private final Map<Class<?>, ValueEncoder<?>> b = new HashMap();

    private static final class b_2 implements ValueEncoder<Date> {
        /**
         * 'Z' is a literal, so the zone must be UTC for the suffix to hold; Date(0) formats as
         * "1970-01-01T00:00:00.000Z". Locale.US keeps the digits ASCII on any device.
         */
        private static final DateFormat a;

        static {
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            a = simpleDateFormat;
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        b_2() {
        }

        @Override
        public void encode(Date date, ValueEncoderContext valueEncoderContext) throws IOException {
            valueEncoderContext.add(a.format(date));
        }
    }

    /**
     * String, Boolean and Date are preregistered, so a later g call for any of them throws.
     */
    public c_2() {
        g(String.class, c);
        g(Boolean.class, d);
        g(Date.class, e);
    }

    public DataEncoder c() {
        return new DataEncoder() {
            @Override
            public String encode(Object obj) throws EncodingException {
                StringWriter stringWriter = new StringWriter();
                try {
                    encode(obj, stringWriter);
                } catch (IOException unused) {
                }
                return stringWriter.toString();
            }

            @Override
            public void encode(Object obj, Writer writer) throws EncodingException, IOException {
                // A new context is made for each call.
                d_2 jsonDataEncoderContext = new d_2(writer, c_2.this.a, c_2.this.b);
                jsonDataEncoderContext.h(obj);
                jsonDataEncoderContext.o();
            }
        };
    }

    /**
     * A class may get only one object encoder; a second call throws IllegalArgumentException. The
     * two maps are checked separately, so the same class can also hold a value encoder.
     */
    public <T> c_2 f(Class<T> cls, ObjectEncoder<? super T> objectEncoder) {
        if (this.a.containsKey(cls)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Encoder already registered for ");
            stringBuilder.append(cls.getName());
            throw new IllegalArgumentException(stringBuilder.toString());
        }
        this.a.put(cls, objectEncoder);
        return this;
    }

    public <T> c_2 g(Class<T> cls, ValueEncoder<? super T> valueEncoder) {
        if (this.b.containsKey(cls)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Encoder already registered for ");
            stringBuilder.append(cls.getName());
            throw new IllegalArgumentException(stringBuilder.toString());
        }
        this.b.put(cls, valueEncoder);
        return this;
    }
}
