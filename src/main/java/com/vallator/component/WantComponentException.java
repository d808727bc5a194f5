package com.vallator.component;

/**
 * 组建异常
 * 
 *
 */
public class WantComponentException extends RuntimeException {

	/**
	 * Unchecked, so callers of the mail components need not declare or catch it.
	 */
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
