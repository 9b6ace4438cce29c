/*
 * Holds two values; equality and hashing are taken over both fields. Only the first field can be
 * changed after construction.
 */
package fenretix;

import java.util.Objects;

/**
 * A pair of values compared by value; the first one can be replaced.
 */
public class Tuple<A, B> {
    private A first;
    private B second;

    public Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    /**
     * Because `hashCode` depends on `first`, changing it while the tuple sits in a hash set or map
     * key leaves the entry filed under the old hash.
     */
    public void setFirst(A first) {
        this.first = first;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Tuple<?, ?> tuple = (Tuple<?, ?>) o;
        return Objects.equals(first, tuple.first) &&
                Objects.equals(second, tuple.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
