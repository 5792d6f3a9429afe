/*
 * Reads a whole file into a UTF-8 string, or writes a string to a file and replaces its contents.
 * Both methods close their stream through try-with-resources and pass any IOException to the
 * caller.
 */
package com.norvolio.games.candyheros;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

	public String readSDFile(String filepath) throws IOException {
		File file = new File(filepath);
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			return new String(bytes,"UTF-8");
		}
	}
	
	public void writeSDFile(String filepath,String context) throws IOException
	{
		File file = new File(filepath);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(context.getBytes());
		}
	}
}
