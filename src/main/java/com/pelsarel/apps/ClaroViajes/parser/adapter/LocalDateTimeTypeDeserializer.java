/*
 * Gson adapter that turns a day-first JSON string with a literal T, a time and a numeric offset
 * into a Joda LocalDateTime. The parsed offset fixes the instant, which is then shifted into the
 * default time zone before the zone is dropped.
 */
package com.pelsarel.apps.ClaroViajes.parser.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Deserializes a LocalDateTime
 */
public final class LocalDateTimeTypeDeserializer implements JsonDeserializer<LocalDateTime> {

    private static final String DATE_TIME_API_FORMAT = "dd/MM/yyyy'T'H:mm:ssZ";

    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern(DATE_TIME_API_FORMAT);

    @Override
    public LocalDateTime deserialize(final JsonElement je, final Type type, final JsonDeserializationContext jdc) throws JsonParseException {
        // Text that does not match the pattern makes Joda throw IllegalArgumentException, not
        // JsonParseException.
        return DATE_TIME_FORMATTER.parseDateTime(je.getAsString()).toLocalDateTime();
    }
}
