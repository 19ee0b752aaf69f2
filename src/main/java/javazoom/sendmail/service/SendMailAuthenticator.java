/*
 * Supplies a fixed SMTP login. When a Session requests password authentication, JavaMail calls
 * getPasswordAuthentication and gets back the username and password given to the constructor, even
 * if they are null.
 */
package javazoom.sendmail.service;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * SMTP login for SendMail: hands the model's username and password to JavaMail.
 */
public class SendMailAuthenticator extends Authenticator
{
	private String username = null;
	private String password = null;

	/**
	 * Constructs a SendMailAuthenticator.
	 * @param username SMTP user
	 * @param password SMTP password
	 */
	public SendMailAuthenticator(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication(username, password);
	}
}
