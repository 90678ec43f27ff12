/*
 * A clickable image button that stores its home cell and its current cell. The puzzle is solved
 * when these two agree for every tile.
 */
package com.calvitra.catalog.game;

import android.content.Context;
import android.widget.ImageButton;

public class GameTile extends ImageButton{

    private Position correctPosition;
    private Position currentPosition;

    public GameTile(Context context){
        super(context);
    }

    /**
     * Both positions must be set first, or this throws a NullPointerException.
     */
    public boolean isInCorrectPlace(){
        return (correctPosition.row==currentPosition.row && correctPosition.column==currentPosition.column);
    }

    public void setCorrectPosition(int row, int col){
        correctPosition = new Position(row, col);
    }

    public void setCurrentPosition(int row, int col){
        currentPosition = new Position(row, col);
    }

    public Position getCorrectPosition(){
        return correctPosition;
    }

    public Position getCurrentPosition(){
        return currentPosition;
    }
}
