package de.obvarex.lib.pdf;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Reads a JPEG file's width, height and bits per component. A file that cannot be read leaves
 * them 0.
 */
public class jpeg {
	private BufferedImage bi=null;
	private int width=0;
	private int height=0;
	private int bitspercomponent=0;

	public jpeg(String filename){
		try{
			bi=ImageIO.read(new File(filename));
			width=bi.getWidth();
			height=bi.getHeight();
			bitspercomponent=bi.getColorModel().getComponentSize(0);
		}catch(Exception e){
			e.printStackTrace();
		}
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
