/*
 * Turns a ComposeModel and a Vector of UploadFile attachments into a multipart MIME message and
 * sends it with JavaMail's Transport. Registered listeners are called in the order they were
 * added, at three points: prepareEmail before the model is read, sendEmail with the finished
 * message just before sending, and emailSent after Transport.send returns. resolveAddresses turns
 * the semicolon-separated address and name lists into InternetAddress arrays. buildCustomText
 * builds the custom field lines that go in front of the body. CRLF is a static shared by every
 * instance, and each constructor sets it again from line.separator.
 */
package javazoom.sendmail.service;

import java.io.UnsupportedEncodingException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import javazoom.upload.UploadFile;

/**
 * SendMail service.
 */
public class SendMail
{
	/**
	 * JavaMail session debug.
	 */
	public static boolean DEBUGSESSION = false;
	/**
	 * CRLF separator.
	 */
	public static String CRLF="\n";

	private Vector listeners = null;
	private SendMailListener listener;

	/**
	 * Constructs a SenMail.
	 */
	public SendMail()
	{
		listeners = new Vector();
		// Defines line.separator escape sequence (different OS).
		CRLF = System.getProperty("line.separator");
	}
	
	/**
	 * Adds a listener for SendMail events.
	 */
	public void addListener(SendMailListener l)
	{
		listeners.addElement(l);
	}
		
	/**
	 * Sends an email through SMTP server using javax/javamail packages.
	 * @param email Email data
	 * @param attachments File attachments
	 */
	public void SmtpSend(ComposeModel email,Vector attachments) throws AddressException, MessagingException
	{
		// Dispatch prepareEmail event.
		for (int i=0;i<listeners.size();i++)
		((SendMailListener)listeners.elementAt(i)).prepareEmail(email,attachments);
		// Ignore blank charset.
		String charset = null;
		charset = email.getCharset();
		// A charset that is only whitespace counts as none, so the subject, body and address calls
		// fall back to their forms without a charset.
		if ((charset!=null) && (charset.trim().equals(""))) charset=null;
		// Overwrite properties...
		Properties props = email.getProperties();
		// When the model has no Properties of its own, props is the object returned by
		// System.getProperties(), so these puts also change the JVM's system properties.
		if (email.getSmtpserver() != null) props.put("mail.smtp.host",email.getSmtpserver());
		if (email.getUsername() != null) props.put("mail.smtp.user",email.getUsername());
		// Session
		Session session = null;
		// The authenticator is passed to the session only when both username and password are
		// non-null; otherwise the session has none.
		SendMailAuthenticator auth=new SendMailAuthenticator(email.getUsername(),email.getPassword());
		// Each send gets a session of its own, with this send's settings.
		if ((email.getUsername() == null) || (email.getPassword() == null)) session = Session.getInstance(props,null);
		else session = Session.getInstance(props,auth);
		if (session != null)
		{
		    session.setDebug(DEBUGSESSION);
	 		// Construct the message 
			MimeMessage msg = new MimeMessage(session);
			if (email.getXmailer() != null) msg.addHeader("X-Mailer",email.getXmailer());
			msg.addHeader("X-Priority",""+email.getXpriority());
			if (email.getReturnReceipt())
			{
				// Both receipt headers use only the first sender address, even when fromemail
				// holds several.
				InternetAddress[] adr = resolveAddresses(email.getFromemail(),email.getFromname(),charset);
				if (adr != null)
				{
					msg.addHeader("Return-Receipt-To",adr[0].toString());
					msg.addHeader("Disposition-Notification-To",adr[0].toString());
				}
			}
			if ((email.getOrganization() != null) && (! email.getOrganization().trim().equals("")))
			  msg.addHeader("Organization",email.getOrganization());
			// From & ReplyTo
			InternetAddress[] adress = resolveAddresses(email.getFromemail(),email.getFromname(),charset);
			// The first sender address becomes From and any others are added after it. For
			// example, "a@x;b@y" gives setFrom(a@x) and then addFrom([b@y]).
			msg.setFrom(adress[0]);
			if (adress.length > 1)
			{
				InternetAddress[] adress2 = new InternetAddress[(adress.length)-1];
				System.arraycopy(adress,1,adress2,0,(adress.length)-1);
				msg.addFrom(adress2);
			}
			if ((email.getReplyto() != null) && (! (email.getReplyto()).equals("")))
				msg.setReplyTo(resolveAddresses(email.getReplyto(),email.getReplytoname(),charset));
			// Recipients
			InternetAddress[] to = resolveAddresses(email.getTo(),email.getToname(),charset);
			// To has no null or empty check, unlike CC and BCC, so the model needs a To value; a
			// null one makes the StringTokenizer in resolveAddresses throw NullPointerException.
			msg.setRecipients(Message.RecipientType.TO, to); 
			if ((email.getCc() != null) && (! (email.getCc()).equals("")))
			{
				InternetAddress[] cc = resolveAddresses(email.getCc(),email.getCcname(),charset);
				msg.setRecipients(Message.RecipientType.CC, cc); 
			}
			if ((email.getBcc() != null) && (! (email.getBcc()).equals("")))
			{
				InternetAddress[] bcc = resolveAddresses(email.getBcc(),email.getBccname(),charset);
				msg.setRecipients(Message.RecipientType.BCC, bcc); 
			}
			// Subject 
			if (email.getSubject() != null)
			{
				if (charset!=null) msg.setSubject(email.getSubject(),charset);
                else msg.setSubject(email.getSubject());
			}
			// Message
			Multipart mp = new MimeMultipart();
			// Create the message body part
			MimeBodyPart textPart = new MimeBodyPart();
			// Fill the message. Custom + Message.
			String body = email.getMessage();
			String customText = buildCustomText(email);
			// The custom field lines come before the body, inside a single text part. That part is
			// added to the multipart first, and the attachments follow it.
			if (charset!=null) textPart.setText(customText + body, charset);
			else textPart.setText(customText + body);
			mp.addBodyPart(textPart);
			if (attachments != null)
	        {
	            for (int i=0;i<attachments.size();i++)
	            {
					// Create another body part for each attachment
	                MimeBodyPart filePart = new MimeBodyPart();
	                UploadFile attach=(UploadFile) attachments.elementAt(i);
	                // ByteArrayDataSource reads each attachment's stream fully into memory as the
	                // part is built; if that read fails, the error only surfaces later, when the
	                // data is requested.
	                DataHandler dh = new DataHandler(new ByteArrayDataSource(attach.getInpuStream(), attach.getContentType()));
	                filePart.setDataHandler(dh);
	                filePart.setFileName(attach.getFileName());
	                mp.addBodyPart(filePart);
				}
	        }
			// Attach mp to msg
			msg.setContent(mp);
			// If the model has no date set, getDate returns the current time.
			msg.setSentDate(email.getDate());
			// Dispatch SendEmail event.
			for (int i=0;i<listeners.size();i++)
			((SendMailListener)listeners.elementAt(i)).sendEmail(msg);		
			// Send email	
			Transport.send(msg);
			// Dispatch EmailSent event.
			for (int i=0;i<listeners.size();i++)
			((SendMailListener)listeners.elementAt(i)).emailSent();
		}
	}

	/**
	 * Names are paired with addresses by position. Once the name list runs out, the remaining
	 * addresses have no name: "a@x;b@y" with named "Ann" gives [Ann <a@x>, b@y]. If the encoding
	 * is unsupported, the name is dropped instead of the call failing. The else branch handles an
	 * addr with no tokens, such as an empty string or only separators.
	 */
	private InternetAddress[] resolveAddresses(String addr, String named, String encoding) throws AddressException
	{
		InternetAddress[] adr = null;
		String token = null;
		StringTokenizer stToken = new StringTokenizer(addr,ComposeModel.SEPARATOR);
		StringTokenizer stTokenName = null;
		if (named != null) stTokenName = new StringTokenizer(named,ComposeModel.SEPARATOR);
		if (stToken.hasMoreTokens())
		{
			Vector adresses = new Vector();
			String name = null;
			InternetAddress internetAddress = null;
			while (stToken.hasMoreTokens())
			{
				token = stToken.nextToken();
				try
				{
					// After the name list is exhausted, every further nextToken call throws again,
					// so name stays null for the rest of the addresses.
					if (stTokenName != null) name = stTokenName.nextToken();
				}
				catch(NoSuchElementException e)
				{
					name = null; 
				}
				if (token != null)
				{
					if (name != null)
					{
						try
						{
							if (encoding!=null) internetAddress = new InternetAddress(token,name,encoding);
							else internetAddress = new InternetAddress(token,name);
						}
						catch(UnsupportedEncodingException ue)
						{
							internetAddress = new InternetAddress(token);
						}
					}
					else internetAddress = new InternetAddress(token);
					adresses.addElement(internetAddress);
				}
			}
			// With a single address, toArray fills this one-element array; with more, it returns a
			// new array of the right length.
			InternetAddress[] addrTab = new InternetAddress[1];
			return (InternetAddress[]) adresses.toArray(addrTab);
		}
		else
		{
			InternetAddress internetAddress;
			if (named == null) internetAddress = new InternetAddress(addr);
			else
			{
				try
				{
					if (encoding!=null) internetAddress = new InternetAddress(addr,named,encoding);
					else internetAddress = new InternetAddress(addr,named);
				}
				catch(UnsupportedEncodingException e)
				{
					internetAddress = new InternetAddress(addr);
				}
			}
			adr = new InternetAddress[1];
			adr[0] = internetAddress;
		}
		return adr;
	}

	/**
	 * Returns "" unless both the custom field string and the property set are non-empty. Field
	 * names without a property are skipped. For example, custom "name:city" with properties
	 * {name=Bob} gives "name:Bob" followed by two CRLFs.
	 */
	private String buildCustomText(ComposeModel email)
	{
		String customText = "";
		String customfield = email.getCustom();
		Properties customvalues = email.getCustomfields();
		if ((customfield != null) && (! customfield.equals("")) && (customvalues != null) && (! customvalues.isEmpty()))
		{
			// Field names separated by CUSTOMSEPARATOR.
			StringTokenizer st = new StringTokenizer(customfield,ComposeModel.CUSTOMSEPARATOR);    
			if (st.hasMoreTokens())
			{
				while(st.hasMoreTokens())
				{   
					String field = st.nextToken();
					String value = customvalues.getProperty(field);
					if (value !=null) customText+=field+ComposeModel.CUSTOMEMAILSEPARATOR+value+CRLF;
				}
			}
			else
			{
				// No field name between separators: use the whole string as key.
				String value = customvalues.getProperty(customfield);
				// Reached only when customfield is nothing but separators, such as ":". The whole
				// string is then used as the lookup key.
				if (value !=null) customText+=customfield+ComposeModel.CUSTOMEMAILSEPARATOR+value+CRLF;
			}
			// The extra CRLF leaves a blank line between the custom lines and the body, and it is
			// added only when at least one line was written.
			if (!customText.trim().equals("")) customText+=CRLF;
		}
		return customText;
	}
}
