package com.lannotor.pillpopper.model;

/**
 * <p>A factory for editable string item entities of one type.</p>
 */
public interface EditableStringItemFactoryIfc
    <ItemType extends EditableStringItemIfc>
{
    /**
     * <p>Creates a new entity of ItemType.</p>
     *
     * @param guid a universally unique ID for the created item
     * @param name a display name for the created item
     * @param editTime the timestamp for the created item
     * @param stateUpdateListener a listener on state updates for the created item
     *
     * @return the new instance of ItemType
     */
    ItemType create(String guid, String name, PillpopperTime editTime,
            StateUpdateListener stateUpdateListener);

}
