/*
 * Pairs a phone number with a type label; both are fixed at construction and can only be read
 * afterward.
 */
package com.lannotor.pillpopper.model;

public class PhoneRecord {
    private String _phoneNumber;
    private String _type;
    
    public PhoneRecord(String phoneNumber, String type) {
        _phoneNumber = phoneNumber;
        _type = type;
    }
    
    public String getPhoneNumber() {
        return _phoneNumber;
    }
    
    public String getType() {
        return _type;
    }
}
