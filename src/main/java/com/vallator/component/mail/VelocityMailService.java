/*
 * Mail service whose body is rendered from a Velocity template, built from templateRoot plus
 * templateName, using a model of named values. The fluent overrides only narrow the return type so
 * that chains can reach addModel. The model is cleared with the other per-send state after every
 * send.
 */
package com.vallator.component.mail;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.ui.velocity.VelocityEngineUtils;

public class VelocityMailService extends MailService{
	
    private VelocityEngine velocityEngine;
    
    private String templateRoot;
    
    private String templateName;
    
    private Map<String, Object> model = new HashMap<String, Object>();
    

    /**
     * Each override delegates to the parent and returns this class so that chaining keeps access
     * to the model methods.
     */
    @Override
	public VelocityMailService from(MailAddress... addresses) {
		super.from(addresses);
		return this;
	}
    
    @Override
	public VelocityMailService from(String... addresses) {
		super.from(addresses);
		return this;
	}
    
    @Override
	public VelocityMailService to(MailAddress... addresses) {
		super.to(addresses);
		return this;
	}
    
    @Override
	public VelocityMailService to(String... addresses) {
		super.to(addresses);
		return this;
	}
    
	@Override
	public VelocityMailService cc(String... addresses) {
		super.cc(addresses);
		return this;
	}
	
	@Override
	public VelocityMailService cc(MailAddress... addresses) {
		super.cc(addresses);
		return this;
	}
	
	@Override
	public VelocityMailService bcc(MailAddress... addresses) {
		super.bcc(addresses);
		return this;
	}
	
	@Override
	public VelocityMailService bcc(String... addresses) {
		super.bcc(addresses);
		return this;
	}

    @Override
    public VelocityMailService subject(String subject){
    	super.subject(subject);
    	return this;
    }
    
	@Override
    public VelocityMailService content(String content){
    	super.content(content);
    	return this;
    }
    
	public <T> VelocityMailService addModel(String name, T value){
		// An existing entry with the same name is replaced.
		model.put(name, value);
		return this;
	}
	
	public <T> VelocityMailService addModel(Map<String, T> model){
		this.model.putAll(model);
		return this;
	}
	
	public VelocityMailService removeModel(String name){
		model.remove(name);
		return this;
	}
	
	@Override
	protected String generateContent(){
		// Values passed to content() are not used here. The configured default content is used
		// only if the template renders to an empty string.
		return VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, templateRoot + templateName, getEncoding(), model);
	}

	@Override
    protected void init() {
		super.init();
        // Model values from one message do not carry into the next.
        model.clear();
	}

	public void setTemplateRoot(String templateRoot) {
		// Adds a trailing separator unless one is present, so "mail" becomes "mail/" while "mail/"
		// and "mail\" stay as given.
		if(!StringUtils.right(templateRoot, 1).equals("/") && !StringUtils.right(templateRoot, 1).equals("\\")){
			this.templateRoot = templateRoot + "/";
		}else{
			this.templateRoot = templateRoot;
		}
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setVelocityEngine(VelocityEngine velocityEngine) {
		this.velocityEngine = velocityEngine;
	}

}
