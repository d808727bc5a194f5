/*
 * Sends mail through both services to an in-process SMTP server, prints what arrived, and then
 * runs the image and formatting helpers. Each service is set up with setters, given per-message
 * values through chained calls and finished with send. VelocityMailService also needs an
 * initialised VelocityEngine and a template root and name first. The finally block stops the
 * server whether or not a send throws.
 */
package com.vallator.component;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.vallator.component.compression.ImageCompression;
import com.vallator.component.mail.MailAddress;
import com.vallator.component.mail.MailService;
import com.vallator.component.mail.VelocityMailService;
import com.vallator.component.utils.lang.WantNumberUtils;
import com.vallator.component.utils.lang.WantStringUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * A caller's example: sends a plain and a templated mail, compresses the image file args[0] into
 * the JPEG args[1], and formats a number and a string. GreenMail, started on loopback, stands in
 * for the mail server.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Port 0 lets the server take any free port, so the sender reads the bound port back from
		// greenMail.getSmtp() rather than using a fixed number.
		GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		try {
			JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
			mailSender.setHost("127.0.0.1");
			mailSender.setPort(greenMail.getSmtp().getPort());

			MailService mailService = new MailService();
			mailService.setMailSender(mailSender);
			mailService.setFrom("shop@localhost");
			mailService.setHtmlContent(false);
			mailService.to(new MailAddress("ann@localhost", "Ann")).subject("Your order").content("It has shipped.").send();

			VelocityEngine velocityEngine = new VelocityEngine();
			velocityEngine.setProperty("resource.loader", "class");
			velocityEngine.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
			// Velocity reads these properties when init runs, so they must be set before it;
			// templates are then looked up on the classpath.
			velocityEngine.init();

			VelocityMailService velocityMailService = new VelocityMailService();
			velocityMailService.setMailSender(mailSender);
			velocityMailService.setVelocityEngine(velocityEngine);
			velocityMailService.setTemplateRoot("mail");
			velocityMailService.setTemplateName("greeting.vm");
			velocityMailService.setFrom("shop@localhost");
			// The addModel entries, Bob and the shop, are the values merged into the template.
			velocityMailService.to("bob@localhost").subject("Greeting").addModel("name", "Bob").addModel("sender", "the shop").send();

			// getReceivedMessages returns every message captured so far, so both mails are
			// printed.
			for (MimeMessage message : greenMail.getReceivedMessages()) {
				System.out.println("from " + InternetAddress.toString(message.getFrom()) + " to " + InternetAddress.toString(message.getAllRecipients())
						+ " subject " + message.getSubject() + ": " + ((String) message.getContent()).trim());
			}
		} finally {
			greenMail.stop();
		}

		// args[0] is read and args[1] is written as a JPEG. Running without two arguments fails
		// here with ArrayIndexOutOfBoundsException after the mail part has already run.
		new ImageCompression().compress(args[0], args[1]);
		BufferedImage outputImage = ImageIO.read(new File(args[1]));
		System.out.println(args[1] + " is " + outputImage.getWidth() + "x" + outputImage.getHeight());
		// The unit tests expect these two calls to give 1,234,567.89 and ABA.
		System.out.println("WantNumberUtils.format(1234567.891) = " + WantNumberUtils.format(1234567.891));
		System.out.println("WantStringUtils.exceptSuccessiveRepeat(\"AABBA\") = " + WantStringUtils.exceptSuccessiveRepeat("AABBA"));
	}

}
