/*
 * Exception reporting that a native library could not be loaded. Its no-argument form reads the
 * UNABLE_TO_LOAD_DLL message from the shared resource.
 */
package com.ixdaria.afc.microsoft;

public class MSExMessageExpt$UnableToLoadLibrary extends MSExchangeExpt {
	public MSExMessageExpt$UnableToLoadLibrary() {
		this(MSExMessageExpt.getRes().getMessage(MSExMessageRes.UNABLE_TO_LOAD_DLL));
	}

	public MSExMessageExpt$UnableToLoadLibrary(String message) {
		super(message);
	}

	public MSExMessageExpt$UnableToLoadLibrary(String message, Throwable exp) {
		super(message, exp);
	}
}
