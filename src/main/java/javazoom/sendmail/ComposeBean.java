package javazoom.sendmail;

import java.util.Properties;
import java.util.Vector;

import javazoom.sendmail.service.ComposeModel;
import javazoom.sendmail.service.SendMailListener;

/**
 * A ComposeBean stores email data filled in the compose.jsp page by the end-user.<BR>
 * SendMailServlet fills the ComposeBean which will be sent
 * to the SendMail SmtpSend method. Then the method will build email, 
 * add attachements (optional) and send the email to SMTP server.
 */
public class ComposeBean extends ComposeModel
{
	/**
     * Used to separate attachments in the compose.jsp page (if allowattachment = true).
     * <BR>Default implementation use a comma separator !
	 */
	public static String ATTACHSEPARATOR=", ";
    /**
     * Tag in error page for no (significant) error.
     */
	public static String NOERROR="noerror";
    /**
     * Tag in error page for From Email address error.
     */
	public static String FROMEMAIL="fromemail";
    /**
     * Tag in error page for From Name error.
     */
	public static String FROMNAME="fromname";
    /**
     * Tag in error page for ReplyTo error.
     */
	public static String REPLYTO="replyto";
    /**
     * Tag in error page for To Email address error.
     */
	public static String TO="to";
    /**
     * Tag in error page for Carbon copy error.
     */
	public static String CC="cc";
    /**
     * Tag in error page for Blind carbon copy error.
     */
	public static String BCC="bcc";
    /**
     * Tag in error page for Subject error.
     */
	public static String SUBJECT="subject";
    /**
     * Tag in error page for Message body error.
     */
	public static String MESSAGE="message";
    /**
     * Tag in error page for Xpriority error.
     */
	public static String PRIORITY="priority";
    /**
     * Tag in error page for Return receipt error.
     */
	public static String RETURNRECEIPT="returnreceipt";
    /**
     * Tag in error page for Custom values error.
     */
	public static String CUSTOM="custom";


    // Listeners
    private Vector listeners=null;

    // Upload parameters

    /**
     * Allow or not the upload feature (default is true).
     */
	private boolean allowAttachment=true;

    /**
     * AttachmentString storage (filled as comma separated list in compose.jsp).
     */
    private String attachments=null;
    
    /**
     * Attachments size limit.<BR>
     * Applies if this number > 0.<BR>
     */
    private int attachmentSizeLimit=-1;
    

    /**
	 * Constructs a new <code>ComposeBean</code> object.
     */
	public ComposeBean()
	{
		// Every text field starts as "" rather than null, so later checks such as
		// getCc().equals("") and subject prefixing work before the user has submitted anything.
		super();
		setFromemail("");
		setFromname("");
		setReplyto("");
		setTo("");
		setCc("");
		setBcc("");
		setSubject("");
		setMessage("");
		// NORMAL is the value fillBean falls back to when the submitted priority is not a
		// number.
		setXpriority(NORMAL);
		allowAttachment=true;
        attachments="";
        // Listeners live on the bean, so they stay with the session and are copied onto each
        // SendMail instance at send time.
        listeners = new Vector();
	}

    /**
     * Add a send mail listener.
     * @param sl
     */
	public void addListener(SendMailListener sl)
	{
		listeners.addElement(sl);
	}
	
	public Vector getListeners()
	{
		return listeners;
	}
	
    /**
     * Allow or not the upload of files.
     */
	public boolean getAllowattachment() {
		return allowAttachment;
	}
    /**
     * Allow or not the upload of files.
     */
	public void setAllowattachment(boolean allowattachment) {
		this.allowAttachment = allowattachment;
	}
    
    /**
	* Get attachments list.
	*/
    public String getAttachments()
    {
        return attachments;
    }

	/**
	* Set attachments list.
	* @param attachments
	*/
	public void setAttachments(String attachments)
	{
		this.attachments=attachments;
	}

	/**
	* Get attachment size limit (in octets)
	*/
    public int getAttachmentsizelimit()
    {
        // A value of -1 or 0 means no limit, because the upload servlet only applies a limit
        // greater than zero.
        return attachmentSizeLimit;
    }

	/**
	* Set attachment size limit (in octets)
	* @param attachmentSizeLimit
	*/
	public void setAttachmentsizelimit(int attachmentSizeLimit)
	{
		// This is measured in octets, for example 1048576 for one megabyte. Zero or a negative
		// value disables the limit.
		this.attachmentSizeLimit=attachmentSizeLimit;
	}

	/**
	* Get a custom field value from Key name
	* @return String
	* @param key
	*/
    public String getCustomvalue(String key)
    {
        String customvalue=null;
        // This never returns null. A missing field set or a missing key both give "", so a JSP can
        // print the result directly.
        Properties p=super.getCustomfields();
        if (p!=null) customvalue=p.getProperty(key);
        if (customvalue==null) customvalue="";
        return customvalue;
    }

}
