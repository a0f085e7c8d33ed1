/*
 * Resource class that declares four message keys, each taken from BaseRes.newKey when the class
 * initialises. The constructors only forward an optional locale to BaseRes.
 */
package com.ixdaria.afc.lotus;

import java.util.Locale;

import unnamed.BaseRes;

public class LotusRes extends BaseRes {
	public static final String keyOne = newKey();
	public static final String keyTwo = newKey();
	public static final String keyThree = newKey();
	public static final String keyFour = newKey();

	public LotusRes() {
		super();
	}

	public LotusRes(Locale locale) {
		super(locale);
	}
}
