package de.obvarex.lib.pdf;

import java.awt.image.BufferedImage;

/**
 * The constructor sets no fields, so every getter returns 0.
 */
public class jpeg {
	private BufferedImage bi=null;
	private int width=0;
	private int height=0;
	private int bitspercomponent=0;

	public jpeg(String filename){
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
	
	public int getBitspercomponent() {
		return bitspercomponent;
	}
}
