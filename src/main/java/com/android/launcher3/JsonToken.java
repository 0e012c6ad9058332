/*
 * Kinds of JSON token, from array and object bounds to END_DOCUMENT.
 */
package com.android.launcher3;

public enum JsonToken {
    BEGIN_ARRAY,
    END_ARRAY,
    BEGIN_OBJECT,
    END_OBJECT,
    NAME,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL,
    END_DOCUMENT
}
