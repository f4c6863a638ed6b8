/*
 * Holds two values in final fields, with equals and hashCode based on both. Because XOR is
 * symmetric, (a, b) and (b, a) hash alike. Neither element may be null, since both are
 * dereferenced.
 */
package com.lannotor.pillpopper.android.util;

public class Pair<L, R> {
    private final L left;
    private final R right;

    public Pair(final L left, final R right) {
        this.left = left;
        this.right = right;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

    @Override
    public int hashCode() {
        return left.hashCode() ^ right.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (!(o instanceof Pair))
            return false;
        final Pair<?, ?> pairo = (Pair<?, ?>) o;
        return this.left.equals(pairo.getLeft())
                && this.right.equals(pairo.getRight());
    }
}
