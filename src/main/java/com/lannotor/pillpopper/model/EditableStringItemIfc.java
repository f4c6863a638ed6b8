package com.lannotor.pillpopper.model;

import com.lannotor.pillpopper.android.BaseActivity;

/**
 * <p>A public interface for editable string items such as medications and supplies.</p>
 * <p>The interface exposes the delete check and the edit mixin of an item.</p>
 *
 * @see EditableStringItemMixin
 * @see EditableStringItemFactoryIfc
 */
public interface EditableStringItemIfc {
	/**
	 * Delete protection for this item in the host account.
	 */
	public String canBeDeleted(BaseActivity callerActivity);
	
	/**
	 * @return the edit mixin component for this item
	 */
	public EditableStringItemMixin getMixin();
}
