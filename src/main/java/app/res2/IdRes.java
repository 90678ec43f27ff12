/*
 * Holds forty-one int values as public static fields with no methods, every Low value below every
 * Cap value and each group in ascending order, so callers read them by class name.
 */
package app.res2;

/**
 * Like the other classes in this package, the fields are mutable statics rather than final
 * constants, so they are read at run time and any reassignment is seen by all later readers; being
 * abstract only blocks direct instantiation.
 */
public abstract class IdRes {
    /**
     * idCapA sits 2 above idLowZ (2131297222), so the two groups do not overlap.
     */
    public static int idCapA = 2131297224;
    public static int idCapB = 2131297225;
    public static int idCapC = 2131297236;
    public static int idCapD = 2131297238;
    public static int idCapE = 2131297265;
    public static int idCapF = 2131297298;
    public static int idCapG = 2131297302;
    public static int idCapH = 2131297328;
    public static int idCapI = 2131297329;
    public static int idCapJ = 2131297370;
    public static int idCapK = 2131297371;
    public static int idCapL = 2131297383;
    public static int idCapM = 2131297384;
    public static int idCapN = 2131297386;
    public static int idCapO = 2131297393;
    /**
     * The largest gap in the Low group is from idLowR (2131296699) to idLowS (2131297027), a step
     * of 328, while idLowA to idLowC and idLowT to idLowV are runs of consecutive values.
     */
    public static int idLowA = 2131296305;
    public static int idLowB = 2131296306;
    public static int idLowC = 2131296307;
    public static int idLowD = 2131296310;
    public static int idLowE = 2131296311;
    public static int idLowF = 2131296316;
    public static int idLowG = 2131296321;
    public static int idLowH = 2131296323;
    public static int idLowI = 2131296324;
    public static int idLowJ = 2131296346;
    public static int idLowK = 2131296427;
    public static int idLowL = 2131296496;
    public static int idLowM = 2131296497;
    public static int idLowN = 2131296529;
    public static int idLowO = 2131296530;
    public static int idLowP = 2131296546;
    public static int idLowQ = 2131296594;
    public static int idLowR = 2131296699;
    public static int idLowS = 2131297027;
    public static int idLowT = 2131297208;
    public static int idLowU = 2131297209;
    public static int idLowV = 2131297210;
    public static int idLowW = 2131297219;
    public static int idLowX = 2131297220;
    public static int idLowY = 2131297221;
    public static int idLowZ = 2131297222;

}
