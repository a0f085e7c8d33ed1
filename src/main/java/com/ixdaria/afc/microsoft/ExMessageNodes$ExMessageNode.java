/*
 * Exchange folder or item node, identified by a slash-separated path below the storage root and
 * carrying a user, an id and a content class. The folder-kind checks share one lazily resolved
 * mailbox type: the first check works it out from the path and caches it, and later checks compare
 * against the cache. The type is looked up through the Exchange backup manager only for
 * four-segment paths whose second segment is the mailbox store marker; every other path resolves
 * to OTHERS. Junk detection looks at the last path segment instead, and nodes are ordered by their
 * path string.
 */
package com.ixdaria.afc.microsoft;

import unnamed.StringUtil;

/**
 * Mail node
 *
 */
public class ExMessageNodes$ExMessageNode extends ExMessageNodes$ExNode implements Comparable
{
	private final ExMessageNodes owner;

	public final static String INBOX = "INBOX";
	public final static String OUTBOX = "OUTBOX";
	public final static String CALENDAR = "CALENDAR";
	public final static String SENTBOX = "SENTBOX";
	public final static String CONTACTS = "CONTACTS";
	public final static String JOURNAL = "JOURNAL";
	public final static String DELETED_ITEMS = "DELETED_ITEMS";
	public final static String SENT_ITEMS = "SENT_ITEMS";
	public final static String TASKS = "TASKS";
	public final static String DRAFTS = "DRAFTS";
	public final static String NOTES = "NOTES";
	public final static String JUNKS = "JUNK";
	public final static String OTHERS = "OTHERS";

	private String sId;
	private String sContentClass;
	private String sUser;
	/**
	 * The empty string means the type is not resolved yet. If a lookup itself returns the empty
	 * string, the field stays unresolved and the next check asks again.
	 */
	private String sMailboxType;

	public ExMessageNodes$ExMessageNode(ExMessageNodes owner, String domain, String user, String type, String path, boolean is_dir, String id, String ctclass)
	{
		super(owner, domain, path, type, is_dir);

		this.owner = owner;
		
		sId = id;
		sContentClass = ctclass;
		sUser = user;
		sMailboxType = "";
	}

	public final String getUser() {
		return sUser;
	}

	public final String getId() {
		return sId;
	}

	public final String getContentClass() {
		return sContentClass;
	}

	public final boolean isInbox() throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
		boolean is_inbox = false;
		// Any of the is-checks fills the cache. For example, isInbox on a path that resolves to
		// CALENDAR returns false, and a following isCalendar returns true straight from the cache
		// without a second lookup.
		if (sMailboxType.equals("")) {
			String mailbox_type = getMailboxType(getPath());
			sMailboxType = mailbox_type;
			if (mailbox_type.equals(ExMessageNodes$ExMessageNode.INBOX))
				is_inbox = true;
		}
		else {
			if (sMailboxType.equals(ExMessageNodes$ExMessageNode.INBOX))
				is_inbox = true;
		}

		return is_inbox;
	}

	/**
	 * Every check below has the same structure as isInbox and differs only in the constant it
	 * compares against.
	 */
	public final boolean isOutbox() throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
		boolean is_outbox = false;
		if (sMailboxType.equals("")) {
			String mailbox_type = getMailboxType(getPath());
			sMailboxType = mailbox_type;
			if (mailbox_type.equals(ExMessageNodes$ExMessageNode.OUTBOX))
				is_outbox = true;
		}
		else {
			if (sMailboxType.equals(ExMessageNodes$ExMessageNode.OUTBOX))
				is_outbox = true;
		}

		return is_outbox;
	}

	public final boolean isJournal() throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
		boolean is_journal = false;
		if (sMailboxType.equals("")) {
			String mailbox_type = getMailboxType(getPath());
			sMailboxType = mailbox_type;
			if (mailbox_type.equals(ExMessageNodes$ExMessageNode.JOURNAL))
				is_journal = true;
		}
		else {
			if (sMailboxType.equals(ExMessageNodes$ExMessageNode.JOURNAL))
				is_journal = true;
		}

		return is_journal;
	}

	public final boolean isTasks() throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
		boolean is_tasks = false;
		if (sMailboxType.equals("")) {
			String mailbox_type = getMailboxType(getPath());
			sMailboxType = mailbox_type;
			if (mailbox_type.equals(ExMessageNodes$ExMessageNode.TASKS))
				is_tasks = true;
		}
		else {
			if (sMailboxType.equals(ExMessageNodes$ExMessageNode.TASKS)) {
				is_tasks = true;
			}
		}

		return is_tasks;
	}

	public final boolean isSentItem() throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
		boolean is_sent_item = false;
		if (sMailboxType.equals("")) {
			String mailbox_type = getMailboxType(getPath());
			sMailboxType = mailbox_type;
			if (mailbox_type.equals(ExMessageNodes$ExMessageNode.SENT_ITEMS))
				is_sent_item = true;
		}
		else {
			if (sMailboxType.equals(ExMessageNodes$ExMessageNode.SENT_ITEMS))
				is_sent_item = true;
		}

		return is_sent_item;
	}

	public final boolean isCalendar() throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
		boolean is_calendar = false;
		if (sMailboxType.equals("")) {
			String mailbox_type = getMailboxType(getPath());
			sMailboxType = mailbox_type;
			if (mailbox_type.equals(ExMessageNodes$ExMessageNode.CALENDAR))
				is_calendar = true;
		}
		else {
			if (sMailboxType.equals(ExMessageNodes$ExMessageNode.CALENDAR))
				is_calendar = true;
		}

		return is_calendar;
	}

	public final boolean isContact() throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
		boolean is_contact = false;
		if (sMailboxType.equals("")) {
			String mailbox_type = getMailboxType(getPath());
			sMailboxType = mailbox_type;
			if (mailbox_type.equals(ExMessageNodes$ExMessageNode.CONTACTS))
				is_contact = true;
		}
		else {
			if (sMailboxType.equals(ExMessageNodes$ExMessageNode.CONTACTS))
				is_contact = true;
		}

		return is_contact;
	}

	public final boolean isDeletedItem() throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
		boolean is_deleted_item = false;
		if (sMailboxType.equals("")) {
			String mailbox_type = getMailboxType(getPath());
			sMailboxType = mailbox_type;
			if (mailbox_type.equals(ExMessageNodes$ExMessageNode.DELETED_ITEMS))
				is_deleted_item = true;
		}
		else {
			if (sMailboxType.equals(ExMessageNodes$ExMessageNode.DELETED_ITEMS))
				is_deleted_item = true;
		}

		return is_deleted_item;
	}

	public final boolean isDraft() throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
		boolean is_draft = false;
		if (sMailboxType.equals("")) {
			String mailbox_type = getMailboxType(getPath());
			sMailboxType = mailbox_type;
			if (mailbox_type.equals(ExMessageNodes$ExMessageNode.DRAFTS))
				is_draft = true;
		}
		else {
			if (sMailboxType.equals(ExMessageNodes$ExMessageNode.DRAFTS))
				is_draft = true;
		}

		return is_draft;
	}

	/**
	 * NOTES is compared as the literal value "NOTES"; JUNK and OTHERS have no cached-type check of
	 * their own.
	 */
	public final boolean isNote() throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
		boolean is_note = false;
		if (sMailboxType.equals("")) {
			String mailbox_type = getMailboxType(getPath());
			sMailboxType = mailbox_type;
			if (mailbox_type.equals(ExMessageNodes$ExMessageNode.NOTES))
				is_note = true;
		}
		else {
			if (sMailboxType.equals(ExMessageNodes$ExMessageNode.NOTES))
				is_note = true;
		}

		return is_note;
	}

	/**
	 * This ignores the cached type and the backup manager. It compares the text after the last
	 * slash exactly and case-sensitively with three folder names; for example, dom/MBX/user1/junk
	 * e-mail gives true, and a path without a slash gives false.
	 */
	public final boolean isJunkMailbox() {
		boolean is_junk_mailbox = false;
		String sPath = getPath();
		int slash_index = sPath.lastIndexOf('/');
		if (slash_index == -1)
			return is_junk_mailbox;
		String sMailboxName = sPath.substring(slash_index + 1, sPath.length());

		if ("junk e-mail".equals(sMailboxName) || "垃圾郵件".equals(sMailboxName) || "垃圾邮件".equals(sMailboxName)) {
			is_junk_mailbox = true;
		}

		return is_junk_mailbox;
	}

	public final String toString() {
		return getPath();
	}

	/**
	 * A null argument compares as equal. Any object that is not an ExMessageNodes$ExMessageNode
	 * raises ClassCastException. Otherwise the order is String.compareTo on the two paths.
	 */
	public final int compareTo(Object obj) {
		if (obj == null)
			return 0;
		ExMessageNodes$ExNode node = (ExMessageNodes$ExMessageNode)obj;
		return getPath().compareTo(node.getPath());
	}

	private final String getMailboxType(String path) throws MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
		String sMailboxType = "";
		System.out.println(path);
		// For example, dom/MBX/user1/Inbox splits into four segments with MBX second. The lookup
		// then gets the header prefix plus the full path, and the prefix plus dom/MBX/user1 as the
		// base path.
		String[] folders = StringUtil.split(path, String.valueOf('/'));
		if (folders.length == 4) {
			if (folders[1].equals(ExMessageNodes$Node.MAILBOX_STORE_TYPE)) {
				String sBasePath = ExMessageNodes.sHeaderPath + folders[0] + '/' + folders[1] + '/' + folders[2];			
				// Each lookup builds a new event object with no listeners attached, and
				// getInstance may throw either declared exception.
				MSExchangeMessageBackupManager backup_manager = MSExchangeMessageBackupManager.getInstance(new MSExchangeMessageBackupEvent());
				sMailboxType = backup_manager.getMailboxType(ExMessageNodes.sHeaderPath + path, sBasePath);
			}
			else {
				sMailboxType = ExMessageNodes$ExMessageNode.OTHERS;
			}
		}
		else {
			sMailboxType = ExMessageNodes$ExMessageNode.OTHERS;
		}
		return sMailboxType;
	}
}
