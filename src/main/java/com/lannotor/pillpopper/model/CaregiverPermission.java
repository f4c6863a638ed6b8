/*
 * Fixed set of three caregiver permission levels with no extra data.
 */
package com.lannotor.pillpopper.model;

public enum CaregiverPermission {
	READ, PRESCRIPTION, FULL
}
