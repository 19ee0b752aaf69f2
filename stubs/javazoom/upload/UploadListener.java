package javazoom.upload;

import java.io.File;

/**
 * Part of the stand-in for the outside upload component (see README): receives the parser's
 * events while a multipart request is read.
 */
public interface UploadListener
{
	/**
	 * A file part starts.
	 * @param file file on disk, null when the file is kept in memory
	 * @param length total length of the upload, -1 when unknown
	 * @param fieldName form field of the file
	 */
	public void fileUploadStarted(File file, int length, String fieldName);

	/**
	 * Bytes of the upload were read.
	 */
	public void dataRead(int read);

	/**
	 * A file part has been read whole.
	 */
	public void fileUploaded(UploadParameters parameters, UploadFile uploadfile);
}
