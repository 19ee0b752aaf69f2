/*
 * An exception that carries only a message.
 */
package javazoom.upload;

/**
 * Part of the stand-in for the outside upload component (see README): an upload refused, for
 * example past the size limit.
 */
public class UploadException extends Exception
{
	public UploadException(String message)
	{
		super(message);
	}
}
