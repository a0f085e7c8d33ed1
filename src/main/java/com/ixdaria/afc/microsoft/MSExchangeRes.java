/*
 * Supplies the Exchange backup's message keys and texts to BaseRes. Each key is a number string
 * from BaseRes's single counter, which all subclasses share, so a key's value depends on which
 * resource classes were loaded before this one.
 */
package com.ixdaria.afc.microsoft;

import java.util.Locale;

import unnamed.BaseRes;

/**
 * Message keys of the Exchange server backup; each is assigned once, in declaration order, when
 * the class is loaded.
 */
public class MSExchangeRes extends BaseRes {
	/**
	 * Adding, removing or reordering a declaration renumbers every key after it.
	 */
	public final static String UNABLE_TO_LOAD_DLL = newKey();
	public final static String EXCHANGE_NOT_INSTALLED = newKey();

	/** events. */
	public final static String START_BACKUP = newKey();
	public final static String END_BACKUP = newKey();
	public final static String START_BACKUP_SERVER = newKey();
	public final static String END_BACKUP_SERVER = newKey();
	public final static String START_BACKUP_SERVICE = newKey();
	public final static String END_BACKUP_SERVICE = newKey();
	public final static String START_BACKUP_STORAGE_GROUP = newKey();
	public final static String END_BACKUP_STORAGE_GROUP = newKey();
	public final static String START_BACKUP_DATABASE = newKey();
	public final static String END_BACKUP_DATABASE = newKey();
	public final static String START_BACKUP_FILE = newKey();
	public final static String END_BACKUP_FILE = newKey();
	public final static String START_BACKUP_LOG = newKey();
	public final static String END_BACKUP_LOG = newKey();
	public final static String START_TRUNCATE_LOG = newKey();
	public final static String REMOVE_LOG_FILE = newKey();
	public final static String END_TRUNCATE_LOG = newKey();

	/**
	 * formatMessage then uses the default locale.
	 */
	public MSExchangeRes() {
		super();
	}

	public MSExchangeRes(Locale locale) {
		super(locale);
	}

	/**
	 * Empty, so BaseRes.getMessage finds no pair and returns each key unchanged, its bare number
	 * string.
	 */
	private static final Object[][] contents = new Object[][]
			{
			};

	public final Object[][] getContents() {
		return contents;
	}
}
