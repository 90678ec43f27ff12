/*
 * Integer attribute constants; attrIdA and attrIdB also appear in StyleableAttrs.configAttrs.
 */
package app.res3;

public abstract class AttrIds {
    public static int attrIdA = 2130968623;
    public static int attrIdB = 2130968992;
    public static int attrIdC = 2130969140;
}
