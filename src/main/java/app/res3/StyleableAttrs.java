/*
 * Integer arrays of attribute constants plus position constants. Each group of positions starts at
 * an uninitialized int field, which defaults to 0.
 */
package app.res3;

public abstract class StyleableAttrs {
    /**
     * indexC through constG run 0 to 4, matching the five entries of configAttrs.
     */
    public static int indexC;
    public static int constD = 1;
    public static int constE = 2;
    public static int constF = 3;
    public static int constG = 4;
    /**
     * indexI through constO run 0 to 6, matching the seven entries of themeAttrs.
     */
    public static int indexI;
    public static int constJ = 1;
    public static int constK = 2;
    public static int constL = 3;
    public static int constM = 4;
    public static int constN = 5;
    public static int constO = 6;
    /**
     * indexQ through constZ run 0 to 9, matching the ten entries of textAttrs.
     */
    public static int indexQ;
    public static int constR = 1;
    public static int constS = 2;
    public static int constT = 3;
    public static int constU = 4;
    public static int constV = 5;
    public static int constW = 6;
    public static int constX = 7;
    public static int constY = 8;
    public static int constZ = 9;
    public static int[] colorAttrs = {2130969188, 2130969225};
    public static int[] configAttrs = {16843173, 16843551, 16844359, 2130968623, 2130968992};
    public static int[] themeAttrs = {2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929};
    public static int[] textAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968919, 2130968930, 2130968931, 2130968932, 2130969389};
    public static int[] viewAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] dimenAttrs = {16843173, 16844052};
}
