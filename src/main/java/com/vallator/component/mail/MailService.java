/*
 * Builds and sends mail through a Spring JavaMailSender. Fluent calls fill per-send lists of
 * senders and recipients, while setters fill default lists, a subject and content that stay across
 * sends. send merges both, drops senders from the recipients, sends one message per sender and
 * then calls init to clear the per-send state. Because that state sits in fields, the builder
 * calls and send for one message must not interleave with another's on the same instance.
 */
package com.vallator.component.mail;

import com.vallator.component.WantComponentException;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;

public class MailService{
	
	protected Log logger = LogFactory.getLog(getClass());
	
	private String encoding = "UTF-8";
	
	private JavaMailSender mailSender;
	private List<InternetAddress> froms = new ArrayList<InternetAddress>();
	private List<InternetAddress> defaultFroms = new ArrayList<InternetAddress>();	
	private List<InternetAddress> tos = new ArrayList<InternetAddress>();
	private List<InternetAddress> defaultTos = new ArrayList<InternetAddress>();
	private List<InternetAddress> ccs = new ArrayList<InternetAddress>();
	private List<InternetAddress> defaultCcs = new ArrayList<InternetAddress>();
	private List<InternetAddress> bccs = new ArrayList<InternetAddress>();
	private List<InternetAddress> defaultBccs = new ArrayList<InternetAddress>();
	private String subject;
	private String defaultSubject;
	private String content;
	private String defaultContent;
	private boolean htmlContent = true;

    public final void send(){
    	// At least one sender, explicit or default, is required.
    	if(froms.isEmpty() && defaultFroms.isEmpty()){
    		throw new WantComponentException("发件人不可为空！");
    	}
    	
    	// Defaults are appended on every send; duplicates are not removed, so a sender given both
    	// ways is used twice.
    	froms.addAll(defaultFroms);
    	tos.addAll(defaultTos);
    	ccs.addAll(defaultCcs);
    	bccs.addAll(defaultBccs);
    	
    	// No sender receives a copy of a message as a recipient.
    	tos.removeAll(froms);
    	ccs.removeAll(froms);
    	bccs.removeAll(froms);
    	
    	
    	try {
    		// If no To address is left, nothing is sent, even when Cc or Bcc addresses exist, but
    		// the state is still reset.
    		if(tos.size() > 0){
    			for(final InternetAddress from : froms){
    				sendMail(from);
    			}
    		}
		} finally{
			// Runs even when sending throws, so a failed send does not leak recipients into the
			// next one.
			init();
		}
    }

	private void sendMail(final InternetAddress from) {
		// The callback reads the fields when the sender prepares the message, so the lists must
		// still be filled at that point, which is why init runs only afterwards.
		mailSender.send(new MimeMessagePreparator(){
			@Override
			public void prepare(MimeMessage mimeMessage) throws Exception {
				MimeMessageHelper message = new MimeMessageHelper(mimeMessage, encoding);
				message.setFrom(from);
				message.setTo(tos.toArray(new InternetAddress[]{}));
				message.setCc(ccs.toArray(new InternetAddress[]{}));
				message.setBcc(bccs.toArray(new InternetAddress[]{}));
				// A null or empty subject or body falls back to the configured default.
				message.setSubject(StringUtils.defaultIfEmpty(subject, defaultSubject));
				message.setText(StringUtils.defaultIfEmpty(generateContent(), defaultContent), htmlContent);
			}
		});
	}

	/**
	 * Hook for subclasses that build the body themselves.
	 */
	protected String generateContent() {
		return content;
	}
	
    /**
     * Defaults are kept, so configured senders, recipients, subject and content apply to every
     * send.
     */
    protected void init() {
    	subject = null;
    	content = null;
    	froms.clear();
    	tos.clear();
    	ccs.clear();
    	bccs.clear();
	}

	public MailService subject(String subject){
    	this.subject = subject;
    	return this;
    }
    
    public MailService content(String content){
    	this.content = content;
    	return this;
    }
    
    public MailService from(String... addresses){
    	addAddresses(froms, addresses);
    	return this;
    }
    
    public MailService from(MailAddress... addresses){
    	addAddresses(froms, addresses);
    	return this;
    }
    
    public MailService to(String... addresses){
    	addAddresses(tos, addresses);
    	return this;
    }
    
    public MailService to(MailAddress... addresses){
    	addAddresses(tos, addresses);
    	return this;
    }
    
    public MailService cc(String... addresses){
    	addAddresses(ccs, addresses);
    	return this;
    }
    
    public MailService cc(MailAddress... addresses){
    	addAddresses(ccs, addresses);
    	return this;
    }
    
    public MailService bcc(String... addresses){
    	addAddresses(bccs, addresses);
    	return this;
    }
    
    public MailService bcc(MailAddress... addresses){
    	addAddresses(bccs, addresses);
    	return this;
    }

    public void setMailSender(JavaMailSender mailSender){
    	this.mailSender = mailSender;
    }

	/**
	 * Each call appends another default sender instead of replacing it.
	 */
	public void setFrom(String address) {
		addAddresses(defaultFroms, address);
	}
	
	public void setFromMailAddress(MailAddress address) {
		addAddress(defaultFroms, address);
	}
	
	public void setTo(String... addresses) {
		addAddresses(defaultTos, addresses);
	}
	
	public void setCc(String... addresses) {
		addAddresses(defaultCcs, addresses);
	}

	public void setBcc(String... addresses) {
		addAddresses(defaultBccs, addresses);
	}

	public void setSubject(String subject) {
		defaultSubject = subject;
	}

	public void setContent(String content) {
		defaultContent = content;
	}
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	
	private void addAddresses(List<InternetAddress> internetAddresses, MailAddress... addresses) {
    	for(MailAddress mailAddress : addresses){
    		addAddress(internetAddresses, mailAddress);
    	}
	}

	/**
	 * Invalid strings are dropped, because this MailAddress constructor logs instead of throwing.
	 */
	private void addAddresses(List<InternetAddress> internetAddresses, String... addresses) {
		for(String address : addresses){
			addAddress(internetAddresses, new MailAddress(address));
		}
	}

	private void addAddress(List<InternetAddress> internetAddresses, MailAddress mailAddress) {
		if(mailAddress.getInternetAddress() != null){
			internetAddresses.add(mailAddress.getInternetAddress());
		}
	}
	
	protected String getEncoding() {
		return encoding;
	}

	public void setHtmlContent(boolean htmlContent) {
		this.htmlContent = htmlContent;
	}

}
