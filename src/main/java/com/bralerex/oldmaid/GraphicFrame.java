/*
 * Holds the frame-id-to-bitmap map that GraphicEntity.setGraphicFrame reads, stored as passed.
 */
package com.bralerex.oldmaid;

import android.graphics.Bitmap;

import java.util.HashMap;

public class GraphicFrame{
	public HashMap<Integer,Bitmap> frames;
	
	public GraphicFrame(HashMap<Integer, Bitmap> list){
		this.frames = list;
	}
}
