/*
 * Sends mail through MailService to a GreenMail server on a free loopback port and inspects what
 * arrived. The tests pin several rules. Setter defaults merge with chained per-send values, and
 * one message goes out per sender with all senders removed from the recipients. Nothing is sent
 * without a To address. Chained state is cleared after every send, even a failed one. Malformed
 * addresses are dropped unless MailAddress is built with true.
 */
package com.vallator.component.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;
import com.vallator.component.WantComponentException;

import javax.mail.Address;
import javax.mail.Message.RecipientType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSenderImpl;

public class MailServiceTest {

	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	private MailService mailService;

	@Before
	public void setUp() {
		mailService = new MailService();
		mailService.setMailSender(mailSender(greenMail.getSmtp().getPort()));
		// This default subject shows up whenever a chained call leaves the subject out.
		mailService.setSubject("default subject");
	}

	static JavaMailSenderImpl mailSender(int port) {
		JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
		mailSender.setHost("127.0.0.1");
		mailSender.setPort(port);
		return mailSender;
	}

	static String[] addresses(Address[] addresses) {
		// getRecipients gives null when a message has no recipients of that type; mapping that to
		// an empty array keeps the array assertions simple.
		String[] result = new String[addresses == null ? 0 : addresses.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((InternetAddress) addresses[i]).getAddress();
		}
		return result;
	}

	@Test
	public void sendsDefaultsMergedWithChainedValues() throws Exception {
		mailService.setFrom("boss@localhost");
		mailService.setTo("team@localhost");
		mailService.setContent("default body");
		mailService.setHtmlContent(false);
		mailService.to(new MailAddress("ann@localhost", "Ann")).cc("carl@localhost").subject("Hello").send();

		MimeMessage[] received = greenMail.getReceivedMessages();
		// GreenMail stores one copy per delivered recipient, and ann, team and carl make three.
		assertEquals(3, received.length);
		MimeMessage message = received[0];
		assertArrayEquals(new String[] { "boss@localhost" }, addresses(message.getFrom()));
		// The chained recipient comes first, and the setter default team is appended after it.
		assertArrayEquals(new String[] { "ann@localhost", "team@localhost" }, addresses(message.getRecipients(RecipientType.TO)));
		assertEquals("Ann", ((InternetAddress) message.getRecipients(RecipientType.TO)[0]).getPersonal());
		assertArrayEquals(new String[] { "carl@localhost" }, addresses(message.getRecipients(RecipientType.CC)));
		assertEquals("Hello", message.getSubject());
		assertEquals("default body", ((String) message.getContent()).trim());
	}

	@Test
	public void sendsOneMessagePerSenderWithoutTheSendersAsRecipients() throws Exception {
		// The senders are a and b, and the recipients are a, c and b. Each sender's message drops
		// every sender, not only its own, which leaves c alone.
		mailService.from("a@localhost", "b@localhost").to("a@localhost", "c@localhost").cc("b@localhost").content("x").send();

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(2, received.length);
		assertArrayEquals(new String[] { "a@localhost" }, addresses(received[0].getFrom()));
		assertArrayEquals(new String[] { "b@localhost" }, addresses(received[1].getFrom()));
		for (MimeMessage message : received) {
			assertArrayEquals(new String[] { "c@localhost" }, addresses(message.getAllRecipients()));
		}
	}

	@Test
	public void sendsNothingWithoutToAndThrowsWithoutSender() throws Exception {
		// A Cc without any To address sends nothing and does not throw.
		mailService.from("a@localhost").cc("c@localhost").content("x").send();
		assertEquals(0, greenMail.getReceivedMessages().length);

		try {
			new MailService().to("c@localhost").send();
			fail();
		} catch (WantComponentException expected) {
		}
	}

	@Test
	public void clearsPerSendStateEvenAfterAFailedSend() throws Exception {
		mailService.from("a@localhost").to("c@localhost").subject("first").content("x").send();
		// This send chains no subject, so the default is expected to return in place of first.
		mailService.from("a@localhost").to("d@localhost").content("y").send();

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(2, received.length);
		assertArrayEquals(new String[] { "d@localhost" }, addresses(received[1].getAllRecipients()));
		assertEquals("default subject", received[1].getSubject());

		MailService failing = new MailService();
		// The port next to GreenMail's is expected to refuse the connection, which makes send
		// throw MailException.
		failing.setMailSender(mailSender(greenMail.getSmtp().getPort() + 1));
		try {
			failing.from("a@localhost").to("lost@localhost").subject("s").content("z").send();
			fail();
		} catch (MailException expected) {
		}
		failing.setMailSender(mailSender(greenMail.getSmtp().getPort()));
		failing.from("a@localhost").to("e@localhost").subject("s").content("z").send();
		// After the failed send, lost@localhost must not linger, so only e receives the retry.
		assertArrayEquals(new String[] { "e@localhost" }, addresses(greenMail.getReceivedMessages()[2].getAllRecipients()));
	}

	@Test
	public void dropsMalformedAddressesOrThrowsWhenAsked() throws Exception {
		mailService.from("a@localhost").to("not an address", "c@localhost").content("x").send();
		// The malformed address is dropped silently, and the valid one still receives the mail.
		assertArrayEquals(new String[] { "c@localhost" }, addresses(greenMail.getReceivedMessages()[0].getAllRecipients()));

		try {
			new MailAddress("not an address", true);
			fail();
		} catch (WantComponentException expected) {
		}
	}
}
