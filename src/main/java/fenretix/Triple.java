/*
 * Holds three values as one immutable object, so a method can return three results at once. Two
 * triples are equal when their three fields are pairwise equal, with nulls allowed.
 */
package fenretix;

import java.util.Objects;

/**
 * Three values compared by value.
 */
public class Triple<A, B, C> {
    private A first;
    private B second;
    private C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing `getClass` rather than using `instanceof` means an instance of a subclass is
        // never equal to a plain `Triple`.
        if (o == null || getClass() != o.getClass()) return false;
        Triple<?, ?, ?> triple = (Triple<?, ?, ?>) o;
        return Objects.equals(first, triple.first) &&
                Objects.equals(second, triple.second) &&
                Objects.equals(third, triple.third);
    }

    @Override
    public int hashCode() {
        // The hash is built from the same three fields that `equals` compares, so equal triples
        // hash alike.
        return Objects.hash(first, second, third);
    }
}
