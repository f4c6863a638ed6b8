package com.skjegstad.utils;

import java.io.Serializable;

import com.google.common.hash.Funnels;

/**
 * Stand-in for the small Bloom filter library the history code uses (no registry serves it):
 * a set of byte strings that may answer "maybe" for an element never added, at about the
 * false-positive rate it was made for, and never "no" for one that was. The work is handed to
 * Guava's BloomFilter. Serializable, so a filter can be stored and sent as bytes. Part of
 * stubs/bloomfilter; only the members the app calls.
 *
 * @param <E> the kind of element the caller files under it (its bytes are what is added)
 */
public class BloomFilter<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final com.google.common.hash.BloomFilter<byte[]> filter;

    /**
     * A filter sized for expectedNumberOfElements elements at the given false-positive
     * probability (for example 0.001 for one in a thousand).
     */
    public BloomFilter(double falsePositiveProbability, int expectedNumberOfElements) {
        filter = com.google.common.hash.BloomFilter.create(Funnels.byteArrayFunnel(),
                Math.max(1, expectedNumberOfElements), falsePositiveProbability);
    }

    public void add(byte[] bytes) {
        filter.put(bytes);
    }

    /** False when the bytes were surely never added; true when they probably were. */
    public boolean contains(byte[] bytes) {
        return filter.mightContain(bytes);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BloomFilter && filter.equals(((BloomFilter<?>) other).filter);
    }

    @Override
    public int hashCode() {
        return filter.hashCode();
    }
}
