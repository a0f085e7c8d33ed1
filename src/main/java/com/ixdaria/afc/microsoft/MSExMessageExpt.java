/*
 * Checked exception for Exchange message errors. It also holds the single MSExMessageRes instance
 * through which the package's exception classes look up their message text.
 */
package com.ixdaria.afc.microsoft;

public class MSExMessageExpt extends java.lang.Exception {
	private static final MSExMessageRes MSEXMESSAGE_RES = new MSExMessageRes();

	public MSExMessageExpt() {
		super("Unspecified Exchange Message exception");
	}

	public MSExMessageExpt(String message) {
		super(message);
	}

	public MSExMessageExpt(String message, Throwable exp) {
		// The message is joined to the cause's message with a space; for example, read failed plus
		// cause denied gives read failed denied. The cause is not attached, and a null cause
		// throws NullPointerException.
		super(message + " " + exp.getMessage());
	}

	/* Shared resource for the message exception classes of this package. */
	static final MSExMessageRes getRes() {
		return MSEXMESSAGE_RES;
	}
}
