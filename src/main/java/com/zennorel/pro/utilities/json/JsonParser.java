package com.zennorel.pro.utilities.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.zennorel.pro.utilities.network.HTTPResponse;
import com.zennorel.pro.utilities.network.IHTTPResponse;

/**
 * Turns JSON text into objects with Gson; {@link IHTTPResponse} is read as {@link HTTPResponse}.
 */
public class JsonParser {

    private final Gson gson;

    private JsonParser(final Gson gson) {
        this.gson = gson;
    }

    /**
     * Builds a parser.
     *
     * @param dateFormat     pattern of the dates in the JSON, or <code>null</code> for Gson's own
     * @param namingPolicy   how JSON names map to field names, or <code>null</code> for identity
     * @return JsonParser
     */
    public static JsonParser getInstance(final String dateFormat, final FieldNamingPolicy namingPolicy) {
        final GsonBuilder builder = new GsonBuilder().registerTypeAdapter(IHTTPResponse.class,
            (JsonDeserializer<IHTTPResponse>) (json, type, context) -> context.deserialize(json, HTTPResponse.class));
        if (dateFormat != null) {
            builder.setDateFormat(dateFormat);
        }
        if (namingPolicy != null) {
            builder.setFieldNamingPolicy(namingPolicy);
        }
        return new JsonParser(builder.create());
    }

    /**
     * Parses JSON text into an object of the given type.
     */
    public <T> T fromJson(final String json, final Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * Parses JSON text that holds an object.
     */
    public JsonObject parseObject(final String json) {
        return gson.fromJson(json, JsonObject.class);
    }
}
