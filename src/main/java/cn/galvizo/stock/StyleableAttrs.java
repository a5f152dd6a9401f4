/*
 * Holds twenty-three public constant int arrays of hexadecimal values, with one to eleven entries
 * each and no methods. The final modifier fixes each array reference, but the elements can still
 * be written by any code that reads the field.
 */
package cn.galvizo.stock;

public final class StyleableAttrs {
	
    public static final int [] attrSet1 = {
        0x7f010008
    };
	
    /**
     * Declared without an initializer; the static block at the end assigns it exactly once, as
     * Java requires for a blank final static field.
     */
    public static final int [] attrSet2;
    
    public static final int [] attrSet3 = {
        0x7f010003
    };
    
    public static final int [] attrSet4 = {
        0x7f010004
    };
    
    public static final int [] attrSet5 = {
        0x7f010002
    };
    
    public static final int [] attrSet6 = {
        0x7f010001
    };
    
    /**
     * Each multi-entry array holds a run of consecutive ascending values, six here.
     */
    public static final int [] attrSet7 = {
        0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026
    };
    
    public static final int [] attrSet8 = {
        0x7f010009
    };
    
    public static final int [] attrSet9 = {
        0x7f01000a
    };
    
    public static final int [] attrSet10 = {
        0x7f010017, 0x7f010018
    };
    
    /**
     * Eleven entries, the largest size along with attrSet17.
     */
    public static final int [] attrSet11 = {
        0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
        0x7f01003a, 0x7f01003b, 0x7f01003c
    };
    
    public static final int [] attrSet12 = {
        0x7f010014, 0x7f010015, 0x7f010016
    };
    
    public static final int [] attrSet13 = {
        0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d
    };
    
    public static final int [] attrSet14 = {
        0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040
    };
    
    public static final int [] attrSet15 = {
        0x7f010041, 0x7f010042, 0x7f010043
    };
    
    public static final int [] attrSet16 = {
        0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013
    };
    
    public static final int [] attrSet17 = {
        0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
        0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031
    };
    
    public static final int [] attrSet18 = {
        0x7f01001f, 0x7f010020
    };
    
    public static final int [] attrSet19 = {
        0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
    };
    
    public static final int [] attrSet20 = {
        0x7f01001e
    };
    
    public static final int [] attrSet21 = {
        0x7f010007
    };
    
    public static final int [] attrSet22 = {
        0x7f010005
    };
    
    public static final int [] attrSet23 = {
        0x7f010006
    };
    
    static {
        // Static initializers run in textual order, so attrSet2 is still null while the inline
        // arrays above are built; none of them reads it.
        attrSet2 = new int[] {
            0x7f010000
        };
    }
}
