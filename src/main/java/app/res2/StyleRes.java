/*
 * Holds four int values as mutable public static fields, in ascending order.
 */
package app.res2;

public abstract class StyleRes {
    public static int styleLowA = 2131886240;
    public static int styleLowB = 2131886583;
    public static int styleLowC = 2131886595;
    public static int styleLowD = 2131886596;

}
