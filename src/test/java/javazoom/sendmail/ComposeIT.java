/*
 * Posts the compose form over HTTP as one visitor session and checks both the pages and what
 * GreenMail receives on the SMTP test port. Each sending test fetches compose first in the same
 * session that the form post then uses. The send helper fills every field and lets a test override
 * some of them.
 */
package javazoom.sendmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Compose and send through the pages, against the application running in Jetty.
 */
public class ComposeIT
{
	@Rule
	public GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP);

	private Http browser = new Http();

	/**
	 * Sends the full form, with the fields named in change (name, value...) set to other values.
	 */
	private String send(String... change) throws Exception
	{
		// Fields are name, value pairs. A change pair replaces the value of the field with the
		// same name and leaves all the others. Custom lists field names split by a colon, and the
		// fields Name and City carry their values.
		String[] fields = {"fromemail", "ann@example.com", "fromname", "Ann", "replyto", "reply@example.com",
			"to", "bob@example.com;carl@example.com", "cc", "cc@example.com", "bcc", "bcc@example.com",
			"subject", "Hello", "message", "Body", "priority", "1", "returnreceipt", "on",
			"custom", "Name:City", "Name", "Ann", "City", "Oslo"};
		for (int i = 0; i < fields.length; i += 2)
			for (int j = 0; j < change.length; j += 2)
				if (fields[i].equals(change[j])) fields[i + 1] = change[j + 1];
		return browser.post("sendmail", fields);
	}

	@Test
	public void composePageKeepsTypedFieldsAndComposenewEmptiesIt() throws Exception
	{
		assertTrue(browser.get("compose").contains("<form method=\"post\" action=\"sendmail\">"));
		browser.post("attachform", "to", "bob@example.com", "subject", "Hi");
		assertTrue(browser.get("compose").contains("name=\"to\" value=\"bob@example.com\""));
		// Composenew must clear what attachform kept in the session, so to and subject come back
		// empty.
		String page = browser.get("composenew");
		assertTrue(page.contains("name=\"to\" value=\"\""));
		assertTrue(page.contains("name=\"subject\" value=\"\""));
	}

	@Test
	public void sendReachesTheServerWithHeadersAndCustomLines() throws Exception
	{
		browser.get("compose");
		assertTrue(send().contains("Email sent successfully"));
		// One delivery for each of To (two), Cc and Bcc.
		assertTrue(smtp.waitForIncomingEmail(5000, 4));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("Ann <ann@example.com>", mail.getHeader("From", null));
		assertEquals("bob@example.com, carl@example.com", mail.getHeader("To", null));
		assertEquals("cc@example.com", mail.getHeader("Cc", null));
		// Bcc recipients get the mail, but no header names them.
		assertNull(mail.getHeader("Bcc"));
		assertEquals("reply@example.com", mail.getHeader("Reply-To", null));
		assertEquals("1", mail.getHeader("X-Priority", null));
		// A returnreceipt of "on" asks for the notification to go to the From address.
		assertEquals("Ann <ann@example.com>", mail.getHeader("Disposition-Notification-To", null));
		// The typed subject gains a bracketed prefix with no spaces inside it.
		assertTrue(mail.getSubject(), mail.getSubject().matches("\\[\\S+\\] Hello"));
		String text = (String) ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent();
		String crlf = System.getProperty("line.separator");
		// Each custom field becomes a name:value line, and a blank line separates these lines from
		// the message. Line ends are brought to the platform's form before comparing.
		assertEquals("Name:Ann" + crlf + "City:Oslo" + crlf + crlf + "Body", text.replace("\r\n", crlf));
	}

	@Test
	public void sendWithNoServerShowsTheReason() throws Exception
	{
		// With GreenMail stopped, no server listens on the port, so the send must fail and show
		// the connection error.
		smtp.stop();
		browser.get("compose");
		String page = send();
		assertTrue(page, page.contains("Error email not sent"));
		assertTrue(page, page.contains("Couldn't connect to host"));
	}

	@Test
	public void wrongAddressComesBackWithItsTag() throws Exception
	{
		browser.get("compose");
		// Each pair puts one bad address in one field. The error names that field in parentheses,
		// the form comes back, and nothing reaches the server.
		String[][] wrong = {{"fromemail", ""}, {"to", "bob@@example.com"}, {"cc", "a b@example.com"}, {"bcc", "<bcc"}};
		for (String[] field : wrong)
		{
			String page = send(field);
			assertTrue(page, page.contains("Error (" + field[0] + "): "));
			assertTrue(page, page.contains("<form method=\"post\" action=\"sendmail\">"));
		}
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
