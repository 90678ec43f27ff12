/*
 * Holds nineteen int values as mutable public static fields in ascending order, with no methods.
 */
package app.res2;

public abstract class LayoutRes {
    public static int layoutLowA = 2131492864;
    public static int layoutLowB = 2131492866;
    public static int layoutLowC = 2131492867;
    public static int layoutLowD = 2131492869;
    public static int layoutLowE = 2131492875;
    public static int layoutLowF = 2131492876;
    public static int layoutLowG = 2131492877;
    public static int layoutLowH = 2131492878;
    public static int layoutLowI = 2131492879;
    public static int layoutLowJ = 2131492880;
    public static int layoutLowK = 2131492881;
    public static int layoutLowL = 2131492882;
    public static int layoutLowM = 2131492883;
    public static int layoutLowN = 2131492885;
    public static int layoutLowO = 2131492886;
    public static int layoutLowP = 2131492887;
    public static int layoutLowQ = 2131492888;
    public static int layoutLowR = 2131492889;
    /**
     * layoutLowS breaks the near-consecutive run: it is 283 above layoutLowR (2131492889), where
     * every earlier neighbour differs by 1 to 6.
     */
    public static int layoutLowS = 2131493172;

}
