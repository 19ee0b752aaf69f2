/*
 * Holds a file in memory. After reset its size reads 0 and its stream is null.
 */
package javazoom.upload;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Part of the stand-in for the outside upload component (see README): an uploaded file, kept in
 * memory.
 */
public class UploadFile
{
	private String fileName = null;
	private String contentType = null;
	private byte[] data = null;

	protected UploadFile(String fileName, String contentType, byte[] data)
	{
		this.fileName = fileName;
		this.contentType = contentType;
		this.data = data;
	}

	public long getFileSize()
	{
		if (data == null) return 0;
		return data.length;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getContentType()
	{
		return contentType;
	}

	/**
	 * @return the file's bytes, null once reset
	 */
	public InputStream getInpuStream()
	{
		if (data == null) return null;
		return new ByteArrayInputStream(data);
	}

	/**
	 * Drops the file's bytes.
	 */
	public void reset()
	{
		data = null;
	}
}
