package javazoom.sendmail.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

/**
 * ByteArrayDataSource
 */
public class ByteArrayDataSource implements DataSource
{
	/**
	 * Default encoding.
	 */
	public static String DEFAULTENCODING = "iso-8859-1";
	/**
	 * Internal buffer size.
	 */
	public static int INTERNALBUFFERSIZE = 4096;
	
	private byte[] data; // data
    private String contentType; // content type
    private IOException error; // read error, kept as the cause of getInputStream's exception

    /**
     * Creates a ByteArrayDataSource.
     * @param is InputStream
     * @param type type
     */
    public ByteArrayDataSource(InputStream is, String type)
    {
        // A null stream leaves both the data and the content type null, so getInputStream always
        // throws for such a source.
        if (is != null)
        {
        	contentType = type;
        	try
        	{
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] buf = new byte[INTERNALBUFFERSIZE];
      		    int len = 0;
      		    // Data is assigned only after the whole stream is read, so a read error leaves it
      		    // null rather than partly filled.
      		    while ((len = is.read(buf)) != -1)
      		    {
      		    	os.write(buf, 0, len);
      		    }
      		    data = os.toByteArray();
            } catch (IOException ex) { error = ex; }
        }
    }
    
    /**
     * Creates a ByteArrayDataSource.
     * @param bytes byte array
     * @param type type
     */
    public ByteArrayDataSource(byte[] bytes, String type)
    {
        // The array is kept as given, not copied; later changes by the caller show in every stream
        // returned.
        data = bytes; contentType = type;
    }
   
    /**
     * Creates a ByteArrayDataSource with default encoding.
     * @param str String
     * @param type type
     */
    public ByteArrayDataSource(String str, String type) 
    {
        contentType = type;
        try {
           // An unknown encoding leaves data null, so getInputStream then throws.
           data = str.getBytes(DEFAULTENCODING);
        } catch (UnsupportedEncodingException ex) {}
    }
   
    /**
     * Creates a ByteArrayDataSource defining the encoding.
     * @param str String
     * @param type type
     * @param encoding encoding
     */
    public ByteArrayDataSource(String str, String type, String encoding) 
    {
        contentType = type;
        try {
           data = str.getBytes(encoding);
        } catch (UnsupportedEncodingException ex) {}
    }

    /**
     * @return InputStream
     */
    public InputStream getInputStream() throws IOException 
    {
        // Each call returns a new stream starting at byte zero, so the content can be read any
        // number of times.
        if (data == null)
        {
            throw new IOException("no data available", error);
        }
        return new ByteArrayInputStream(data);
    }
   
    /**
     * @return OutputStream
     */
    public OutputStream getOutputStream() throws IOException 
    {
        // This source is read-only; writing always fails.
        throw new IOException("N/A");
    }
   
    /**
     * @return content type
     */
    public String getContentType() 
    {
        return contentType;
    }
   
    /**
     * Gets the object name.
     */
    public String getName() 
    {
        // The name is the class name, never a file name.
        return this.getClass().getName();
    }
}
