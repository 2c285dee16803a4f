package com.dorveno.ynybzbiz.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier 
{
	/**
	 * Copies nothing when oldPath does not exist; newPath (and its folder) is created or overwritten otherwise.
	 */
	public static void copyFile(String oldPath,String newPath)
	{
		try
		{
			int byteRead=0;
			File oldFile=new File(oldPath);
			if(oldFile.exists())
			{
				File newFile=new File(newPath);
				newFile.getParentFile().mkdirs();
				InputStream inputStream=new FileInputStream(oldFile);
				OutputStream outStream=new FileOutputStream(newFile);
				byte[] buffer=new byte[1024];
				
				// Failures are only printed; both streams are closed either way.
				try
				{
					while((byteRead=inputStream.read(buffer))>0)
					{
						outStream.write(buffer, 0, byteRead);
					}
				}
				finally
				{
					inputStream.close();
					outStream.close();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
