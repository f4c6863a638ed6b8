/*
 * Keeps a type name, an int color id and a selected flag; the constructor sets all three, and the
 * setters change them with no checks.
 */
package com.lannotor.pillpopper.model;

public class Types {

    private String typeName;
    /**
     * Stored exactly as given, with no range check.
     */
    private int colorId;
    private boolean isSelect;

    public Types(String typeName, int colorId, boolean isSelect) {
        this.typeName = typeName;
        this.colorId = colorId;
        this.isSelect = isSelect;
    }

    public int getColorId() {
        return colorId;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    /**
     * Changes only the flag, so a caller can toggle one item without changing its name or color.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
