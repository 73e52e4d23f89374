/*
 * Holds three values fixed at construction, with equality and the hash code taken from all three.
 */
package com.valvatro.second.secondui.base;

/**
 * 三个值的组合（不可变）。
 */
public class Triple<A, B, C> {

    public final A first;
    public final B second;
    public final C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test lets subclasses compare equal too, and type parameters play no part,
        // so two triples holding equal values are equal.
        if (!(o instanceof Triple)) {
            return false;
        }
        Triple<?, ?, ?> other = (Triple<?, ?, ?>) o;
        return eq(first, other.first) && eq(second, other.second) && eq(third, other.third);
    }

    private static boolean eq(Object a, Object b) {
        // Null equals only null.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Equal triples give equal hashes because the same three values feed the hash, with nulls
        // counting as 0.
        int result = first == null ? 0 : first.hashCode();
        result = 31 * result + (second == null ? 0 : second.hashCode());
        result = 31 * result + (third == null ? 0 : third.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
