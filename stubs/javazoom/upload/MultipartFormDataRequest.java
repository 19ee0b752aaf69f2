/*
 * Reads the whole request in the constructor. It keeps field values by name in arrival order and
 * files as in-memory UploadFile objects. Listeners hear about progress only once a file part has
 * begun.
 */
package javazoom.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import javazoom.upload.parsing.StrutsUploadFile;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;

/**
 * Part of the stand-in for the outside upload component (see README): parses a
 * multipart/form-data request with commons-fileupload, keeps its form fields and its files in
 * memory, and tells the listeners how the upload goes.
 */
public class MultipartFormDataRequest
{
	private Hashtable parameters = new Hashtable();
	private Vector files = new Vector();
	// Bytes of the request read so far. Once a file part starts, the listeners follow the whole
	// upload: a file part that starts is told what has been read before it. A request without
	// files (unattach) tells them nothing.
	private long read = 0;
	private boolean fileStarted = false;

	public static boolean isMultipartFormData(HttpServletRequest request)
	{
		return ServletFileUpload.isMultipartContent(request);
	}

	public MultipartFormDataRequest(HttpServletRequest request, Vector listeners) throws UploadException, IOException
	{
		this(request, listeners, -1);
	}

	/**
	 * @param listeners UploadListener objects, or null
	 * @param maxsize largest request accepted, in bytes; -1 for no limit
	 * @throws UploadException when the request is larger than maxsize
	 */
	public MultipartFormDataRequest(HttpServletRequest request, Vector listeners, int maxsize) throws UploadException, IOException
	{
		final Vector notified = (listeners == null) ? new Vector() : listeners;
		ServletFileUpload upload = new ServletFileUpload();
		upload.setSizeMax(maxsize);
		upload.setProgressListener(new ProgressListener()
		{
			public void update(long bytesRead, long contentLength, int item)
			{
				if (fileStarted)
				{
					for (int i = 0; i < notified.size(); i++)
						((UploadListener) notified.elementAt(i)).dataRead((int) (bytesRead - read));
				}
				read = bytesRead;
			}
		});
		try
		{
			FileItemIterator items = upload.getItemIterator(request);
			while (items.hasNext())
			{
				FileItemStream item = items.next();
				if (item.isFormField())
				{
					Vector values = (Vector) parameters.get(item.getFieldName());
					if (values == null) parameters.put(item.getFieldName(), values = new Vector());
					values.addElement(Streams.asString(item.openStream(), "UTF-8"));
				}
				// A file input left empty comes as a part with no file name: nothing to keep.
				else if ((item.getName() != null) && (item.getName().length() > 0))
				{
					for (int i = 0; i < notified.size(); i++)
					{
						UploadListener listener = (UploadListener) notified.elementAt(i);
						listener.fileUploadStarted(null, request.getContentLength(), item.getFieldName());
						listener.dataRead((int) read);
					}
					fileStarted = true;
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					Streams.copy(item.openStream(), data, true);
					UploadFile file = new StrutsUploadFile(item.getName(), item.getContentType(), data.toByteArray());
					files.addElement(file);
					for (int i = 0; i < notified.size(); i++)
						((UploadListener) notified.elementAt(i)).fileUploaded(new UploadParameters(), file);
				}
			}
		} catch (FileUploadException e)
		{
			throw new UploadException(e.getMessage());
		}
	}

	/**
	 * @return the field's first value, or null
	 */
	public String getParameter(String name)
	{
		Vector values = (Vector) parameters.get(name);
		if (values == null) return null;
		return (String) values.elementAt(0);
	}

	/**
	 * @return all the field's values, or null
	 */
	public String[] getParameterValues(String name)
	{
		Vector values = (Vector) parameters.get(name);
		if (values == null) return null;
		return (String[]) values.toArray(new String[values.size()]);
	}

	/**
	 * @return the files of the request (UploadFile), for UploadBean.store
	 */
	Vector getFiles()
	{
		return files;
	}
}
