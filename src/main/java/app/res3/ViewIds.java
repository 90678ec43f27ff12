/*
 * Public static int view identifiers in three numeric runs. The fields are not final, so any code
 * can reassign them.
 */
package app.res3;

public abstract class ViewIds {
    /**
     * viewIdA to viewIdG run consecutively from 2131296293 to 2131296299, directly after
     * viewIdLowerZ at 2131296292.
     */
    public static int viewIdA = 2131296293;
    public static int viewIdB = 2131296294;
    public static int viewIdC = 2131296295;
    public static int viewIdD = 2131296296;
    public static int viewIdE = 2131296297;
    public static int viewIdF = 2131296298;
    public static int viewIdG = 2131296299;
    /**
     * viewIdH to viewIdP form a separate consecutive run, from 2131297350 to 2131297358.
     */
    public static int viewIdH = 2131297350;
    public static int viewIdI = 2131297351;
    public static int viewIdJ = 2131297352;
    public static int viewIdK = 2131297353;
    public static int viewIdL = 2131297354;
    public static int viewIdM = 2131297355;
    public static int viewIdN = 2131297356;
    public static int viewIdO = 2131297357;
    public static int viewIdP = 2131297358;
    /**
     * viewIdQ and viewIdR skip 2131297359 and 2131297360, so this run is not contiguous with
     * viewIdP.
     */
    public static int viewIdQ = 2131297361;
    public static int viewIdR = 2131297362;
    /**
     * The lowercase set rises by one per letter, from 2131296267 for viewIdLowerA to 2131296292
     * for viewIdLowerZ.
     */
    public static int viewIdLowerA = 2131296267;
    public static int viewIdLowerB = 2131296268;
    public static int viewIdLowerC = 2131296269;
    public static int viewIdLowerD = 2131296270;
    public static int viewIdLowerE = 2131296271;
    public static int viewIdLowerF = 2131296272;
    public static int viewIdLowerG = 2131296273;
    public static int viewIdLowerH = 2131296274;
    public static int viewIdLowerI = 2131296275;
    public static int viewIdLowerJ = 2131296276;
    public static int viewIdLowerK = 2131296277;
    public static int viewIdLowerL = 2131296278;
    public static int viewIdLowerM = 2131296279;
    public static int viewIdLowerN = 2131296280;
    public static int viewIdLowerO = 2131296281;
    public static int viewIdLowerP = 2131296282;
    public static int viewIdLowerQ = 2131296283;
    public static int viewIdLowerR = 2131296284;
    public static int viewIdLowerS = 2131296285;
    public static int viewIdLowerT = 2131296286;
    public static int viewIdLowerU = 2131296287;
    public static int viewIdLowerV = 2131296288;
    public static int viewIdLowerW = 2131296289;
    public static int viewIdLowerX = 2131296290;
    public static int viewIdLowerY = 2131296291;
    public static int viewIdLowerZ = 2131296292;
}
