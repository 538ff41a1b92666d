/*
 * Runs one card movement on a Gui's view with TranslateAnimation and marks the slot busy through
 * isActive, which GameManager checks to pick a free entry in guiManager.MovingCardGuis. Each set
 * method starts a 500 ms move, and setDestControl chains a second 500 ms leg. Every move ends in
 * MoveInControl, which paints faceId on targetGui, hides the moved view unless needNotHideGui is
 * set, and frees the slot.
 */
package com.bralerex.oldmaid;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class GuiControl {
	/**
	 * 自身のgui
	 */
	public Gui gui=null;
	/**
	 * Receives faceId when the move ends; when null, no view is repainted.
	 */
	public Gui targetGui=null;
	public int faceId;
	
	
	public double originX=0;
	public double originY=0;
	public double moveX=0;
	public double moveY=0;
	public double destX=0;
	public double destY=0;
	
	public int maxCounter=0;
	public int moveCounter=0;
	/**
	 * Reset to false after every move, so it must be given again with each setTargetControl.
	 */
	public boolean needNotHideGui=false;
	public boolean isDest=false;
	/**
	 * True from the start of the animation until MoveInControl runs.
	 */
	public boolean isActive=false;
	
	
	
	
	
	public void setControl(Gui curgui,float startx,float starty,float goalx,float goaly,final GameManager gManager){
		gui=curgui;
		originX=curgui.spr.tex.getX();
		originY=curgui.spr.tex.getY();
		// Offsets are relative to the view's laid-out position, and without fillAfter the view
		// draws back at its old place afterwards, which MoveInControl hides.
		TranslateAnimation tAnim= new TranslateAnimation(startx, goalx, starty, goaly);
		tAnim.setDuration(500);
		tAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				MoveInControl(gManager);
				
			}
		});
		gui.spr.tex.startAnimation(tAnim);
		this.isActive=true;
	}
	public void setDestControl(Gui curgui,Gui targetgui,int faceid, float startx, float starty, final float goalx, final float goaly,final float destx,final float desty,final GameManager gManager){
		
		this.destX=destx;
		this.destY=desty;
		
		originX=curgui.spr.tex.getX();
		originY=curgui.spr.tex.getY();
		
		gui=curgui;
		targetGui=targetgui;
		faceId=faceid;
		isDest=true;
		// The first leg moves from the start offsets to the goal offsets, and its end starts a
		// second leg from goal to dest, so the view moves on without a jump; only the second leg
		// calls MoveInControl. GameManager passes goal (0,-20) and dest as field position minus
		// card position, so the card lifts 20 px and then lands on the field sprite.
		TranslateAnimation tAnim= new TranslateAnimation(startx,goalx, starty, goaly);
		tAnim.setDuration(500);
		
		tAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				TranslateAnimation tAnim= new TranslateAnimation(goalx,destx, goaly, desty);
				tAnim.setDuration(500);
				tAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						MoveInControl(gManager);
						
					}
				});
				
				gui.spr.tex.startAnimation(tAnim);
				
				
				
			}
		});
		
		gui.spr.tex.startAnimation(tAnim);
		this.isActive=true;
		
			
		
	}
	public void setTargetControl(Gui curgui,boolean needNotHide,Gui targetgui,int faceid,float startx,float starty,float goalx,float goaly,final GameManager gManager){
		gui=curgui;
		originX=startx;
		originY=starty;
		originX=curgui.spr.tex.getX();
		originY=curgui.spr.tex.getY();
		targetGui=targetgui;
		faceId=faceid;
		// True leaves the moved view visible after MoveInControl.
		this.needNotHideGui=needNotHide;
		moveCounter=0;
		TranslateAnimation tAnim= new TranslateAnimation(startx, goalx, starty, goaly);
		tAnim.setDuration(500);
		tAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				MoveInControl(gManager);
				
			}
		});
		
		
		gui.spr.tex.startAnimation(tAnim);
		this.isActive=true;
	}
	
	//return continue
	public boolean MoveInControl(GameManager gManager){		
		// Clears the counters and the gui and targetGui references before freeing the slot; it
		// always returns false.
		moveCounter=0;
		maxCounter=0;
		moveX=0;
		moveY=0;
		if(targetGui!=null)
					targetGui.setCardGraphicFrame(this.faceId,gManager);
		
		if(!needNotHideGui)
			gui.spr.tex.setVisibility(View.INVISIBLE);
		
		
		
		needNotHideGui=false;
		gui=null;
		targetGui=null;
		
		this.isActive=false;
		return false;
		
	}
	
}
