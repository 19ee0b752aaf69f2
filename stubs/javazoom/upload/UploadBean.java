/*
 * Keeps stored files in one in-memory Vector. resetStore drops each file's bytes and then empties
 * it.
 */
package javazoom.upload;

import java.io.IOException;
import java.util.Vector;

/**
 * Part of the stand-in for the outside upload component (see README): stores uploaded files in
 * memory.
 */
public class UploadBean
{
	private Vector memorystore = new Vector();

	/**
	 * @return the stored files (UploadFile)
	 */
	public Vector getMemorystore()
	{
		return memorystore;
	}

	/**
	 * Adds the request's files to the store.
	 */
	public void store(MultipartFormDataRequest request) throws IOException, UploadException
	{
		memorystore.addAll(request.getFiles());
	}

	/**
	 * Empties the store.
	 */
	public void resetStore() throws IOException, UploadException
	{
		for (int i = 0; i < memorystore.size(); i++)
		{
			((UploadFile) memorystore.elementAt(i)).reset();
		}
		memorystore.removeAllElements();
	}
}
