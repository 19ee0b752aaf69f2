/*
 * Tracks one file upload at a time as an UploadListener. fileUploadStarted records the file and
 * its expected length and resets the counters, dataRead accumulates bytes, and fileUploaded marks
 * completion. Getters derive kilobytes and a percentage from these counters. cancel only sets a
 * flag that callers read back.
 */
package javazoom.sendmail;

import java.io.File;
import java.io.Serializable;

import javazoom.upload.UploadFile;
import javazoom.upload.UploadListener;
import javazoom.upload.UploadParameters;
import javazoom.upload.parsing.StrutsUploadFile;

/**
 * The UploadStatus class can be used to monitor upload progress.
 */
public class UploadStatus implements UploadListener, Serializable
{
	private File file = null;
	private boolean uploaded = false;
	private boolean cancelled = false;
	/**
	 * -1 means no upload has started; fileUploadStarted sets 0 so dataRead counts from zero.
	 */
	private int uploadedLength = -1;
	private int totalLength = -1;

	public void fileUploadStarted(File file, int length, String fieldName)
	{
		this.file = file;
		this.totalLength = length;
		this.uploaded = false;
		this.cancelled = false;
		this.uploadedLength=0;
	}

	public void fileUploaded(UploadParameters parameters, UploadFile uploadfile)
	{
		StrutsUploadFile su=(StrutsUploadFile)uploadfile;
		uploaded = true;
	}

	public void dataRead(int read)
	{
		uploadedLength += read;
	}

	public boolean isFileUploaded()
	{
		return uploaded;
	}
	
	public boolean isFileUploadCancelled()
	{
		return cancelled;
	}

	public int getUploadedKBLength()
	{
		// For example, 1536 bytes gives 1.5, which rounds to 2 KB; after reset, -1 rounds to 0.
		return Math.round(uploadedLength*1.0f/1024);
	}

	public int getUploadedLength()
	{
		return uploadedLength;
	}

	public int getUploadedRatio()
	{
		// This guard avoids dividing by an unknown or zero length; 512 of 2048 bytes gives 25.
		if (totalLength>0)
		{
			return Math.round(uploadedLength*100.0f/totalLength);
		}
		else
			return 0;
	}
	
	public int getTotalLength()
	{
		return totalLength;
	}

	public void cancel()
	{
		cancelled = true;
	}
	
	public void reset()
	{
		file = null;
		totalLength = -1;
		uploaded = false;
		cancelled = false;
		uploadedLength=-1;
	}
	
	public void cleanLastupload()
	{
		if (file != null)
		{
		  // Deletes the file given at start, which reset does not do.
		  file.delete();
		}
	}
}
