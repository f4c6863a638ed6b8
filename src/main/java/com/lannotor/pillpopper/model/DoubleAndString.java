/*
 * Holds a dose amount and its unit text as an immutable serializable value, compared by exact
 * number and unit text and hashed from both.
 */
package com.lannotor.pillpopper.model;

import java.io.Serializable;

/**
 * A number with its unit, such as 2 "tablets" or 10 "mg".
 */
public class DoubleAndString implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double _number;
    private final String _string;

    public DoubleAndString(double number, String unitString) {
        _number = number;
        // A null unit is stored as the empty string, so equals and hashCode can call methods on it
        // without null checks.
        _string = (unitString == null) ? "" : unitString;
    }

    public double getDouble() {
        return _number;
    }

    public String getString() {
        return _string;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof DoubleAndString) && ((DoubleAndString) o)._number == _number
                && ((DoubleAndString) o)._string.equals(_string);
    }

    @Override
    public int hashCode() {
        return Double.valueOf(_number).hashCode() * 31 + _string.hashCode();
    }
}
