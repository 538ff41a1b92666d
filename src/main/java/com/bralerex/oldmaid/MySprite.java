/*
 * Holds an image view with a position and a z-order; one constructor also lays the view out at x,y
 * at its current size, and the other reads the position from where the view already sits.
 */
package com.bralerex.oldmaid;

import android.graphics.Point;
import android.widget.ImageView;

//スプライトのクラス
public class MySprite {
    public ImageView tex;
    public Point pos;
    public int zindex;
    public MySprite(ImageView curtex,int x,int y,int z){
        tex=curtex;
        pos=new Point(x,y);
        curtex.layout(x,y,x+curtex.getWidth(),y+curtex.getHeight());
        zindex=z;
    }
    public MySprite(ImageView curtex,int z){
        tex=curtex;
        pos=new Point(curtex.getLeft(),curtex.getTop());
        zindex=z;
    }
}
