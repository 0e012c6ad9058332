package com.android.launcher3;

/**
 * Applies one argument of a service method call to the request being built; {@link RequestMethod}
 * keeps one per parameter. Retrofit keeps its own such class to its package.
 */
public abstract class ParameterHandler<T> {
}
