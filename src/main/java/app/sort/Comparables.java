/*
 * Helpers for ordering comparable values: a null-first comparison and typed access to the shared
 * natural-order comparator.
 */
package app.sort;

import java.util.Comparator;

class Comparables {
    public static <T extends Comparable<?>> int compareNullsFirst(T first, T second) {
        // The same reference, including two nulls, gives 0; a lone null sorts first, so (null,
        // "a") gives -1.
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return ((Comparable<Object>) first).compareTo(second);
    }

    public static <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
        return (Comparator<T>) (Comparator) NaturalOrderComparator.INSTANCE;
    }
}
