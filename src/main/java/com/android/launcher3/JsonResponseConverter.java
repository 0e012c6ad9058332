package com.android.launcher3;

import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public final class JsonResponseConverter<T> implements Converter {

    @Override
    public Object convert(Object object) {
        ResponseContent content = (ResponseContent) object;
        Gson gson = this.gson;
        Reader reader = openStreamReader(content);
        Objects.requireNonNull(gson);
        // Leniency is copied from the Gson instance so parsing follows its settings.
        JsonReader jsonReader = new JsonReader(reader);
        jsonReader.lenient = gson.lenient;
        try {
            T result = adapter.read(jsonReader);
            // Trailing content after the first value is rejected rather than silently ignored.
            if(jsonReader.peek() != JsonToken.END_DOCUMENT)
                throw new JsonIOException("JSON document was not fully consumed.");
            return result;
        } finally {
            // The response body is closed whether reading succeeds or fails.
            content.close();
        }
    }

    private Reader openStreamReader(ResponseContent content) {
        // Reuses the reader already opened for this body, since the underlying source can be read
        // only once.
        Reader reader = content.cachedReader;
        if (reader != null) {
            return reader;
        }
        BufferedSource source = content.source();
        MediaType type = content.contentType();
        // UTF-8 is used when there is no content type, no charset, or an unknown charset name.
        Charset charset = StandardCharsets.UTF_8;
        if (type != null) {
            try {
                String charsetName = type.charsetName;
                if (charsetName != null) {
                    charset = Charset.forName(charsetName);
                }
            } catch(IllegalArgumentException ignored) {}
        }
        Reader inputStreamReader = new ResponseContent.BomAwareReader(source, charset);
        content.cachedReader = inputStreamReader;
        return inputStreamReader;
    }

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public JsonResponseConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }
}
