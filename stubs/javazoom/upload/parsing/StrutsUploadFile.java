/*
 * Makes UploadFile's constructor public.
 */
package javazoom.upload.parsing;

import javazoom.upload.UploadFile;

/**
 * Part of the stand-in for the outside upload component (see README): the file that the parser
 * creates and hands to the listeners.
 */
public class StrutsUploadFile extends UploadFile
{
	public StrutsUploadFile(String fileName, String contentType, byte[] data)
	{
		super(fileName, contentType, data);
	}
}
