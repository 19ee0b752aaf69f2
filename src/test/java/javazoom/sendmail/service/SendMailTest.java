/*
 * Calls SendMail.SmtpSend directly, twice in one JVM with the same model but different logins,
 * against GreenMail with authentication required. A listener records each event. In sendEmail it
 * asks the message's session for its login, which shows which credentials each send carries.
 */
package javazoom.sendmail.service;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.mail.PasswordAuthentication;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The send service on its own: two sends in one JVM, each with its own login.
 */
public class SendMailTest
{
	@Rule
	public GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP);

	@Test
	public void smtpSendFiresEventsInOrderAndLogsInWithEachSendsCredentials() throws Exception
	{
		// GreenMail refuses a login with a wrong password for these users.
		smtp.setUser("ann@example.com", "ann", "secret");
		smtp.setUser("bea@example.com", "bea", "other");
		// These point the sends at GreenMail's test SMTP port and ask for login.
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", "3025");
		System.setProperty("mail.smtp.auth", "true");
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
				// Only port 3025 and protocol smtp are given. The answer comes from the
				// authenticator of the message's session, so it shows which login that send used.
				PasswordAuthentication login = msg.getSession().requestPasswordAuthentication(null, 3025, "smtp", null, null);
				events.add("sendEmail as " + login.getUserName() + "/" + login.getPassword());
			}

			public void emailSent()
			{
				events.add("emailSent");
			}
		});
		ComposeModel model = new ComposeModel();
		model.setUsername("ann");
		model.setPassword("secret");
		model.setTo("bob@example.com;carl@example.com");
		model.setToname("Bob;Carl");
		// The empty Vector means the send has no attachments.
		sm.SmtpSend(model, new Vector());
		model.setUsername("bea");
		model.setPassword("other");
		// The second send must log in as bea and not reuse ann's login from the first.
		sm.SmtpSend(model, new Vector());
		assertEquals(Arrays.asList("prepareEmail", "sendEmail as ann/secret", "emailSent",
				"prepareEmail", "sendEmail as bea/other", "emailSent"), events);
		MimeMessage mail = smtp.getReceivedMessages()[0];
		// Names in toname pair with addresses in to by position, with both split at semicolons.
		assertEquals("Bob <bob@example.com>, Carl <carl@example.com>", mail.getHeader("To", null));
	}
}
