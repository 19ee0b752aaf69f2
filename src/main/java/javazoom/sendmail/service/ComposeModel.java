package javazoom.sendmail.service;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

/**
 * jMailComposer model.
 */
public class ComposeModel implements Serializable
{
	/**
	 * List separator.
	 */
	public static String SEPARATOR = ";";
	
	/**
	 * Default from email address.
	 */
	public static final String DEFAULTFROMEMAIL = "composer.sendmail@noreply";
	/**
	 * Default subject.
	 */
	public static final String DEFAULTSUBJECT = "[jMailComposer]";
	/**
	 * Default messsage body.
	 */
	public static final String DEFAULTMESSAGE = "Message sent by jMailComposer.";
	/**
	 * Default X-Mailer.
	 */
	public static final String DEFAULTXMAILER = "jMailComposer";
	/**
	 * Default returnReceipt.
	 */
	public static final boolean DEFAULTRETURNRECEIPT = false;
	/**
	 * Constant integer for emails priority.
	 */
	public static final int HIGHEST = 1;
	/**
	 * Constant integer for emails priority.
	 */
	public static final int HIGH = 2;
	/**
	 * Constant integer for emails priority.
	 */
	public static final int NORMAL = 3;
	/**
	 * Constant integer for emails priority.
	 */
	public static final int LOW = 4;
	/**
	 * Constant integer for emails priority.
	 */
	public static final int LOWEST = 5;
	/**
	 * Default X-Priority (NORMAL).
	 */
	public static final int DEFAULTPRIORITY = NORMAL;
	/**
	 * Separator between custom field names.
	 */
	public static String CUSTOMSEPARATOR = ":";
	/**
	 * Custom email separator.
	 */
	public static String CUSTOMEMAILSEPARATOR = ":";

	/**
	 * With no properties set, getProperties hands out the system properties, and SendMail writes
	 * SMTP settings straight into them.
	 */
	private Properties properties = null;
	private Date date = null;
	private String xmailer = null;
	/**
	 * Priority is meant to be HIGHEST (1) to LOWEST (5); SendMail writes the number as the
	 * X-Priority header, so NORMAL becomes "3".
	 */
	private int xpriority = NORMAL;
	/**
	 * Null keeps whatever mail.smtp.host the properties already hold.
	 */
	private String smtpserver = null;
	/**
	 * Also written as mail.smtp.user when not null.
	 */
	private String username = null;
	/**
	 * Used for authentication only when the username is also set.
	 */
	private String password = null;
	/**
	 * May hold several addresses joined by SEPARATOR; the first becomes From and the rest are
	 * added after it.
	 */
	private String fromemail = null;
	private String fromname = null;
	/**
	 * An empty string means no Reply-To header.
	 */
	private String replyto = null;
	private String replytoname = null;
	/**
	 * Recipient fields hold addresses joined by SEPARATOR, and the matching name fields pair names
	 * by position. "a@x;b@y" with "Ann" names only the first address.
	 */
	private String to = null;
	private String toname = null;
	private String cc = null;
	private String ccname = null;
	private String bcc = null;
	private String bccname = null;
	private String subject = null;
	private String message = null;
	/**
	 * A blank charset is treated like null, and the default encoding is used.
	 */
	private String charset = null;
	/**
	 * Field names joined by CUSTOMSEPARATOR; each one found in customfields becomes a "name:value"
	 * line above the body.
	 */
	private String custom = null;
	private Properties customfields = null;
	/**
	 * When true, both receipt headers go to the first sender address.
	 */
	private boolean returnReceipt = false;
	/**
	 * A null or blank organization adds no header.
	 */
	private String organization = null;

	/**
	 * Constructs a ComposeModel.
	 */
	public ComposeModel()
	{
		// Sender, subject and body have defaults, so only the recipient must be set before
		// sending.
		this.fromemail = DEFAULTFROMEMAIL;
		this.subject = DEFAULTSUBJECT;
		this.message = DEFAULTMESSAGE;
		this.xmailer = DEFAULTXMAILER;
		this.xpriority = DEFAULTPRIORITY;
		this.returnReceipt = DEFAULTRETURNRECEIPT;
	}

	/**
	 * Gets the properties.
	 * @return Properties Properties to override.
	 */
	public Properties getProperties()
	{
		// This is the system properties object itself, so values put into it apply to the whole
		// JVM.
		if (properties == null) return System.getProperties();
		return properties;
	}
	
	/**
	 * Sets properties to override.
	 * @param p properties 
	 */
	public void setProperties(Properties p)
	{
		properties=p;
	}
	

	/**
	 * Gets the date.
	 * @return Date 
	 */
	public Date getDate()
	{
		// A null date gives the current time at each call, so two calls can differ.
		if (date == null) return new Date();
		return date;
	}
	
	/**
	 * Sets the date.
	 */
	public void setDate(Date d)
	{
		date = d;
	}
	
	/**
	 * Gets the XMailer value.
	 * @return String 
	 */
	public String getXmailer()
	{
		return xmailer;
	}
	
	/**
	 * Sets the X-Mailer.
	 */
	public void setXmailer(String x)
	{
		xmailer=x;
	}

	/**
	 * Gets the organization.
	 * @return String
	 */
	public String getOrganization()
	{
		return organization;
	}
	
	/**
	 * Sets the organization.
	 */
	public void setOrganization(String org)
	{
		organization=org;
	}
	
	/**
	 * Gets the X-Priority.
	 * @return int 
	 */
	public int getXpriority()
	{
		return xpriority;
	}

	/**
	 * Sets the X-Priority.
	 */
	public void setXpriority(int x)
	{
		// No range check is made; any int reaches the header.
		xpriority = x;
	}
	
	/**
	 * Gets the return receipt.
	 * @return boolean 
	 */
	public boolean getReturnReceipt()
	{
		return returnReceipt;
	}
	
	/**
	 * Sets the return receipt.
	 */
	public void setReturnReceipt(boolean r)
	{
		returnReceipt = r;
	}
	
	/**
	 * Gets the SMTP server.
	 * @return String
	 */
	public String getSmtpserver()
	{
		return smtpserver;
	}
	
	/**
	 * Sets the SMTP server.
	 */
	public void setSmtpserver(String s)
	{
		smtpserver=s;
	}

	/**
	 * Gets the SMTP username.
	 * @return String
	 */
	public String getUsername()
	{
		return username;
	}
	
	/**
	 * Sets the SMTP username.
	 */
	public void setUsername(String u)
	{
		username=u;
	}

	/**
	 * Gets the SMTP password.
	 * @return String
	 */
	public String getPassword()
	{
		return password;
	}
	
	/**
	 * Sets the SMTP password.
	 */
	public void setPassword(String p)
	{
		password=p;
	}

	/**
	 * Gets the sender email.
	 * @return String
	 */
	public String getFromemail()
	{
		return fromemail;
	}
	
	/**
	 * Sets the sender email.
	 */
	public void setFromemail(String f)
	{
		fromemail=f;
	}

	/**
	 * Gets the sender name.
	 * @return String
	 */
	public String getFromname()
	{
		return fromname;
	}
	
	/**
	 * Sets the sender name.
	 */
	public void setFromname(String f)
	{
		fromname=f;
	}
	
	/**
	 * Gets the replyto email.
	 * @return String
	 */
	public String getReplyto()
	{
		return replyto;
	}
	
	/**
	 * Sets the replyto email.
	 */
	public void setReplyto(String r)
	{
		replyto=r;
	}

	/**
	 * Gets the replyto name.
	 * @return String
	 */
	public String getReplytoname()
	{
		return replytoname;
	}
	
	/**
	 * Sets the replyto name.
	 */
	public void setReplytoname(String t)
	{
		replytoname=t;
	}

	/**
	 * Gets the recipient email.
	 * @return String
	 */
	public String getTo()
	{
		return to;
	}
	
	/**
	 * Sets the recipient email.
	 */
	public void setTo(String t)
	{
		to=t;
	}

	/**
	 * Gets the recipient name.
	 * @return String
	 */
	public String getToname()
	{
		return toname;
	}
	
	/**
	 * Sets the recipient name.
	 */
	public void setToname(String t)
	{
		toname=t;
	}

	/**
	 * Gets the CC email.
	 * @return String
	 */
	public String getCc()
	{
		return cc;
	}
	
	/**
	 * Sets the CC email.
	 */
	public void setCc(String c)
	{
		cc=c;
	}

	/**
	 * Gets the CC name.
	 * @return String
	 */
	public String getCcname()
	{
		return ccname;
	}

	/**
	 * Sets the CC name.
	 */
	public void setCcname(String c)
	{
		ccname=c;
	}

	/**
	 * Gets the BCC email.
	 * @return String
	 */
	public String getBcc()
	{
		return bcc;
	}
	
	/**
	 * Sets the BCC email.
	 */
	public void setBcc(String b)
	{
		bcc=b;
	}

	/**
	 * Gets the BCC name.
	 * @return String
	 */
	public String getBccname()
	{
		return bccname;
	}
	
	/**
	 * Sets the BCC name.
	 */
	public void setBccname(String b)
	{
		bccname=b;
	}

	/**
	 * Gets the message subject.
	 * @return String
	 */
	public String getSubject()
	{
		return subject;
	}
	
	/**
	 * Sets the message subject.
	 */
	public void setSubject(String s)
	{
		subject=s;
	}

	/**
	 * Gets the message body.
	 * @return String
	 */
	public String getMessage()
	{
		return message;
	}
	
	/**
	 * Sets the message body.
	 */
	public void setMessage(String s)
	{
		message=s;
	}

	/**
	 * Gets the custom fields.
	 * @return String
	 */
	public String getCustom()
	{
		return custom;
	}
	
	/**
	 * Sets the custom fields.
	 */
	public void setCustom(String c)
	{
		custom=c;
	}

	/**
	 * Gets the custom field values.
	 * @return Properties
	 */
	public Properties getCustomfields()
	{
		return customfields;
	}
	
	/**
	 * Sets the custom fields values
	 */		
	public void setCustomfields(Properties p)
	{
		customfields=p;
	}
	
	/**
	 * Gets the charset.
	 * @return String
	 */
	public String getCharset()
	{
		return charset;
	}

	/**
	 * Sets the charset.
	 */
	public void setCharset(String cs)
	{
		charset=cs;
	}
}
