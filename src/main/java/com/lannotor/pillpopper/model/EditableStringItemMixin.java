package com.lannotor.pillpopper.model;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppUtils;

import java.io.IOException;

import org.json.JSONObject;

/**
 * <p>A mixin item for lists of editable items with guid-text fields.</p>
 * <p>This item can serve in place of a guid-text data item when an editable
 * object oriented data structure is desired.</p>
 * <p>Guid-text items can be compared by:</p>
 * <ul>
 * <li>guid</li>
 * <li>text</li>
 * </ul>
 * <p>Guid-text items can be edited by providing a replacement text.</p>
 */
public class EditableStringItemMixin {
	private static final String _JSON_GUID = "guid";
	private static final String _JSON_MODIFIED = "modified";
	private static final String _JSON_VALUE = "value";
	
    private static final String _JSON_SERVER_EDIT_SOURCE = "serverEditSource";

	private StateUpdateNotifier _stateUpdateNotifier = new StateUpdateNotifier();
	
	private String _guid;
	private String _name;
	private PillpopperTime _modified;
	private String _source;

	/**
	 * Constructor.
	 *
	 * @param guid a universally unique ID for this item
	 * @param name a display name for this item
	 * @param editTime the time of latest changes to this item, or this initial
     *        instantiation
	 */
	public EditableStringItemMixin(String guid, String name, PillpopperTime editTime) {
		_guid = guid;
		_name = name;
		_modified = editTime;
		_source = null;
	}
	
	/**
	 * Parses a JSON guid-text element.
	 * 
	 * @param jsonItem a JSON guid-text element
	 * 
	 * @return the parsed EditableStringItem instance from <var>jsonItem</var>,
	 *         or null if its guid or value is missing
	 */
	public static EditableStringItemMixin parse(JSONObject jsonItem) {
		String guid = AppUtils.optTrimmedString(jsonItem, _JSON_GUID);
		String name = AppUtils.optTrimmedString(jsonItem, _JSON_VALUE);
        String serverSource = AppUtils.optTrimmedString(jsonItem, _JSON_SERVER_EDIT_SOURCE);
		PillpopperTime modified;
		modified = PillpopperTime.parseJSON(jsonItem, _JSON_MODIFIED);
		// Only guid and value decide whether an item is returned; modified and serverEditSource do
		// not.
		if (guid == null || name == null) {
			return null;
		}
		
		EditableStringItemMixin newItem =
			new EditableStringItemMixin(guid, name, modified);
		// Source is set only here, never by the constructor or update, and marshal does not write
		// it, so it is lost when an item is marshalled and parsed back.
		newItem._source = serverSource;
		return newItem;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Two instances of this type are equal iff their guid and name fields
	 * are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof EditableStringItemMixin)) {
			return false;
		}
		EditableStringItemMixin esi = (EditableStringItemMixin)o;
		// Edit time and source are ignored, so two copies of one item with different modification
		// times compare equal.
		return (_guid == null ? esi._guid == null : _guid.equals(esi._guid)) &&
				(_name == null ? esi._name == null : _name.equals(esi._name));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Must hash exactly the fields equals compares; adding a field to one requires adding it
		// to the other.
		int result = 17;
		result = 31 * result + (_guid == null ? 0 : _guid.hashCode());
		result = 31 * result + (_name == null ? 0 : _name.hashCode());
		return result;
	}

	/**
	 * Marshals this item to a JSON guid-text element.
	 * 
	 * @param jsonWriter the output target to write to
	 * 
	 * @throws IOException if a write to <var>jsonWriter</var> failed
	 */
	public void marshal(JsonWriter jsonWriter) throws IOException {
		jsonWriter.beginObject();
		AppUtils.writeOptionalString(jsonWriter, _JSON_GUID, _guid);
		AppUtils.writeOptionalString(jsonWriter, _JSON_VALUE, _name);
		PillpopperTime.marshal(jsonWriter, _JSON_MODIFIED, _modified);
		jsonWriter.endObject();
	}
	
	/**
	 * @param newName this item's new name
	 * @param updatedTime when this item was updated
	 */
	public void update(String newName, PillpopperTime updatedTime) {
		// _name feeds hashCode, so renaming an item held in a HashSet or used as a HashMap key
		// leaves it in the wrong bucket; remove it before updating and add it back afterwards.
		_name = newName;
		_modified = updatedTime;
		// Listeners are notified only after both fields change, so they see the new name and time
		// together.
		_stateUpdateNotifier.stateUpdated();
	}

	/**
	 * <p>Convenience method for calling update with current time.</p>
	 * 
	 * @param newName this item's new name
	 */
	public void update(String newName) {
		update(newName, PillpopperTime.now());
	}

	/**
	 * @return the time of latest changes to this item
	 */
	public PillpopperTime getEditTime() {
		return _modified;
	}

	/**
	 * @return this item's guid
	 */
	public String getGuid() {
		return _guid;
	}

	/**
	 * @return this item's display name
	 */
	public String getName() {
		return _name;
	}
	
	public String getSource() { return _source; }

	/**
	 * Notifies the registered listeners that this item was updated.
	 * 
	 * Intended to be used when the concrete item has been edited without
	 * calls to {@link #update(String, PillpopperTime)}.
	 */
	public void notifyStateUpdated() {
		_stateUpdateNotifier.stateUpdated();
	}
	
	/**
	 * Registers a state update listener to be notified when this item is updated.
	 * 
	 * @param stateUpdateListener the listener to register
	 * 
	 * @see StateUpdateNotifier#registerStateUpdatedListener(StateUpdateListener)
	 */
	public void registerStateUpdateListener(StateUpdateListener stateUpdateListener) {
		_stateUpdateNotifier.registerStateUpdatedListener(stateUpdateListener);
	}
}
