/*
 * Holds int values as public static fields of an abstract class with no methods; all twenty-six
 * Low values lie below all twelve Cap values, and each group is listed in ascending order.
 */
package app.res2;

/**
 * The fields are not final, so they are not compile-time constants: each read fetches the current
 * value, any assignment changes what every later reader sees, and none can serve as a switch case
 * label.
 */
public abstract class AttrRes {
    /**
     * Several of these values also occur inside StyleableRes arrays, for example 2130968951 is
     * element 15 of styleableIdsLowA, so changing a value here alone breaks that match.
     */
    public static int attrCapA = 2130968951;
    public static int attrCapB = 2130968968;
    public static int attrCapC = 2130969085;
    public static int attrCapD = 2130969158;
    public static int attrCapE = 2130969189;
    public static int attrCapF = 2130969191;
    public static int attrCapG = 2130969219;
    public static int attrCapH = 2130969220;
    public static int attrCapI = 2130969243;
    public static int attrCapJ = 2130969332;
    public static int attrCapK = 2130969370;
    public static int attrCapL = 2130969371;
    /**
     * Low values are not consecutive: attrLowA and attrLowB differ by 1, while attrLowM
     * (2130968636) to attrLowN (2130968692) jumps by 56; attrLowA (2130968583) is element 4 of
     * StyleableRes.styleableIdsLowY0.
     */
    public static int attrLowA = 2130968583;
    public static int attrLowB = 2130968584;
    public static int attrLowC = 2130968586;
    public static int attrLowD = 2130968590;
    public static int attrLowE = 2130968591;
    public static int attrLowF = 2130968605;
    public static int attrLowG = 2130968609;
    public static int attrLowH = 2130968612;
    public static int attrLowI = 2130968613;
    public static int attrLowJ = 2130968618;
    public static int attrLowK = 2130968619;
    public static int attrLowL = 2130968620;
    public static int attrLowM = 2130968636;
    public static int attrLowN = 2130968692;
    public static int attrLowO = 2130968718;
    public static int attrLowP = 2130968723;
    public static int attrLowQ = 2130968767;
    public static int attrLowR = 2130968769;
    public static int attrLowS = 2130968770;
    public static int attrLowT = 2130968771;
    public static int attrLowU = 2130968772;
    public static int attrLowV = 2130968778;
    public static int attrLowW = 2130968844;
    public static int attrLowX = 2130968863;
    public static int attrLowY = 2130968864;
    public static int attrLowZ = 2130968869;

}
