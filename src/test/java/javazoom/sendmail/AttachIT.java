/*
 * Drives the attachment pages over HTTP as one visitor session, with a GreenMail SMTP server
 * started on the test port for each test by the rule. Each test opens compose and then the attach
 * form, posts multipart bodies, and checks the returned page or the mail that arrives.
 */
package javazoom.sendmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Attachments through the pages, against the application running in Jetty.
 */
public class AttachIT
{
	@Rule
	public GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP);

	private Http browser = new Http();

	/**
	 * Builds length copies of c. Http sends them as ISO-8859-1, so each char is one byte and 1536
	 * chars make a 1.5KB file.
	 */
	private static String bytes(int length, char c)
	{
		char[] content = new char[length];
		Arrays.fill(content, c);
		return new String(content);
	}

	/**
	 * Opens the compose page (which sets the size limit), then the attach form.
	 */
	private void openAttachForm() throws Exception
	{
		browser.get("compose");
		browser.post("attachform", "fromemail", "ann@example.com", "to", "bob@example.com");
	}

	@Test
	public void attachedFilesAreListedAndTravelWithTheMail() throws Exception
	{
		openAttachForm();
		browser.multipart("attach", new String[] {"uploadfile", bytes(1536, 'a'), "a.txt"});
		browser.multipart("attach", new String[] {"uploadfile", bytes(2048, 'b'), "b.pdf"});
		// Sizes show in KB with one decimal: 1536/1024 = 1.5 and 2048/1024 = 2.0.
		assertTrue(browser.get("compose").contains("a.txt (1.5KB) , b.pdf (2.0KB) "));
		assertTrue(browser.post("sendmail").contains("Email sent successfully"));
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		MimeMultipart parts = (MimeMultipart) smtp.getReceivedMessages()[0].getContent();
		// Part 0 is the text body, and the two files follow in the order they were attached.
		assertEquals(3, parts.getCount());
		assertEquals("a.txt", parts.getBodyPart(1).getFileName());
		assertEquals(bytes(1536, 'a'), Http.read(parts.getBodyPart(1).getInputStream(), "ISO-8859-1"));
		assertEquals("b.pdf", parts.getBodyPart(2).getFileName());
		assertEquals(bytes(2048, 'b'), Http.read(parts.getBodyPart(2).getInputStream(), "ISO-8859-1"));
	}

	@Test
	public void unattachRemovesExactlyTheChosenFiles() throws Exception
	{
		openAttachForm();
		browser.multipart("attach", new String[] {"uploadfile", "1", "one.txt"}, new String[] {"uploadfile", "2", "two.txt"},
			new String[] {"uploadfile", "3", "three.txt"});
		// Unattach takes indexes into the attachment list. Removing 0 and 1 leaves only three.txt,
		// whose single byte shows as 0.0KB.
		String page = browser.multipart("unattach", new String[] {"attachments", "0"}, new String[] {"attachments", "1"});
		assertTrue(page, page.contains("Attachments: three.txt (0.0KB) </p>"));
	}

	@Test
	public void uploadOverTheLimitIsReportedAndNotStored() throws Exception
	{
		openAttachForm();
		// The size limit set by opening compose is below this 1048576-byte body, so the page must
		// report the refusal and never list the file.
		String page = browser.multipart("attach", new String[] {"uploadfile", bytes(1048576, 'x'), "big.bin"});
		assertTrue(page, page.contains("Upload error: the request was rejected because its size"));
		assertFalse(page, page.contains("big.bin"));
	}

	@Test
	public void attachPageShowsTheLastUploadsProgress() throws Exception
	{
		openAttachForm();
		String page = browser.multipart("attach", new String[] {"uploadfile", bytes(10240, 'p'), "p.txt"});
		assertTrue(page, page.contains("Last upload: 10 KB, 100%"));
	}
}
