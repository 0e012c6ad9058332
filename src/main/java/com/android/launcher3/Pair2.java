/*
 * Holds two mutable values of one type, compared, hashed and printed by value.
 */
package com.android.launcher3;

import java.util.Objects;

public class Pair2<T> {
    public T first;
    public T second;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2<?> other = (Pair2<?>) obj;
        return Objects.equals(other.first, first) && Objects.equals(other.second, second);
    }

    @Override
    public int hashCode() {
        T firstValue = first;
        int hashCode = firstValue == null ? 0 : firstValue.hashCode();
        T secondValue = second;
        // XOR of the two hashes ignores order, so (a, b) and (b, a) hash alike, any pair of equal
        // elements hashes to 0, and a null element counts as 0.
        return hashCode ^ (secondValue != null ? secondValue.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("Pair{").append(String.valueOf(first)).append(" ").append(String.valueOf(second)).append("}").toString();
    }
}
