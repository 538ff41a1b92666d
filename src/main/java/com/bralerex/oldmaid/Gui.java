/*
 * Adds touch handling to GraphicEntity. The first constructor forwards each ACTION_DOWN on the
 * sprite's view to guiManager.checkTouch, and isTouched tests a point against the box formed by
 * the view's layout margins and size.
 */
package com.bralerex.oldmaid;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class Gui extends GraphicEntity {
	public boolean canTouch;
	
	public Gui(String curName,MySprite curSpr,boolean isCanBeTouch,final GameManager gmanager){
		super(curName,curSpr);
		this.canTouch=isCanBeTouch;
		if(isCanBeTouch){
			this.spr.tex.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){

						gmanager.guiManager.checkTouch(v,gmanager);
					}
					// Returns true for every event, so the view consumes the whole gesture.
					return true;
				}
			});
		}
	}
	/**
	 * No listener is attached here even when isCanBeTouch is true; canTouch only gates isTouched.
	 */
	public Gui(String curName,MySprite curSpr,boolean isCanBeTouch,HashMap<Integer, Bitmap> frame,int curFrame){
		super(curName,curSpr,frame,curFrame);
		this.canTouch=isCanBeTouch;
	}
	/**
	 * テクスチャがタッチされたかどうかの判定
	 * @param p タッチ座標
	 * @return タッチされたかどうか
	 */
	public boolean isTouched(Point p){
		if(this.canTouch){
			// Strict comparisons exclude the edges: with leftMargin 100 and width 50, x is
			// accepted only from 101 to 149.
			if(p.x < ((RelativeLayout.LayoutParams)spr.tex.getLayoutParams()).leftMargin + spr.tex.getWidth()
				&& p.x > ((RelativeLayout.LayoutParams)spr.tex.getLayoutParams()).leftMargin
				&& p.y < ((RelativeLayout.LayoutParams)spr.tex.getLayoutParams()).topMargin + spr.tex.getHeight()
				&&  p.y > ((RelativeLayout.LayoutParams)spr.tex.getLayoutParams()).topMargin){

				return true;
			}
		}
		return false;
	}
	
}
