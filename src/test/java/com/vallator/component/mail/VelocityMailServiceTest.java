/*
 * Merges a classpath Velocity template into mail bodies sent to a GreenMail server. It checks the
 * filled-in text and also checks that the model is emptied after each send, while the setter
 * defaults for sender and subject stay in place.
 */
package com.vallator.component.mail;

import static org.junit.Assert.assertEquals;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.junit.Rule;
import org.junit.Test;

public class VelocityMailServiceTest {

	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	static VelocityEngine velocityEngine() {
		VelocityEngine velocityEngine = new VelocityEngine();
		velocityEngine.setProperty("resource.loader", "class");
		velocityEngine.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
		// Velocity applies these properties only at init, so they must be set before it is called.
		velocityEngine.init();
		return velocityEngine;
	}

	@Test
	public void sendsTheMergedTemplateAndClearsTheModel() throws Exception {
		VelocityMailService mailService = new VelocityMailService();
		mailService.setMailSender(MailServiceTest.mailSender(greenMail.getSmtp().getPort()));
		mailService.setVelocityEngine(velocityEngine());
		mailService.setTemplateRoot("mail");
		mailService.setTemplateName("greeting.vm");
		mailService.setFrom("shop@localhost");
		mailService.setSubject("Greeting");
		mailService.to("ann@localhost").addModel("name", "Ann").addModel("sender", "the shop").send();
		mailService.to("bob@localhost").send();

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals("Hello Ann, this is the shop.", ((String) received[0].getContent()).trim());
		// The second send adds no model, which shows the first model was cleared. Velocity leaves
		// undefined references such as ${name} and $sender as written.
		assertEquals("Hello ${name}, this is $sender.", ((String) received[1].getContent()).trim());
	}
}
