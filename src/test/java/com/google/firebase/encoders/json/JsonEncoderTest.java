/*
 * Exercises the JSON encoder built by JsonDataEncoderBuilder. Registered ObjectEncoders write an
 * object field by field and ValueEncoders write one bare value; lists, primitive arrays, maps,
 * strings, numbers, booleans, null and Date come out as plain JSON. Registering a type twice, or
 * registering Date, which the builder already encodes, throws IllegalArgumentException. Encoding a
 * type with no encoder throws EncodingException.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class JsonEncoderTest {
    static final class Inner {
        final int x;

        Inner(int x) {
            this.x = x;
        }
    }

    static final class Outer {
        final String name;
        final Inner inner;
        final List<Object> list;
        final Map<String, Object> map;

        Outer(String name, Inner inner, List<Object> list, Map<String, Object> map) {
            this.name = name;
            this.inner = inner;
            this.list = list;
            this.map = map;
        }
    }

    static final class Money {
        final long cents;

        Money(long cents) {
            this.cents = cents;
        }
    }

    private static final ObjectEncoder<Inner> INNER = (inner, ctx) -> ctx.add("x", inner.x);
    /**
     * Keys appear in the order of the add calls. nested("meta") opens an object that is closed
     * before "after" is written, as the expected JSON shows.
     */
    private static final ObjectEncoder<Outer> OUTER = (outer, ctx) -> {
        ctx.add("name", outer.name).add("inner", outer.inner).add("list", outer.list).add("map", outer.map);
        ctx.nested("meta").add("ok", true);
        ctx.add("after", 2.5);
    };
    /**
     * Money(1250) gives 1250 / 100 = 12 and 1250 % 100 = 50, so "12.50".
     */
    private static final ValueEncoder<Money> MONEY = (money, ctx) -> ctx.add(money.cents / 100 + "." + money.cents % 100);

    @Test
    public void encodesRegisteredObjectToJson() {
        // LinkedHashMap keeps "k" ahead of "n", so the output order is fixed; the null value must
        // come out as JSON null.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("k", "v");
        map.put("n", null);
        // The name holds a double quote, a backslash and a newline, which the encoder must write
        // as \", \\ and \n.
        Outer outer = new Outer("say \"hi\"\\\n", new Inner(7), Arrays.asList(1, "two", new Inner(3), new int[] {4, 5}), map);

        String json = new JsonDataEncoderBuilder().registerEncoder(Outer.class, OUTER).registerEncoder(Inner.class, INNER).build().encode(outer);

        assertEquals("{\"name\":\"say \\\"hi\\\"\\\\\\n\",\"inner\":{\"x\":7},\"list\":[1,\"two\",{\"x\":3},[4,5]],"
                + "\"map\":{\"k\":\"v\",\"n\":null},\"meta\":{\"ok\":true},\"after\":2.5}", json);
    }

    @Test
    public void encodesDateAsUtcText() {
        // 97445006 ms = 86400000 (one day) + 10800000 (3 h) + 240000 (4 min) + 5000 (5 s) + 6 ms,
        // written in UTC with millisecond precision.
        assertEquals("\"1970-01-02T03:04:05.006Z\"", new JsonDataEncoderBuilder().build().encode(new Date(97445006L)));
    }

    @Test
    public void writesValueThroughRegisteredValueEncoder() throws Exception {
        StringWriter writer = new StringWriter();

        new JsonDataEncoderBuilder().registerEncoder(Money.class, MONEY).build().encode(Arrays.asList(new Money(1250), true), writer);

        assertEquals("[\"12.50\",true]", writer.toString());
    }

    @Test
    public void secondRegistrationThrows() {
        JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder().registerEncoder(Inner.class, INNER);

        assertThrows(IllegalArgumentException.class, () -> builder.registerEncoder(Inner.class, INNER));
        // Date already has an encoder in the builder, so this counts as a second registration too.
        assertThrows(IllegalArgumentException.class, () -> builder.registerEncoder(Date.class, (ValueEncoder<Date>) (date, ctx) -> ctx.add(0L)));
    }

    @Test
    public void unregisteredTypeThrowsEncodingException() {
        // The unregistered Inner sits inside a list, so the failure arises while encoding a nested
        // element.
        assertThrows(EncodingException.class, () -> new JsonDataEncoderBuilder().build().encode(Arrays.asList(new Inner(1))));
    }
}
