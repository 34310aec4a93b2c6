/*
 * Exposes two fixed integer arrays as shared public static constants.
 */
package app.ads;

public final class AttrIds
{
    public static final int[] attrIds = new int[] { 2130968688, 2130968689 };
    
    public static final int[] styleableAttrIds = new int[] { 2130969262 };
}
