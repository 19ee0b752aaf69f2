package javazoom.sendmail.service;

import java.util.Vector;

import javax.mail.internet.MimeMessage;

/**
 * SendMail Listener.
 */

public interface SendMailListener 
{
	/**
	 * Dispatched to prepare an email sending.
	 * @param compose Email data
	 * @param attachments Files attachments
	 */
	public void prepareEmail(ComposeModel compose,Vector attachments);
	/**
	 * Dispatched just before sending an email.
	 * @param msg MimeMessage
	 */
	public void sendEmail(MimeMessage msg);
	/**
	 * Dispatched when an email is sent.
	 */
	public void emailSent();
}
