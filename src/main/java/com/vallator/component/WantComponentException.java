package com.vallator.component;

/**
 * 组建异常
 * 
 * Unchecked, so callers of the components need not declare or catch it.
 */
public class WantComponentException extends RuntimeException {

	private static final long serialVersionUID = -2835431653462785412L;

	public WantComponentException() {
		super();
	}

	public WantComponentException(String message) {
		super(message);
	}

	public WantComponentException(Throwable cause) {
		super(cause);
	}

	public WantComponentException(String message, Throwable cause) {
		super(message, cause);
	}

}
