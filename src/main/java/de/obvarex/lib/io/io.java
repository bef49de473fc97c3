package de.obvarex.lib.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.URI;

/**
 * Tools fuer I/O Operationen
 */
public class io {

    /**
     * gibt alle Daten aus einer Datei als StringBuffer zurueck
     * 
     * @param filename
     * @return StringBuffer
     */
    public static StringBuffer getFileAsStringBuffer(String filename){
    	// A path that is not a regular file gives an empty buffer, not null.
    	StringBuffer sb=new StringBuffer();
    	File f=new File(filename);
    	if(f.isFile())
    		sb=sb.append(getFileAsCharArray(filename));
    	return sb;
    }
    /**
     * gibt alle Daten aus einer Datei als StringBuffer zurueck
     * 
     * @param filename
     * @return StringBuffer
     */
    public static StringBuffer getFileAsStringBuffer(URI filename){
    	StringBuffer sb=new StringBuffer();
    	File f=new File(filename);
    	if(f.isFile())
    		sb=sb.append(getFileAsCharArray(filename));
    	return sb;
    }
    /**
     * gibt alle Daten aus einer Datei als Byte Array zurueck
     * 
     * @param filename
     * @return byte[] 
     */
    public static byte[] getFileAsByteArray(String filename){
    	File f=new File(filename);
    	byte[] t;
    	try{
    		BufferedInputStream br=new BufferedInputStream(new FileInputStream(filename)); 
    		// The array is sized from the file length taken when the stream is opened.
    		t=new byte[(int)f.length()];
    		br.read(t);
    	}catch(Exception e){
    		e.printStackTrace();
    		// Any failure, such as a missing file, returns null rather than an empty array, so
    		// callers must check.
    		t=null;
    	}
        return t;
    }

    /**
     * gibt alle Daten aus einer Datei als Byte Array zurueck
     * 
     * @param filename
     * @return byte[] 
     */
    public static byte[] getFileAsByteArray(URI filename){
        File f=new File(filename);
        byte[] t;
        try{
            BufferedInputStream br=new BufferedInputStream(new FileInputStream(new File(filename))); 
            t=new byte[(int)f.length()];
            br.read(t);
        }catch(Exception e){
            e.printStackTrace();
            t=null;
        }
        return t;
    }
	/**
	 * Dateiausgabe aus einem Byte Array
	 */
	public static void setFileFromByteArray(String filename,byte[]daten){
		// Errors are only printed, so the caller cannot tell whether the file was written.
		try{
			BufferedOutputStream br=new BufferedOutputStream(new FileOutputStream(filename));			
			br.write(daten);
			br.flush();
			br.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * gibt alle Daten aus einer Datei als char Array zurueck
     * 
     * @param filename
     * @return char[] 
     */
    public static char[] getFileAsCharArray(String filename){
    	File f=new File(filename);

    	char[] t ;
    	int i;
    	int x;
    	try{
    		BufferedInputStream br=new BufferedInputStream(new FileInputStream(filename));    		
    		// Each byte becomes one char from 0 to 255, with no charset decoding. A 3-byte file
    		// gives a 3-char array.
    		t=new char[(int)f.length()];
    		i=0;
    		x=0;
    		while((i=br.read())!=-1){
    			t[x]=(char)i;
    			x++;
    		}
    		br.close();
    	}catch(Exception e){
    		e.printStackTrace();
    		t=null;
    	}
    	return t;
    }
    /**
     * gibt alle Daten aus einer Datei als char Array zurueck
     * 
     * @param filename
     * @return char[] 
     */
    public static char[] getFileAsCharArray(URI filename){
        File f=new File(filename);

        char[] t ;
        int i;
        int x;
        try{
            BufferedInputStream br=new BufferedInputStream(new FileInputStream(new File(filename)));          
            t=new char[(int)f.length()];
            i=0;
            x=0;
            while((i=br.read())!=-1){
                t[x]=(char)i;
                x++;
            }
            br.close();
        }catch(Exception e){
            e.printStackTrace();
            t=null;
        }
        return t;
    }

    /**
     * erzeugt eine Datei aus einer StringBuffer
     * 
     * @params filename,daten
     */
    public static void setFileFromStringBuffer(String filename,StringBuffer daten){
    	int i;
    	try{
    		BufferedOutputStream bw=new BufferedOutputStream(new FileOutputStream(filename)); 
    		// OutputStream.write(int) keeps only the low 8 bits, so only chars below 256 are
    		// written unchanged.
    		for(i=0;i<daten.length();i++)			
    			bw.write(daten.charAt(i));
    		bw.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * schreibt einen StringBuffer in einen Outputstream
     * 
     * @params filename,daten
     */
    public static void setOutputStreamFromStringBuffer(OutputStream filename,StringBuffer daten){
    	int i=0;
    	try{
    		for(;i<daten.length();i++)			
    			filename.write(daten.charAt(i));
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    
    /**
     * dateiausgabe aus einem char Array
     * 
     * @param filename
     * @param daten
     */
    public static void setFileFromCharArray(String filename,char[]daten){
    	try{
    		// FileWriter encodes with the platform default charset, unlike the byte-wise writers
    		// above.
    		BufferedWriter bw =new BufferedWriter(new FileWriter(filename));
    		bw.write(daten);
    		bw.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    
    public static void main(String[] args) {    	
    	new String(getFileAsByteArray("d:/dat.xml"));
    	
    	System.out.println("fetich");
    	
	}
}
