package com.lannotor.pillpopper.android.util;

/**
 * Thrown when saved or received JSON cannot be turned back into drugs or state.
 */
public class DrugUnmarshalException extends Exception {
	public DrugUnmarshalException(String message) {
		super(message);
	}
}
