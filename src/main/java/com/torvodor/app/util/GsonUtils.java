/*
 * Gson adapter that stores a TimeZone as its ID string, e.g. UTC, and rebuilds it with
 * TimeZone.getTimeZone.
 */
package com.torvodor.app.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.TimeZone;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public class GsonUtils {

    public static final TypeAdapter<TimeZone> timeZoneAdapter = new TypeAdapter<TimeZone>() {
        // A null writer makes write do nothing, and a null zone is written as JSON null.
        @Override
        public void write(JsonWriter out, TimeZone value) throws IOException {
            if (out == null) {
                return;
            }
            if (value == null) {
                out.nullValue();
                return;
            }

            out.value(value.getID());
        }

        // JSON null reads back as null; an ID that TimeZone does not recognise yields GMT rather
        // than an error.
        @Override
        public TimeZone read(JsonReader in) throws IOException {
            if (in == null) {
                return null;
            } else if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            return TimeZone.getTimeZone(in.nextString());
        }
    };
}
