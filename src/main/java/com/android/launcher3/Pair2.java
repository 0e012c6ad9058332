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
        // Null members hash to 0; XOR means swapping first and second gives the same hash.
        T t = first;
        int hashCode = t == null ? 0 : t.hashCode();
        T t2 = second;
        return hashCode ^ (t2 != null ? t2.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("Pair{").append(String.valueOf(first)).append(" ").append(String.valueOf(second)).append("}").toString();
    }
}
