package com.lannotor.pillpopper.model;

/**
 * Has no setters, so address and type are fixed once constructed. Either one may be null, since
 * the constructor does not check them.
 */
public class AddressRecord {

    // Attribute Declaration
    private String _address;
    private String _type;


    /**
     * Class Constructor
     * @param _address      - Address
     * @param _type          - Type
     */
    public AddressRecord(String _address, String _type) {
        this._address = _address;
        this._type  = _type;
       }

    // Attribute Getter

    public String getAddress() {
        return _address;
    }

    public String getType() {
        return _type;
    }

   }
