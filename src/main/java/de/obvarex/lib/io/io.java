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
    		br.close();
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
            br.close();
        }catch(Exception e){
            e.printStackTrace();
            t=null;
        }
        return t;
    }
	/**
	 * Dateiausgabe aus einem Byte Array
	 * @return false, wenn die Datei nicht geschrieben wurde
	 */
	public static boolean setFileFromByteArray(String filename,byte[]daten){
		// Errors are printed, and the result tells the caller whether the file was written.
		try(BufferedOutputStream br=new BufferedOutputStream(new FileOutputStream(filename))){
			br.write(daten);
			br.flush();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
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
     * @return false, wenn die Datei nicht geschrieben wurde
     */
    public static boolean setFileFromStringBuffer(String filename,StringBuffer daten){
    	int i;
    	try(BufferedOutputStream bw=new BufferedOutputStream(new FileOutputStream(filename))){
    		// OutputStream.write(int) keeps only the low 8 bits, so only chars below 256 are
    		// written unchanged.
    		for(i=0;i<daten.length();i++)			
    			bw.write(daten.charAt(i));
    		return true;
    	}catch(Exception e){
    		e.printStackTrace();
    		return false;
    	}
    }

    /**
     * schreibt einen StringBuffer in einen Outputstream
     * 
     * @params ausgabe,daten
     * @return false, wenn nicht alles geschrieben wurde
     */
    public static boolean setOutputStreamFromStringBuffer(OutputStream ausgabe,StringBuffer daten){
    	int i=0;
    	try{
    		for(;i<daten.length();i++)			
    			ausgabe.write(daten.charAt(i));
    		return true;
    	}catch(Exception e){
    		e.printStackTrace();
    		return false;
    	}
    }

    
    /**
     * dateiausgabe aus einem char Array
     * 
     * @param filename
     * @param daten
     * @return false, wenn die Datei nicht geschrieben wurde
     */
    public static boolean setFileFromCharArray(String filename,char[]daten){
    	// FileWriter encodes with the platform default charset, unlike the byte-wise writers
    	// above.
    	try(BufferedWriter bw =new BufferedWriter(new FileWriter(filename))){
    		bw.write(daten);
    		return true;
    	}catch(Exception e){
    		e.printStackTrace();
    		return false;
    	}
    }

    
    public static void main(String[] args) {    	
    	new String(getFileAsByteArray("d:/dat.xml"));
    	
    	System.out.println("fetich");
    	
	}
}
