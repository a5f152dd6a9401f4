/*
 * Holds parallel arrays of shorts and strings and exposes the same array objects, so changes a
 * caller makes to them show up in this table.
 */
package cn.galvizo.model;

public final class NameTable {

    private short[] shorts;
    private String[] strings;

    public final short[] getShorts() {
        return shorts;
    }

    public final String[] getStrings() {
        return strings;
    }

}
