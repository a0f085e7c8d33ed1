/*
 * Abstract base for the nodes held in an ExMessageNodes list. It keeps the owning list and defines
 * the type tags used both as node kinds and, for the two store tags, as path segments; subclasses
 * report the type, directory flag and path.
 */
package com.ixdaria.afc.microsoft;

public abstract class ExMessageNodes$Node
{
	public final static String DOMAIN_TYPE = "DOMAIN_TYPE";
	public final static String MAILBOX_STORE_TYPE = "MBX";
	public final static String PUBLIC_FOLDER_STORE_TYPE = "Public Folders";
	public final static String MAILBOX_TYPE = "USER_TYPE";
	public final static String SYS_FOLDER_TYPE = "SYS_FOLDER_TYPE";
	public final static String USR_ITEM_TYPE = "USR_ITEM_TYPE";
	public final static String PUBLIC_FILE_TYPE = "PUBLIC_FILE_TYPE";

	/**
	 * The owner is stored here but not read anywhere in this class.
	 */
	private final ExMessageNodes owner;

	public ExMessageNodes$Node(ExMessageNodes owner) {
		this.owner = owner;
	}

	public abstract String getType();

	public abstract boolean isDir();

	public abstract String getPath();
}
