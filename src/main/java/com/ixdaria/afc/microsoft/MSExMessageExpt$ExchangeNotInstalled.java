/*
 * Exception reporting that Exchange is not installed. Its no-argument form takes its text from the
 * shared resource under the EXCHANGE_NOT_INSTALLED key.
 */
package com.ixdaria.afc.microsoft;

public class MSExMessageExpt$ExchangeNotInstalled extends MSExchangeExpt {
	public MSExMessageExpt$ExchangeNotInstalled() {
		this(MSExMessageExpt.getRes().getMessage(MSExMessageRes.EXCHANGE_NOT_INSTALLED));
	}

	public MSExMessageExpt$ExchangeNotInstalled(String message) {
		super(message);
	}

	public MSExMessageExpt$ExchangeNotInstalled(String message, Throwable exp) {
		super(message, exp);
	}
}
