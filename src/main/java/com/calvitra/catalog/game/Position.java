/*
 * A mutable pair of row and column for a cell on the puzzle board.
 */
package com.calvitra.catalog.game;

public class Position {
    int row;
    int column;

    public Position(int row, int column){
        this.row = row;
        this.column = column;
    }
}
