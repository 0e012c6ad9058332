/*
 * Turns a Retrofit response body into a T by streaming its characters through a Gson JsonReader
 * into the given TypeAdapter. The whole body must hold exactly one JSON value, and anything left
 * after it raises JsonIOException. Once the JsonReader is built, the body is closed whether
 * reading succeeds or throws.
 */
package com.android.launcher3;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.util.Objects;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public final class JsonResponseConverter<T> implements Converter {

    @Override
    public Object convert(Object object) throws IOException {
        ResponseBody content = (ResponseBody) object;
        Reader reader = openStreamReader(content);
        Objects.requireNonNull(gson);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            T result = adapter.read(jsonReader);
            // Trailing content, such as a second JSON value after the first, fails here instead of
            // being dropped.
            if(jsonReader.peek() != JsonToken.END_DOCUMENT)
                throw new JsonIOException("JSON document was not fully consumed.");
            return result;
        } finally {
            content.close();
        }
    }

    private Reader openStreamReader(ResponseBody content) {
        // The body keeps the reader it opened (BOM-aware, UTF-8 unless the content type names
        // another charset), since the underlying source can be read only once.
        return content.charStream();
    }

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public JsonResponseConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }
}
