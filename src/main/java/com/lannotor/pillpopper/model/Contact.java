/*
 * Keeps a reference to an Android contact as a lookup key plus display name, stores it in
 * Preferences and matches it again against the device's contacts provider. marshal writes the pair
 * under contactKey plus Id and contactKey plus Name. parse first reads an older single
 * colon-separated value, removing it, and falls back to the two-key form. selectContact starts the
 * system picker and decodeContactFromIntent turns its result into a Contact. updateContact finds
 * the contact again by lookup key, or by exact name when the key is null, and the lookup methods
 * read its postal and phone rows.
 */
package com.lannotor.pillpopper.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.DeviceIdentity;
import com.lannotor.pillpopper.android.view.DialogHelper;

import java.util.Vector;

import com.lannotor.pillpopper.R;

/**
 * A contact is a connection to Android's contacts.
 */
public class Contact {
    private static final String _JSON_ID_SUFFIX = "Id";
    private static final String _JSON_NAME_SUFFIX = "Name";

    /**
     * A contacts lookup key from the LOOKUP_KEY column, not a row ID; null when the contact came
     * from another device or only its name is known.
     */
    private final String _contactID;
    private final String _name;

    private Contact(String contactID, String name) {
        _contactID = contactID;
        _name = name;
    }

    private static Contact _decodeContactFromLookupUri(Context context, Uri contactURI) {
        if (contactURI == null)
            return null;

        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(contactURI, new String[]{
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        return _parseContactFromCursor(c);
    }

    /**
     * Matches the display name exactly and searches phone rows, so a contact without a phone
     * number is not found; with duplicate names the first row returned wins.
     */
    private Contact _lookupContactIdFromName(Context context) {
        AppLog.info("CONTACT: Looking up contact with name %s and unknown ID",
                _name);

        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(Phone.CONTENT_URI, new String[]{
                Phone.LOOKUP_KEY, Phone.DISPLAY_NAME}, Phone.DISPLAY_NAME
                + "=?", new String[]{_name}, null);
        return _parseContactFromCursor(c);
    }

    /**
     * Returns one array per matching data row, with values in the order of fields and null turned
     * into an empty string so callers can test isEmpty. Without a lookup key no query runs and the
     * result is empty.
     */
    private Vector<String[]> _lookupFields(Context context, Uri baseUri,
                                           String[] fields) {
        Vector<String[]> dataList = new Vector<>();
        if (_contactID == null)
            return dataList;

        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(baseUri, fields, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ?",
                new String[]{_contactID}, null);

        try {
            while (c.moveToNext()) {
                String[] dataSet = new String[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    String s = c.getString(c.getColumnIndex(fields[i]));
                    dataSet[i] = (s == null) ? "" : s;
                }
                dataList.add(dataSet);
            }
        } finally {
            c.close();
        }
        return dataList;
    }

    // contextual information
    private static Contact _parseContactFromCursor(Cursor c) {
        try {
            // An empty cursor gives null; the finally block closes the cursor on every path,
            // including this early return.
            if (!c.moveToFirst())
                return null;
            String contactId = c.getString(c
                    .getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            String contactName = c.getString(c
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            return new Contact(contactId, contactName);
        } finally {
            c.close();
        }
    }

    /**
     * The legacy value has the form deviceId:lookupKey:name and is removed before it is checked,
     * so a malformed value is dropped for good. Read on device dev1, dev1:k9:Ann gives (k9, Ann);
     * on any other device it gives (null, Ann), which later forces a lookup by name. A name
     * containing a colon splits into more than three parts and is rejected.
     */
    private static Contact _parseLegacy(Preferences drugPrefs, String contactKey, Context context) {
        String legacyString = drugPrefs.getPreference(contactKey);
        if (legacyString == null)
            return null;
        AppLog.info("CONTACT: Legacy contact found: %s", legacyString);
        drugPrefs.removePreference(contactKey);

        // decode
        String[] fields = legacyString.split(":");
        if (fields.length != 3) {
            AppLog.warn("CONTACT: Contact found in incorrect format!");
            return null;
        } // invalid legacy contact
        String deviceId = fields[0];
        if (DeviceIdentity.getHardwareId(context).equals(deviceId))
            return new Contact(fields[1], fields[2]);
        else
            return new Contact(null, fields[2]);
    }

    private static Contact _parseModern(Preferences drugPrefs, String contactKey) {
        // try parsing the new way
        String contactID = drugPrefs.getPreference(contactKey + _JSON_ID_SUFFIX);
        String contactName = drugPrefs.getPreference(contactKey
                + _JSON_NAME_SUFFIX);
        // The name is required and the ID may be null, matching what the legacy path returns for
        // another device.
        if (contactName != null)
            return new Contact(contactID, contactName);
        else
            return null;
    }


    private Contact _updateContactUsingId(Context context) {
        android.net.Uri uri = android.net.Uri.withAppendedPath(
                ContactsContract.Contacts.CONTENT_LOOKUP_URI, _contactID);
        ContentResolver resolver = context.getContentResolver();

        // lookupContact can resolve a stale lookup key to the contact's current Uri; it gives null
        // when the contact is gone, and decoding null returns null.
        Uri curContactUri = ContactsContract.Contacts.lookupContact(resolver,
                uri);
        return _decodeContactFromLookupUri(context, curContactUri);
    }

    public static Contact decodeContactFromIntent(int resultCode, Activity act, Intent intent) {
        if (resultCode != Activity.RESULT_OK)
            return null;

        Uri contactUri = intent.getData();
        return _decodeContactFromLookupUri(act, contactUri);
    }

    public static void marshal(Preferences drugPrefs, String contactKey, Contact contact) {
        // The Id key goes to setStoredPerDevice before any write or removal, in line with the
        // legacy rule that a lookup key is kept only on the device that produced it.
        drugPrefs.setStoredPerDevice(contactKey + _JSON_ID_SUFFIX);
        if (contact == null) {
            drugPrefs.removePreference(contactKey + _JSON_ID_SUFFIX);
            drugPrefs.removePreference(contactKey + _JSON_NAME_SUFFIX);
        } else {
            drugPrefs
                    .setPreference(contactKey + _JSON_ID_SUFFIX, contact._contactID);
            drugPrefs
                    .setPreference(contactKey + _JSON_NAME_SUFFIX, contact._name);
        }
    }

    public static Contact parse(Preferences drugPrefs, String contactKey, Context context) {
        // The legacy value is removed from Preferences while it is parsed and is not written back
        // in the new form here, so callers must marshal the result to keep it.
        Contact contact = _parseLegacy(drugPrefs, contactKey, context);
        if (contact == null)
            contact =  _parseModern(drugPrefs, contactKey);
        return contact;
    }

    public static void selectContact(Activity act, int requestCode) {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            act.startActivityForResult(pickIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            DialogHelper.showMessageById(act, R.string.contactsAppNotFound);
        }
    }

    public Vector<AddressRecord> lookupAddresses(Activity act) {
        Vector<AddressRecord> addressList = new Vector<AddressRecord>();

        for (String[] a : _lookupFields(act.getBaseContext(),
                StructuredPostal.CONTENT_URI, new String[]{
                        StructuredPostal.FORMATTED_ADDRESS, StructuredPostal.TYPE})) {
            // An empty type falls back to the TYPE_OTHER label; a non-numeric type throws
            // NumberFormatException from parseInt.
            String type = act.getString(StructuredPostal
                    .getTypeLabelResource(a[1].isEmpty() ? StructuredPostal.TYPE_OTHER
                            : Integer.parseInt(a[1])));
            addressList.add(new AddressRecord(a[0], type));
        }

        return addressList;
    }

    public Vector<PhoneRecord> lookupPhoneNumbers(Activity act) {
        Vector<PhoneRecord> phoneList = new Vector<PhoneRecord>();

        for (String[] p : _lookupFields(act.getBaseContext(),
                Phone.CONTENT_URI, new String[]{Phone.NUMBER, Phone.TYPE})) {
            String type = act.getString(Phone.getTypeLabelResource(p[1].isEmpty()
                    ? Phone.TYPE_OTHER : Integer.parseInt(p[1])));
            phoneList.add(new PhoneRecord(p[0], type));
        }

        return phoneList;
    }

    /**
     * Returns a contact object representing the new contact associated with
     * this object, or null to indicate that no change was found.
     *
     * @param act the Activity context to use when updating contacts.
     * @return If the contact information has changed and needs updating, a
     * contact with the updated info; otherwise, null.
     */
    public Contact updateContact(Activity act) {
        Contact curContact;
        if (_contactID != null) {
            // if we have an ID
            curContact = _updateContactUsingId(act.getBaseContext());
        } else {
            // we don't have an ID, so we should retrieve an ID based on
            // the name. if it exists.
            curContact = _lookupContactIdFromName(act.getBaseContext());
        }

        // no contact was found and one should be set
        if (curContact == null) {
            AppLog.info(
                    "CONTACT: trying to update contact: contact %s not present on this device",
                    _contactID);
            return null;
        } else if ((curContact._contactID != null && !curContact._contactID
                .equals(_contactID))
                || (curContact._name != null && !curContact._name
                .equals(_name))) {
            AppLog.info("CONTACT: Contact ID %s now ID %s, name %s",
                    _contactID, curContact._contactID, curContact._name);
            return curContact;
        } else {
            // no info has changed
            AppLog.info("CONTACT: Contact ID %s: name and ID unchanged",
                    _contactID);
            return null;
        }
    }

    public static String getName(Contact c) {
        return (c == null) ? null : c._name;
    }
}
