package javazoom.sendmail.service;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The send service on its own. JavaMail's default session keeps the first send's settings for
 * the whole JVM, so one send shows the events and the login.
 */
public class SendMailTest
{
	@Rule
	public GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP);

	@Test
	public void smtpSendFiresEventsInOrderAndLogsIn() throws Exception
	{
		// GreenMail refuses a login with a wrong password for this user.
		smtp.setUser("ann@example.com", "ann", "secret");
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", "3025");
		System.setProperty("mail.smtp.auth", "true");
		ComposeModel model = new ComposeModel();
		model.setUsername("ann");
		model.setPassword("secret");
		model.setTo("bob@example.com;carl@example.com");
		model.setToname("Bob;Carl");
		final List<String> events = new ArrayList<String>();
		SendMail sm = new SendMail();
		sm.addListener(new SendMailListener()
		{
			public void prepareEmail(ComposeModel compose, Vector attachments)
			{
				events.add("prepareEmail");
			}

			public void sendEmail(MimeMessage msg)
			{
				PasswordAuthentication login = msg.getSession().requestPasswordAuthentication(null, 3025, "smtp", null, null);
				events.add("sendEmail as " + login.getUserName() + "/" + login.getPassword());
				// GreenMail, in this JVM, reads what it receives on JavaMail's default session with no
				// authenticator, which JavaMail refuses while the default session is SendMail's (a
				// container keeps the two apart in their class loaders): it gets a session of its own.
				try
				{
					Field shared = Session.class.getDeclaredField("defaultSession");
					shared.setAccessible(true);
					shared.set(null, null);
				} catch (ReflectiveOperationException e)
				{
					throw new IllegalStateException(e);
				}
			}

			public void emailSent()
			{
				events.add("emailSent");
			}
		});
		sm.SmtpSend(model, new Vector());
		assertEquals(Arrays.asList("prepareEmail", "sendEmail as ann/secret", "emailSent"), events);
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("Bob <bob@example.com>, Carl <carl@example.com>", mail.getHeader("To", null));
	}
}
