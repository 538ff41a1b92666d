/*
 * Wraps a MySprite whose tex view shows either a frame from a GraphicFrame map or a card face from
 * guiManager.CardTexs, and moves or flips that view. The first constructor leaves frame null and
 * curFrame -1, so setGraphicFrame works only on entities built with the second constructor.
 */
package com.bralerex.oldmaid;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class GraphicEntity {
	public MySprite spr;
	public GraphicFrame frame;
	public int curFrame;
	public String name;
	
	public GraphicEntity(String curname,MySprite curspr){
		this.name=curname;
		this.spr=curspr;
		this.frame = null;
		this.curFrame=-1;
		
		this.alreadyFlip=false;
	}
	public GraphicEntity(String curname,MySprite curspr,HashMap<Integer, Bitmap> frame,int curFrame){
		this.name=curname;
		this.spr=curspr;
		this.frame = new GraphicFrame(frame);
		this.curFrame=curFrame;
	}
	
	
	
	
	public void setGraphicFrame(int frameId){
			this.spr.tex.setImageBitmap(this.frame.frames.get(frameId));
			this.curFrame=frameId;
			this.spr.tex.setVisibility(View.VISIBLE);
	}
	
	public void setCardGraphicFrame(int cardid,GameManager gManager){
		this.spr.tex.setImageBitmap(gManager.guiManager.CardTexs.get(cardid));
		this.curFrame=cardid;
		this.spr.tex.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 移動処理
	 */
	public void move(int x,int y){
		// Sets both the layout margins, which Gui.isTouched tests, and the view's X/Y position.
		RelativeLayout.LayoutParams layout=(RelativeLayout.LayoutParams) spr.tex.getLayoutParams();
		layout.leftMargin = x;
		layout.topMargin = y;
		spr.tex.setX(x);
		spr.tex.setY(y);
		
	}
	public void move(int x){
		// Changes only X and leaves the margins that Gui.isTouched reads as they were.
		spr.tex.setX(x);
	}
	/**
	 * カード反転
	 */
	public void flipCard(int mark,final GameManager gManager){
		// Widens the view from 0 to full width over 500 ms while the height stays at 1, and keeps
		// the end state. The face is set just after the animation starts, so it appears as the
		// view widens, and the end of the animation sets endGame to finish updateGame's final
		// reveal.
		ScaleAnimation sAnim=new ScaleAnimation(0, 1, 1,1);
		sAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				gManager.endGame = true;
			}
		});
		
		sAnim.setDuration(500);
		sAnim.setFillAfter(true);
		// Places handFlip at this card's current position.
		gManager.guiManager.handFlip.move((int)spr.tex.getX(), (int)spr.tex.getY());
		spr.tex.startAnimation(sAnim);
		
		
		setCardGraphicFrame(mark,gManager);

	}
	private boolean alreadyFlip;
}
