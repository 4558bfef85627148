/*
 * Wraps Gson to turn objects into JSON and back, either as strings or through a file path. Each
 * call builds a new Gson instance, and a handled exception ends in a null result or, for
 * Serialize, in no file being written.
 */
package com.dev.online.tracker;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;

public class JsonParser<T> {
	
	public void Serialize(T objectToSerialize,String pathToFile){
		try {
			// PrintWriter creates the file or truncates an existing one.
			PrintWriter out=new PrintWriter(pathToFile);
			out.println(new Gson().toJsonTree(objectToSerialize));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public T DeSerialize(String pathToFile,Class<? extends T> classOfObject){
		File textFile=new File(pathToFile);
		T result=null;
		try {
			FileInputStream fis = new FileInputStream(textFile);  
            // The buffer is sized from File.length, and the bytes are decoded as UTF-8 before
            // parsing.
            byte[] data = new byte[(int) textFile.length()];  
            fis.read(data);  
            fis.close();  
            String str = new String(data, "UTF-8"); 
            result=new Gson().fromJson(str,  
                    classOfObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The json argument is overwritten and never read; only the returned string carries the
	 * result.
	 */
	public String ToJson(T objectToSerialize,String json){
		try{
			json=new Gson().toJson(objectToSerialize);
		} catch (IllegalStateException | JsonSyntaxException exception) {
			json=null;
		}
		return json;
	}
	
	public T FromJson(String json,Class<T> classOfObject){
		T result=null;
		try{
			result=new Gson().fromJson(json,classOfObject);
		} catch (IllegalStateException | JsonSyntaxException ex) {
			// "improperly formatted"
			result=null;
		}
		return result;
	}
}
