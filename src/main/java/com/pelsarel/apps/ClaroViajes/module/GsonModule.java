/*
 * Binds one Gson instance that parses Joda LocalDate and LocalDateTime values through the app's
 * custom deserializers, for injection into ClaroviajesModule's REST resource providers. The
 * instance is created during configure() and shared by every injection point.
 */
package com.pelsarel.apps.ClaroViajes.module;

import com.pelsarel.apps.ClaroViajes.parser.adapter.LocalDateTimeTypeDeserializer;
import com.pelsarel.apps.ClaroViajes.parser.adapter.LocalDateTypeDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.AbstractModule;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class GsonModule extends AbstractModule {
    
    @Override
    protected void configure() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeDeserializer())
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeTypeDeserializer());
        
        bind(Gson.class).toInstance(gsonBuilder.create());
    }
}
