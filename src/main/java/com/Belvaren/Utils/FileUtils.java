/*
 * Static helpers that replace a file's contents with a string, read a whole file back as a string
 * in a named encoding, and map a file name to a path under the external storage root. obtainFile
 * returns null when external storage is not mounted, so callers must check it before passing it to
 * the read or write methods. Both I/O methods print exceptions instead of throwing them.
 */
package com.Belvaren.Utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {

	public static void writeToFile(String writeStr, File file){
		 BufferedWriter writer = null;
		 try
		 {
			 // Passing false truncates the file, so any old content is replaced rather than
			 // appended to.
			 writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false)));
		     writer.write(writeStr);
		 }
		 catch (FileNotFoundException e)
		 {
		     e.printStackTrace();
		 }
		 catch (IOException e)
		 {
		     e.printStackTrace();
		 }
		 finally
		 {
		     	try
		     	{
		     		// Closing flushes the buffered text; writer is still null if opening the
		     		// stream failed.
		     		if (writer != null)
		     			writer.close();
		     	}
		     	catch (IOException e)
		     	{
		     		e.printStackTrace();
		     	}
		 }
	}
	
	
	public static String readFromFile(File file, String encoding){
		
		// Stays null if opening or reading fails, while an empty file yields an empty string.
		String result=null;
		 BufferedReader reader = null; 
		 StringBuilder sb = new StringBuilder();    
		 try
		 {
			 reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
		     char[] buf = new char[1024]; 
			 int numRead=0; 
		     // read returns -1 at end of stream, which ends the loop.
		     while((numRead=reader.read(buf)) > 0){ 
		      String readData = String.valueOf(buf, 0, numRead); 
		      sb.append(readData);     
		     }
		     result=sb.toString();
		 }
		 catch (FileNotFoundException e)
		 {
		     e.printStackTrace();
		 }
		 catch (IOException e)
		 {
		     e.printStackTrace();
		 }
		 finally
		 {
		     	try
		     	{
		     		if (reader != null)
		     			reader.close();
		     	}
		     	catch (IOException e)
		     	{
		     		e.printStackTrace();
		     	}
		 }
		 
		 return result;
	}
	
	
	
	
	 private static boolean isExistSDCard(){
	    	
	    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    }
	 public static File obtainFile(String fileName){
		    File file = null;
		    
		    if(isExistSDCard())
		    	file=new File(Environment.getExternalStorageDirectory()+"/"+fileName);
		    else
		    	return null;
	    	
			return file;
		 }
	
}
