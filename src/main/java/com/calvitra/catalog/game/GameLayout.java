/*
 * A 4x4 sliding-tile grid. setGameBitmap must run first: it crops the image to a square, cuts
 * sixteen pieces, adds them in the order of a random level layout, and makes the bottom-right
 * piece the hidden empty slot. A click moves a tile into a hidden neighbor and counts the move.
 * After each move, every tile is compared with its home cell, and the listener gets the move count
 * once all of them match. The tiles array mirrors the grid's child order, where the index is
 * row*4+column.
 */
package com.calvitra.catalog.game;

import app.res.DimenRes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import app.analytics.AppUtils;

import levels.LevelLayouts;

import java.util.Random;

public class GameLayout extends GridLayout implements View.OnClickListener{
    public static interface OnGameCompletionListener{
        void onGameCompleted(int numberOfSteps);
    }

    /**
     * tiles[row][col] is the tile shown at that cell. The cells stay null until setGameBitmap
     * fills them.
     */
    private GameTile[][] tiles;
    private OnGameCompletionListener completionListener;
    private int moveCount;

    public GameLayout(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        tiles = new GameTile[4][4];
        moveCount = 0;
    }

    private void checkCompletion(){
        // With no listener set, the check is skipped and a solved board goes unreported.
        if (completionListener==null) return;
        for(int i=0; i<tiles.length; i++)
            for(int j=0; j<tiles[i].length; j++)
                if(!tiles[i][j].isInCorrectPlace()) return;
        completionListener.onGameCompleted(moveCount);
    }

    private void tryMoveTile(GameTile tile){
        Position currentPosition = tile.getCurrentPosition();
        int row = currentPosition.row;
        int col = currentPosition.column;
        // The empty slot is found by visibility: the hidden bottom-right piece is the only tile
        // set to GONE.
        if(row-1>=0 && tiles[row-1][col].getVisibility() == View.GONE){
            swapTiles(tile, tiles[row-1][col]);
            checkCompletion();
        }
        if(row+1<=3 && tiles[row+1][col].getVisibility() == View.GONE){
            swapTiles(tile, tiles[row+1][col]);
            checkCompletion();
        }
        if(col-1>=0 && tiles[row][col-1].getVisibility() == View.GONE){
            swapTiles(tile, tiles[row][col-1]);
            checkCompletion();
        }
        if(col+1<=3 && tiles[row][col+1].getVisibility() == View.GONE){
            swapTiles(tile, tiles[row][col+1]);
            checkCompletion();
        }
    }

    private void swapTiles(GameTile tile, GameTile emptyView){
        moveCount++;

        Position oldPosition = tile.getCurrentPosition();
        Position newPosition = emptyView.getCurrentPosition();
        // A cell's child index is row*4+column; for example, (2,1) gives 9.
        int oldIndex = oldPosition.row*4 + oldPosition.column;
        int newIndex = newPosition.row*4 + newPosition.column;

        removeView(tile);
        removeView(emptyView);
        tile.setCurrentPosition(newPosition.row, newPosition.column);
        emptyView.setCurrentPosition(oldPosition.row, oldPosition.column);

        // The lower index is re-inserted first, so every child before the higher index is already
        // back when that one is added. For example, with the tile at 6 and the empty slot at 7,
        // the empty slot goes to 6 and then the tile to 7.
        if(oldIndex<newIndex){
            addView(emptyView, oldIndex);
            addView(tile, newIndex);
        }else{
            addView(tile, newIndex);
            addView(emptyView, oldIndex);
        }

        // The array swap follows the view swap, so tiles keeps matching the grid order that later
        // moves read.
        GameTile movedTile = tiles[oldPosition.row][oldPosition.column];
        tiles[oldPosition.row][oldPosition.column] = tiles[newPosition.row][newPosition.column];
        tiles[newPosition.row][newPosition.column] = movedTile;
    }


    @Override
    public void onClick(View v){
        tryMoveTile((GameTile)v);
    }

    public void setGameBitmap(Bitmap bitmap){
        // The board is square: the screen width minus the margin on each side. Each tile gets
        // side/4 less its margins, and the remainder is dropped.
        int side = (int)(AppUtils.getScreenWidth(getContext()) - getResources().getDimension(DimenRes.game_margin) * 2.0F);
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params==null) params = new ViewGroup.LayoutParams(side, side);
        params.width = side;
        params.height = side;
        setLayoutParams(params);
        // For example, a board side of 1080 with a 4-pixel tile margin gives 1080/4 - 8 = 262.
        int itemSide = side/4 - 2*(int)getResources().getDimension(DimenRes.tile_margin);

        int sideBitmap = bitmap.getWidth()>bitmap.getHeight() ? bitmap.getHeight()
                                                              : bitmap.getWidth();
        // Creating a square image
        int[] anchor = new int[2];
        // The square is centered horizontally and taken from the top. An 800x600 image gives a 600
        // square starting at x=100, and a 600x800 image keeps its top 600 rows.
        anchor[0] = (bitmap.getWidth() - sideBitmap)/2;
        anchor[1] = 0;
        bitmap = Bitmap.createBitmap(bitmap, anchor[0], anchor[1], sideBitmap, sideBitmap);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Cropping the image into 16 tiles
        Bitmap[] bitmaps = new Bitmap[16];
        int pieceIndex = 0;
        for(int row=0; row<4; row++){
            for(int col=0; col<4; col++){
                // Each piece is a quarter of the square's side. With a side of 600, the piece at
                // column 1, row 2 starts at (150, 300) and is 150 wide.
                bitmaps[pieceIndex++] = Bitmap.createBitmap(
                                    bitmap,
                                    bitmapWidth * col / 4,
                                    bitmapHeight * row / 4,
                                    bitmapWidth / 4,
                                    bitmapHeight / 4
                               );
            }
        }

        // Creating a grid in the view and adding the game tiles.
        setRowCount(4);
        setColumnCount(4);
        final GameTile[][] tempTiles = new GameTile[4][4];
        for(int i=0; i<16; i++){
            int row = (int)Math.floor(i/4);
            int col = i%4;
            tempTiles[row][col] = new GameTile(getContext());
            tempTiles[row][col].setCorrectPosition(row, col);
            ViewGroup.LayoutParams tileParams = new ViewGroup.LayoutParams(itemSide, itemSide);
            GridLayout.LayoutParams glParams = new LayoutParams(tileParams);
            int dimen = (int)getResources().getDimension(DimenRes.tile_margin);
            glParams.setMargins(dimen, dimen, dimen, dimen);

            tempTiles[row][col].setLayoutParams(glParams);
            tempTiles[row][col].setBackgroundDrawable(new BitmapDrawable(getResources(), bitmaps[i]));
            tempTiles[row][col].setOnClickListener(this);
        }

        // Placing the tiles in the order of a randomly chosen level layout
        Random rand = new Random();
        // Each entry level[i] is the piece index (home row*4+column) to show at cell i; for
        // example, level[0]=5 puts the piece from (1,1) first. The views are added in cell order,
        // so the child index matches the grid position.
        int[] level = LevelLayouts.layouts[rand.nextInt(LevelLayouts.layouts.length)];
        for(int i=0; i<level.length; i++){
            int index = level[i];
            int fromRow = (int)Math.floor(index/4);
            int fromCol = index%4;
            int row = (int)Math.floor(i/4);
            int col = i%4;
            tiles[row][col] = tempTiles[fromRow][fromCol];
            tiles[row][col].setCurrentPosition(row, col);
            addView(tiles[row][col]);
        }

        // The hidden bottom-right tile is the empty slot
        tiles[3][3] = tempTiles[3][3];
        tiles[3][3].setVisibility(View.GONE);
        tiles[3][3].setCurrentPosition(3,3);
        tiles[3][3].setCorrectPosition(3,3);
        addView(tiles[3][3]);
    }

    public void setOnGameCompletionListener(OnGameCompletionListener listener){
        completionListener = listener;
    }
}
