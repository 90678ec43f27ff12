package levels;

/**
 * Starting layouts of the 4x4 tile game. Row i of a layout names the solved tile placed in cell i;
 * the blank stays in the last cell. Every layout is an even permutation of 0..14, so it can be
 * solved.
 */
public class LevelLayouts {
    public static int[][] layouts = {
            {11, 5, 2, 10, 7, 4, 9, 0, 13, 8, 12, 3, 1, 14, 6},
            {12, 6, 0, 2, 10, 3, 9, 14, 1, 4, 13, 11, 5, 7, 8},
            {6, 7, 3, 5, 11, 4, 10, 12, 8, 2, 14, 13, 1, 0, 9},
    };
}
