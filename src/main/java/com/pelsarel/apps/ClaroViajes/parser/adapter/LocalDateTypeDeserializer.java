/*
 * Gson adapter that turns a day-first JSON date string into a Joda LocalDate with no time or zone.
 */
package com.pelsarel.apps.ClaroViajes.parser.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class LocalDateTypeDeserializer implements JsonDeserializer<LocalDate> {

    /**
     * When parsing, dd and MM also accept a single digit, and any time part after the year is
     * rejected.
     */
    private static final String DATE_API_FORMAT = "dd/MM/yyyy";

    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern(DATE_API_FORMAT);


    @Override
    public LocalDate deserialize(final JsonElement je, final Type type, final JsonDeserializationContext jdc) throws JsonParseException {
        // The static formatter is shared across calls, which is possible because Joda formatters
        // are immutable.
        return DATE_TIME_FORMATTER.parseLocalDate(je.getAsString());
    }
}
