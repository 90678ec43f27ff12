/*
 * Holds twelve int values as mutable public static fields in ascending order; stringLowB through
 * stringLowK are consecutive, and stringLowL skips three values after stringLowK.
 */
package app.res2;

public abstract class StringRes {
    public static int stringLowA = 2131820561;
    public static int stringLowB = 2131820568;
    public static int stringLowC = 2131820569;
    public static int stringLowD = 2131820570;
    public static int stringLowE = 2131820571;
    public static int stringLowF = 2131820572;
    public static int stringLowG = 2131820573;
    public static int stringLowH = 2131820574;
    public static int stringLowI = 2131820575;
    public static int stringLowJ = 2131820576;
    public static int stringLowK = 2131820577;
    public static int stringLowL = 2131820581;

}
