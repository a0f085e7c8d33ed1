package com.ixdaria.afc.microsoft;

public class MSExchangeExpt extends java.lang.Exception {
	private static final MSExchangeRes MSEXCHANGE_RES = new MSExchangeRes();

	public MSExchangeExpt() {
		super("Unspecified Exchange exception");
	}

	public MSExchangeExpt(String message) {
		super(message);
	}

	/**
	 * exp must not be null; its message is appended after one space and the cause itself is not
	 * kept.
	 */
	public MSExchangeExpt(String message, Throwable exp) {
		super(message + " " + exp.getMessage());
	}

	/* Shared resource for the exception classes of the Exchange server backup. */
	static final MSExchangeRes getRes() {
		return MSEXCHANGE_RES;
	}
}
