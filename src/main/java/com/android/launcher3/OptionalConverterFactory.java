/*
 * Retrofit converter factory for Optional<T> response types: it asks Retrofit for the converter of
 * T and wraps each converted body with Optional.ofNullable, so a null result becomes
 * Optional.empty().
 */
package com.android.launcher3;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class OptionalConverterFactory extends Converter.Factory {
    public static final Converter.Factory INSTANCE = new OptionalConverterFactory();

    @Override
    @Nullable
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory doesn't handle the type, so later factories
        // get to try.
        if (getRawType(type) != Optional.class) {
            return null;
        }
        // For example, Optional<? extends User> resolves to User through the upper bound of type
        // argument 0.
        return new OptionalConverter<>(retrofit.responseBodyConverter(getParameterUpperBound(0, (ParameterizedType) type), annotations));
    }

    public static final class OptionalConverter<T> implements Converter {
        public final Converter<ResponseBody, T> delegate;

        public OptionalConverter(Converter<ResponseBody, T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object convert(Object value) throws IOException {
            return Optional.ofNullable(this.delegate.convert((ResponseBody) value));
        }
    }
}
