/*
 * Wraps a JavaMail InternetAddress built from an address and an optional personal name. By default
 * a failure is only logged and leaves the wrapped address null; passing throwException true
 * rethrows it as WantComponentException.
 */
package com.vallator.component.mail;

import com.vallator.component.WantComponentException;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 邮件地址
 *
 */
public class MailAddress {
	
	private Log logger = LogFactory.getLog(getClass());

	private InternetAddress internetAddress;
	
	public MailAddress(String address){
		this(address, false);
	}
	
	public MailAddress(String address, boolean throwException){
		try {
			// This single-argument form parses the string, so bad syntax raises AddressException.
			internetAddress = new InternetAddress(address);
		} catch (AddressException ae) {
			logger.error(ae);
			if(throwException){
				throw new WantComponentException("", ae);
			}
		}
	}
	
	public MailAddress(String address, String name){
		this(address, name, false);
	}
	
	public MailAddress(String address, String name, boolean throwException){
		try {
			logger.debug("address >>> " + address);
			logger.debug("name >>> " + name);
			// Here the only checked failure is UnsupportedEncodingException, raised while encoding
			// the personal name.
			internetAddress = new InternetAddress(address, name);
		} catch (UnsupportedEncodingException uee) {
			logger.error(uee);
			if(throwException){
				throw new WantComponentException("", uee);
			}
		}
	}

	public InternetAddress getInternetAddress() {
		return internetAddress;
	}
	
}
