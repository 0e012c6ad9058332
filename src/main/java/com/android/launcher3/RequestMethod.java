/*
 * Describes one HTTP call derived from a Java interface method for Retrofit. A RequestBuilder is
 * created from the Retrofit instance and the Method, and it reads the method's annotations and
 * generic parameter types. Its parsing steps then fill its mutable fields, rejecting a second HTTP
 * method, replace blocks in a static query string, and parameter types reported as unresolvable.
 * The RequestMethod constructor then copies the builder's results into final fields, taking the
 * base URL from the owning Retrofit.
 */
package com.android.launcher3;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import retrofit2.Retrofit;

public final class RequestMethod {

    public final HttpUrl baseUrl;

    public final Method method;

    public final String httpMethod;
    public final @Nullable String relativeUrl;
    public final @Nullable Headers headers;
    public final @Nullable MediaType contentType;
    public final boolean hasBody;
    public final boolean formEncoded;
    public final boolean multipart;
    public final ParameterHandler<?>[] parameterHandlers;
    public final boolean suspending;

    /**
     * Arrays and headers are shared with the builder, not copied. The HTTP method must be parsed
     * first, or httpMethod is left null.
     */
    public RequestMethod(RequestBuilder requestBuilder) {
        this.method = requestBuilder.method;
        this.baseUrl = requestBuilder.owner.baseUrl();
        this.httpMethod = requestBuilder.httpMethod;
        this.relativeUrl = requestBuilder.relativeUrl;
        this.headers = requestBuilder.headers;
        this.contentType = requestBuilder.contentType;
        this.hasBody = requestBuilder.hasBody;
        this.formEncoded = requestBuilder.formEncoded;
        this.multipart = requestBuilder.multipart;
        this.parameterHandlers = requestBuilder.parameterHandlers;
        this.suspending = requestBuilder.suspending;
    }

    public static final class RequestBuilder {
        /**
         * Matches a {name} block whose name starts with a letter and continues with letters,
         * digits, underscores or hyphens. Group 1 holds the bare name, so "/users/{id}/repos"
         * yields "id", while "{1x}" is not matched.
         */
        public static final Pattern urlParamPattern =
                Pattern.compile("\\{([a-zA-Z][a-zA-Z0-9_-]*)\\}");
        /**
         * Applies the same name rule as urlParamPattern, without braces.
         */
        public static final Pattern paramNamePattern = Pattern.compile("[a-zA-Z][a-zA-Z0-9_-]*");
        public final Retrofit owner;
        public final Method method;
        public final Annotation[] methodAnnotations;
        public final Type[] parameterTypes;
        public final Annotation[][] parameterAnnotations;
        public @Nullable Headers headers;
        public @Nullable MediaType contentType;
        /**
         * Stays null until parseHttpMethodAndPath sees a non-empty path. LinkedHashSet keeps
         * first-appearance order and drops repeats, so "/a/{id}/b/{id}" gives just "id".
         */
        public @Nullable Set<String> relativeUrlParamNames;
        public @Nullable String httpMethod;
        public boolean hasBody;
        public boolean isRequestBody;
        public boolean formEncoded;
        public boolean multipart;
        public @Nullable ParameterHandler<?>[] parameterHandlers;
        public @Nullable String relativeUrl;
        public boolean hasCustomBody;
        public boolean hasPart;
        public boolean hasPathParams;
        public boolean hasQueryName;
        public boolean hasFieldMap;
        public boolean suspending;
        public boolean hasRelativeParams;
        public boolean encodedPath;

        public RequestBuilder(Retrofit retrofit, Method method) {
            this.owner = retrofit;
            this.method = method;
            this.methodAnnotations = method.getAnnotations();
            this.parameterTypes = method.getGenericParameterTypes();
            this.parameterAnnotations = method.getParameterAnnotations();
        }

        /**
         * Only the eight primitive classes are mapped to their wrappers; any other class,
         * including void.class and the wrappers themselves, comes back unchanged.
         */
        public static Class<?> boxIfPrimitive(Class<?> type) {
            if (boolean.class == type) return Boolean.class;
            if (byte.class == type) return Byte.class;
            if (char.class == type) return Character.class;
            if (double.class == type) return Double.class;
            if (float.class == type) return Float.class;
            if (int.class == type) return Integer.class;
            if (long.class == type) return Long.class;
            if (short.class == type) return Short.class;
            return type;
        }

        /**
         * A second call on the same builder throws, so a method can carry just one HTTP method
         * annotation.
         */
        public final void parseHttpMethodAndPath(String httpMethod, String value, boolean hasBody) {
            if (this.httpMethod != null) {
                throw RetrofitUtils.methodError(method,
                        "Only one HTTP method is allowed. Found: %s and %s.", this.httpMethod, httpMethod);
            }
            this.httpMethod = httpMethod;
            this.hasBody = hasBody;

            // An empty path keeps the method and body flag but leaves relativeUrl and
            // relativeUrlParamNames null.
            if (value.isEmpty()) {
                return;
            }

            int question = value.indexOf('?');
            // The check runs only when at least one character follows '?'. For example,
            // "users?sort={order}" throws, while "users/{id}?sort=asc" passes because blocks
            // before '?' are path parameters.
            if (question != -1 && question < value.length() - 1) {
                String queryParams = value.substring(question + 1);
                Matcher queryParamMatcher = urlParamPattern.matcher(queryParams);
                if (queryParamMatcher.find()) {
                    throw RetrofitUtils.methodError(method,
                            "URL query string \"%s\" must not have replace block. For dynamic query parameters use @Query.",
                            queryParams);
                }
            }

            // The whole value, static query included, is kept as the relative URL. Names are then
            // collected from all of it, which after the check above can only come from the path
            // part.
            this.relativeUrl = value;

            Matcher matcher = urlParamPattern.matcher(value);
            Set<String> relativeUrlParamNames = new LinkedHashSet<>();
            while (matcher.find()) {
                relativeUrlParamNames.add(matcher.group(1));
            }
            this.relativeUrlParamNames = relativeUrlParamNames;
        }

        /**
         * index is the parameter's position and is used only to label the error.
         */
        public final void validateParameterType(int index, Type type) {
            if (RetrofitUtils.hasUnresolvableType(type)) {
                throw RetrofitUtils.parameterError(method, index,
                        "Parameter type must not include a type variable or wildcard: %s", type);
            }
        }
    }
}
