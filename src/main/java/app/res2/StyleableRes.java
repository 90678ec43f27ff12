/*
 * Holds two kinds of data: int fields whose values run from 0 to 126, and int arrays of far larger
 * values, many of which also appear as AttrRes fields. A field value can be used as a position in
 * an array only when it is below that array's length, so the longest array, styleableIdsLowY0 with
 * 127 elements, is the only one that accepts every field value, and the two empty arrays accept
 * none. Every non-empty array is in strictly ascending order, with values of about 16.8 million
 * placed before values of about 2.13 billion.
 */
package app.res2;

/**
 * All fields are non-final statics, so each array is one shared mutable object: writing an element
 * through any reference changes it for every reader, and assigning a new array to a field swaps it
 * for all later reads.
 */
public abstract class StyleableRes {
    /**
     * Many of these int fields share a value (styleableCapA, styleableCapI and styleableCapR are
     * all 2), so equal values say nothing about which array a field is used with.
     */
    public static int styleableCapA = 2;
    public static int styleableCapA0 = 1;
    public static int styleableCapA1 = 3;
    public static int styleableCapA2 = 12;
    /**
     * styleableCapA3 through styleableCapE3 run 25 to 29; position 29 exists only in arrays of 30
     * or more elements, which here are styleableIdsLowB3 and styleableIdsLowY0, and any shorter
     * array throws ArrayIndexOutOfBoundsException for it.
     */
    public static int styleableCapA3 = 25;
    public static int styleableCapB = 3;
    /**
     * styleableCapB0 is 86 and styleableCapC0 through styleableCapM0 are 116 to 126; in
     * styleableIdsLowY0, position 86 holds 2130969157, and 116 to 126 are its last eleven
     * elements, 2130969407 and 2130969422 through 2130969431.
     */
    public static int styleableCapB0 = 86;
    public static int styleableCapB1 = 4;
    public static int styleableCapB2 = 13;
    public static int styleableCapB3 = 26;
    public static int styleableCapC = 4;
    public static int styleableCapC0 = 116;
    public static int styleableCapC1 = 5;
    public static int styleableCapC2 = 14;
    public static int styleableCapC3 = 27;
    public static int styleableCapD = 5;
    public static int styleableCapD0 = 117;
    public static int styleableCapD2 = 15;
    public static int styleableCapD3 = 28;
    public static int styleableCapE0 = 118;
    /**
     * styleableCapE1 through styleableCapZ1, followed by styleableLowA2, count up from 0 to 22
     * with no gaps, matching exactly the 23 positions of styleableIdsCapD1.
     */
    public static int styleableCapE1 = 0;
    public static int styleableCapE2 = 16;
    public static int styleableCapE3 = 29;
    public static int styleableCapF0 = 119;
    public static int styleableCapF1 = 1;
    public static int styleableCapG = 0;
    public static int styleableCapG0 = 120;
    public static int styleableCapG1 = 2;
    public static int styleableCapG2 = 0;
    public static int styleableCapG3 = 0;
    public static int styleableCapH = 1;
    public static int styleableCapH0 = 121;
    public static int styleableCapH1 = 3;
    public static int styleableCapH2 = 1;
    public static int styleableCapH3 = 4;
    public static int styleableCapI = 2;
    public static int styleableCapI0 = 122;
    public static int styleableCapI1 = 4;
    public static int styleableCapI2 = 2;
    public static int styleableCapJ = 3;
    public static int styleableCapJ0 = 123;
    public static int styleableCapJ1 = 5;
    public static int styleableCapJ2 = 3;
    public static int styleableCapJ3 = 0;
    public static int styleableCapK = 4;
    public static int styleableCapK0 = 124;
    public static int styleableCapK1 = 6;
    public static int styleableCapK2 = 4;
    public static int styleableCapK3 = 1;
    public static int styleableCapL = 5;
    public static int styleableCapL0 = 125;
    public static int styleableCapL1 = 7;
    public static int styleableCapL3 = 2;
    public static int styleableCapM = 6;
    /**
     * styleableCapM0 at 126 is the largest value among this class's int fields, and 126 is the
     * last position of styleableIdsLowY0.
     */
    public static int styleableCapM0 = 126;
    public static int styleableCapM1 = 8;
    public static int styleableCapN = 7;
    public static int styleableCapN1 = 9;
    public static int styleableCapN2 = 0;
    public static int styleableCapN3 = 0;
    public static int styleableCapO0 = 0;
    public static int styleableCapO1 = 10;
    public static int styleableCapO2 = 1;
    public static int styleableCapO3 = 1;
    public static int styleableCapP1 = 11;
    public static int styleableCapP2 = 2;
    public static int styleableCapP3 = 2;
    public static int styleableCapQ = 1;
    public static int styleableCapQ0 = 0;
    public static int styleableCapQ1 = 12;
    public static int styleableCapQ2 = 3;
    public static int styleableCapR = 2;
    public static int styleableCapR0 = 1;
    public static int styleableCapR1 = 13;
    public static int styleableCapR2 = 6;
    public static int styleableCapS = 3;
    public static int styleableCapS0 = 2;
    public static int styleableCapS1 = 14;
    public static int styleableCapS2 = 7;
    public static int styleableCapT0 = 3;
    public static int styleableCapT1 = 15;
    public static int styleableCapT2 = 8;
    public static int styleableCapU = 0;
    public static int styleableCapU1 = 16;
    public static int styleableCapU2 = 9;
    public static int styleableCapV = 1;
    public static int styleableCapV0 = 0;
    public static int styleableCapV1 = 17;
    public static int styleableCapV2 = 10;
    public static int styleableCapW = 2;
    public static int styleableCapW0 = 1;
    public static int styleableCapW1 = 18;
    public static int styleableCapW2 = 11;
    public static int styleableCapX = 3;
    public static int styleableCapX0 = 2;
    public static int styleableCapX1 = 19;
    public static int styleableCapX2 = 12;
    public static int styleableCapY0 = 3;
    public static int styleableCapY1 = 20;
    public static int styleableCapY2 = 13;
    public static int styleableCapZ = 0;
    public static int styleableCapZ1 = 21;
    public static int styleableCapZ2 = 14;
    /**
     * The Low fields repeat the same small values as the Cap fields (styleableLowA1, styleableLowB
     * and styleableLowU are all 0), so each one is only meaningful against a specific array, which
     * this class does not record.
     */
    public static int styleableLowA0 = 1;
    public static int styleableLowA1 = 0;
    public static int styleableLowA2 = 22;
    public static int styleableLowA3 = 15;
    /**
     * styleableLowB through styleableLowS rise from 0 to 28, which is exactly the range of
     * positions in the 29-element styleableIdsLowA.
     */
    public static int styleableLowB = 0;
    public static int styleableLowB0 = 2;
    public static int styleableLowB1 = 1;
    public static int styleableLowC = 1;
    public static int styleableLowC0 = 3;
    public static int styleableLowC1 = 2;
    public static int styleableLowC2 = 1;
    public static int styleableLowC3 = 0;
    public static int styleableLowD = 2;
    public static int styleableLowD0 = 4;
    public static int styleableLowD1 = 3;
    public static int styleableLowD2 = 5;
    public static int styleableLowD3 = 2;
    public static int styleableLowE = 3;
    public static int styleableLowE0 = 5;
    public static int styleableLowE1 = 4;
    public static int styleableLowE2 = 7;
    public static int styleableLowE3 = 3;
    public static int styleableLowF = 7;
    public static int styleableLowF0 = 6;
    public static int styleableLowF1 = 5;
    public static int styleableLowF2 = 8;
    public static int styleableLowF3 = 4;
    public static int styleableLowG = 9;
    public static int styleableLowG1 = 6;
    public static int styleableLowG3 = 5;
    public static int styleableLowH = 10;
    public static int styleableLowH0 = 1;
    public static int styleableLowH1 = 7;
    public static int styleableLowH2 = 0;
    public static int styleableLowH3 = 6;
    public static int styleableLowI = 12;
    public static int styleableLowI0 = 2;
    public static int styleableLowI2 = 2;
    public static int styleableLowI3 = 7;
    public static int styleableLowJ = 13;
    public static int styleableLowJ0 = 3;
    public static int styleableLowJ1 = 0;
    public static int styleableLowJ3 = 8;
    public static int styleableLowK = 14;
    public static int styleableLowK0 = 4;
    public static int styleableLowK1 = 1;
    public static int styleableLowK3 = 9;
    public static int styleableLowL = 15;
    public static int styleableLowL0 = 5;
    public static int styleableLowL1 = 2;
    public static int styleableLowL2 = 0;
    public static int styleableLowL3 = 10;
    public static int styleableLowM = 17;
    public static int styleableLowM0 = 6;
    public static int styleableLowM1 = 3;
    public static int styleableLowM2 = 1;
    public static int styleableLowM3 = 11;
    public static int styleableLowN = 20;
    public static int styleableLowN0 = 7;
    public static int styleableLowN1 = 4;
    public static int styleableLowN3 = 12;
    public static int styleableLowO = 22;
    public static int styleableLowO0 = 8;
    public static int styleableLowO1 = 5;
    public static int styleableLowO2 = 0;
    public static int styleableLowO3 = 13;
    public static int styleableLowP = 25;
    public static int styleableLowP0 = 9;
    public static int styleableLowP1 = 6;
    public static int styleableLowP2 = 1;
    public static int styleableLowP3 = 14;
    public static int styleableLowQ = 26;
    public static int styleableLowQ0 = 10;
    public static int styleableLowQ1 = 7;
    public static int styleableLowQ2 = 2;
    public static int styleableLowQ3 = 15;
    public static int styleableLowR = 27;
    public static int styleableLowR0 = 11;
    public static int styleableLowR1 = 8;
    public static int styleableLowR2 = 3;
    public static int styleableLowR3 = 16;
    public static int styleableLowS = 28;
    public static int styleableLowS0 = 12;
    public static int styleableLowS2 = 4;
    public static int styleableLowS3 = 17;
    public static int styleableLowT0 = 13;
    public static int styleableLowT2 = 5;
    public static int styleableLowT3 = 18;
    public static int styleableLowU = 0;
    public static int styleableLowU0 = 14;
    public static int styleableLowU1 = 0;
    public static int styleableLowU2 = 6;
    public static int styleableLowU3 = 19;
    public static int styleableLowV0 = 15;
    public static int styleableLowV1 = 1;
    public static int styleableLowV2 = 7;
    public static int styleableLowV3 = 20;
    public static int styleableLowW = 0;
    public static int styleableLowW0 = 18;
    public static int styleableLowW2 = 8;
    public static int styleableLowW3 = 21;
    public static int styleableLowX0 = 19;
    public static int styleableLowX1 = 0;
    public static int styleableLowX2 = 9;
    public static int styleableLowX3 = 22;
    public static int styleableLowY1 = 1;
    public static int styleableLowY2 = 10;
    public static int styleableLowY3 = 23;
    public static int styleableLowZ = 0;
    public static int styleableLowZ0 = 0;
    public static int styleableLowZ1 = 2;
    public static int styleableLowZ2 = 11;
    public static int styleableLowZ3 = 24;
    /**
     * Has 29 elements, so valid positions are 0 to 28: index 15 returns 2130968951
     * (AttrRes.attrCapA), index 28 returns 2130969368, and 29 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] styleableIdsLowA = new int[]{2130968643, 2130968644, 2130968645, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968832, 2130968845, 2130968846, 2130968870, 2130968941, 2130968946, 2130968951, 2130968952, 2130968955, 2130968974, 2130968984, 2130969094, 2130969137, 2130969177, 2130969181, 2130969182, 2130969264, 2130969267, 2130969358, 2130969368};
    /**
     * Holds a single element, so only index 0 is valid and any other field value used against it
     * throws.
     */
    public static int[] styleableIdsLowT = new int[]{16842931};
    public static int[] styleableIdsLowV = new int[]{16843071};
    /**
     * Empty, so its length is 0; any element read throws ArrayIndexOutOfBoundsException, while a
     * loop over it runs zero times.
     */
    public static int[] styleableIdsLowX = new int[]{};
    /**
     * Shares 2130968643, 2130968644, 2130968941, 2130969267 and 2130969368 with styleableIdsLowA;
     * values repeat across arrays but never within one, because each array strictly ascends.
     */
    public static int[] styleableIdsLowY = new int[]{2130968643, 2130968644, 2130968759, 2130968941, 2130969267, 2130969368};
    public static int[] styleableIdsCapE = new int[]{2130968876, 2130968975};
    /**
     * Starts with one value of about 16.8 million followed by seven larger ones, and its first
     * value 16842994 also appears in styleableIdsCapM3; inserting a value means placing it in
     * sorted order, which shifts the position of every later element by one.
     */
    public static int[] styleableIdsCapF = new int[]{16842994, 2130968689, 2130968690, 2130969083, 2130969084, 2130969134, 2130969231, 2130969232};
    /**
     * Empty like styleableIdsLowX, so no index is valid.
     */
    public static int[] styleableIdsCapO = new int[]{};
    public static int[] styleableIdsCapP = new int[]{16843033, 2130969250, 2130969356, 2130969357};
    public static int[] styleableIdsCapT = new int[]{16843074, 2130969353, 2130969354, 2130969355};
    /**
     * Holds only values of about 16.8 million, seven of them; 16842804 is also the first element
     * of styleableIdsLowG0.
     */
    public static int[] styleableIdsCapY = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Has 22 elements, positions 0 to 21; its last element 2130969336 is at position 21.
     */
    public static int[] styleableIdsLowG0 = new int[]{16842804, 2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968854, 2130968855, 2130968856, 2130968857, 2130968859, 2130968860, 2130968861, 2130968862, 2130968871, 2130968898, 2130968920, 2130968931, 2130968994, 2130969076, 2130969303, 2130969336};
    /**
     * The longest array, with 127 elements at positions 0 to 126, so every int field value in this
     * class is a valid position here. It contains every AttrRes value except attrLowX
     * (2130968863), which falls between its elements 2130968849 and 2130968864.
     */
    public static int[] styleableIdsLowY0 = new int[]{16842839, 16842926, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968636, 2130968667, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968692, 2130968693, 2130968718, 2130968723, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968778, 2130968816, 2130968842, 2130968843, 2130968844, 2130968847, 2130968849, 2130968864, 2130968865, 2130968867, 2130968868, 2130968869, 2130968951, 2130968968, 2130969079, 2130969080, 2130969081, 2130969082, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969157, 2130969158, 2130969159, 2130969176, 2130969178, 2130969189, 2130969191, 2130969192, 2130969193, 2130969219, 2130969220, 2130969221, 2130969222, 2130969242, 2130969243, 2130969271, 2130969314, 2130969315, 2130969316, 2130969317, 2130969319, 2130969320, 2130969321, 2130969322, 2130969331, 2130969332, 2130969370, 2130969371, 2130969372, 2130969373, 2130969407, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431};
    public static int[] styleableIdsCapN0 = new int[]{2130968622};
    public static int[] styleableIdsCapP0 = new int[]{16843016, 2130968715, 2130968716, 2130968717};
    public static int[] styleableIdsCapU0 = new int[]{16843015, 2130968687, 2130968694, 2130968695};
    public static int[] styleableIdsCapZ0 = new int[]{2130968632, 2130968633, 2130968648, 2130968766, 2130968858, 2130968935, 2130969241, 2130969349};
    /**
     * 2130968846 also occurs in styleableIdsLowA, at position 11 there, but at position 5 here.
     */
    public static int[] styleableIdsLowI1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968846, 2130968848, 2130969106, 2130969227};
    public static int[] styleableIdsLowS1 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static int[] styleableIdsLowT1 = new int[]{16843436, 16843437};
    /**
     * Shares five values with styleableIdsCapD1 (16842766, 16842960, 16843156, 16843230,
     * 16843231); its last value, 16843232, does not occur there.
     */
    public static int[] styleableIdsLowW1 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Has 23 elements, positions 0 to 22, with thirteen values of about 16.8 million before ten
     * larger ones.
     */
    public static int[] styleableIdsCapD1 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968594, 2130968614, 2130968615, 2130968624, 2130968802, 2130968961, 2130968962, 2130969141, 2130969226, 2130969374};
    public static int[] styleableIdsLowB2 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969179, 2130969262};
    public static int[] styleableIdsLowG2 = new int[]{16843126, 16843465, 2130969150};
    public static int[] styleableIdsLowJ2 = new int[]{2130969253};
    public static int[] styleableIdsLowK2 = new int[]{2130969152, 2130969155};
    /**
     * Has 17 elements, positions 0 to 16; field values from 17 upward fall outside it.
     */
    public static int[] styleableIdsLowN2 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968752, 2130968793, 2130968837, 2130968938, 2130968963, 2130968995, 2130969186, 2130969187, 2130969217, 2130969218, 2130969263, 2130969268, 2130969413};
    /**
     * 2130969177 is also in styleableIdsLowA and styleableIdsLowB3, at a different position in
     * each of the three arrays.
     */
    public static int[] styleableIdsCapF2 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969177};
    public static int[] styleableIdsCapL2 = new int[]{16843044, 16843045, 16843074, 2130969230, 2130969244, 2130969269, 2130969270, 2130969272, 2130969350, 2130969351, 2130969352, 2130969378, 2130969379, 2130969380};
    /**
     * Has 16 elements; its four larger values also all occur in styleableIdsLowG0, but 2130969336
     * sits at position 15 here and position 21 there, so one index cannot select the same value in
     * both.
     */
    public static int[] styleableIdsCapM2 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968920, 2130968931, 2130969303, 2130969336};
    /**
     * Has 30 elements, positions 0 to 29, making it one of only two arrays long enough for
     * styleableCapE3 (29).
     */
    public static int[] styleableIdsLowB3 = new int[]{16842927, 16843072, 2130968688, 2130968760, 2130968761, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130969094, 2130969095, 2130969100, 2130969107, 2130969135, 2130969136, 2130969177, 2130969264, 2130969265, 2130969266, 2130969358, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367};
    public static int[] styleableIdsCapF3 = new int[]{16842752, 16842970, 2130969153, 2130969154, 2130969348};
    public static int[] styleableIdsCapI3 = new int[]{16842964, 2130968646, 2130968647};
    /**
     * Holds only values of about 16.8 million; 16842960 also occurs in styleableIdsLowW1 and
     * styleableIdsCapD1, and 16842994 in styleableIdsCapF.
     */
    public static int[] styleableIdsCapM3 = new int[]{16842960, 16842994, 16842995};

}
