/*
 * Growable list of nodes that describes an Exchange tree: domains, store folders, mailboxes,
 * folders and message items. Incoming item paths must start with the storage prefix, which is cut
 * off by length before the node is stored; a shorter string throws
 * StringIndexOutOfBoundsException. Mailbox paths take the form domain/MBX/user, and folder nodes
 * are typed by how deep their path is.
 */
package com.ixdaria.afc.microsoft;

import java.util.Vector;

import unnamed.StringUtil;

public class ExMessageNodes extends Vector
{
	/**
	 * The default constructor uses this as both the initial capacity and the growth step; the
	 * sized constructor uses its argument for both.
	 */
	final static int INIT_SIZE = 64;

	/**
	 * This prefix is cut from incoming paths, and ExMessageNodes$ExMessageNode adds it back when
	 * it resolves mailbox types.
	 */
	public final static String sHeaderPath = "file://./backofficestorage/";

	public ExMessageNodes() {
		super(INIT_SIZE, INIT_SIZE);

		try {
			jbInit();
		}
		catch(Exception x) {
			x.printStackTrace();
		}
	}

	public ExMessageNodes(int size) {
		super(size, size);
	}

	public final void addNode(String domain_name, String user_name) throws MSExMessageExpt
	{
		// With no user name, a domain node is added whose path is the domain name itself; if the
		// domain is also missing, the method throws instead.
		if (user_name == null || "".equals(user_name))
		{
			if (domain_name == null || "".equals(domain_name)) {
				System.out.println("[Error]Fail to add Node!");
				throw new MSExMessageExpt("[ExMessageNodes.addNode]Fail to add null Node");
			}
			add(new ExMessageNodes$ExNode(this, domain_name, domain_name, ExMessageNodes$Node.DOMAIN_TYPE, true));
			return;
		}
		
		/** Make sure the domain-name matches with the username
		 * 
		 */
		String sUserName = user_name.substring(0, user_name.lastIndexOf('@'));
		String sUserDomain = user_name.substring(user_name.lastIndexOf('@') + 1, user_name.length());
		if (sUserDomain.equals(domain_name)) {
			String sUserPath = domain_name + "/" + 
			   				   ExMessageNodes$Node.MAILBOX_STORE_TYPE + "/" +
							   sUserName;
			add(new ExMessageNodes$ExNode(this, domain_name, sUserPath, ExMessageNodes$Node.MAILBOX_TYPE, true));
		}
	}

	public final void addTypeNode(String domain_name)
	{
		// Two store nodes are added per domain, domain/MBX and domain/Public Folders.
		String sTypePath = domain_name + "/" + 
			   			   ExMessageNodes$Node.MAILBOX_STORE_TYPE;
		add(new ExMessageNodes$ExNode(this, domain_name, sTypePath, ExMessageNodes$Node.MAILBOX_STORE_TYPE, true));

		sTypePath = domain_name + "/" +
				    ExMessageNodes$Node.PUBLIC_FOLDER_STORE_TYPE;
		add(new ExMessageNodes$ExNode(this, domain_name, sTypePath, ExMessageNodes$Node.PUBLIC_FOLDER_STORE_TYPE, true));
	}

	public final void addPublicNode(String domain, String path, boolean is_dir, String id, String ctclass)
	{
		int size = sHeaderPath.length();
		path = path.substring(size);
		// Public folder nodes get an empty user.
		add(new ExMessageNodes$ExMessageNode(this, domain, "", ExMessageNodes$Node.PUBLIC_FILE_TYPE, path, is_dir, id, ctclass));
	}

	public final void addPublicMessageNode(String domain, String path, boolean is_dir, String id, String ctclass, String sender, String to, String cc, String bcc, String subject, boolean has_attachment)
	{
		int size = sHeaderPath.length();
		path = path.substring(size);
		add(new ExMessageNodes$ExMessageMailNode(this, domain, "", ExMessageNodes$Node.PUBLIC_FILE_TYPE, path, is_dir, id, ctclass, 
								  sender, to, cc, bcc, subject, has_attachment));		
	}
	
	public final void addNode(String domain, String user_name, String path, boolean is_dir, String id, String ctclass)
	{
		int size = sHeaderPath.length();
		path = path.substring(size);

		// This overload adds nothing for entries that are not directories.
		if (is_dir == true) {
			String sDirTypeName;
			ExMessageNodes$ExMessageNode folder;
		
			String[] temp = StringUtil.split(path, String.valueOf('/'));
			// A path such as dom/MBX/user1/Inbox has four segments with MBX second, so it becomes
			// a top-level mailbox folder typed SYS_FOLDER_TYPE; any other depth or store becomes
			// USR_ITEM_TYPE.
			if (temp.length == 4 && temp[1].equals(ExMessageNodes$Node.MAILBOX_STORE_TYPE)) {
				sDirTypeName = ExMessageNodes$Node.SYS_FOLDER_TYPE;
				folder = new ExMessageNodes$ExMessageNode(this, domain, user_name, sDirTypeName, path, is_dir, id, ctclass);
			} else {
				sDirTypeName = ExMessageNodes$Node.USR_ITEM_TYPE;
				folder = new ExMessageNodes$ExMessageNode(this, domain, user_name, sDirTypeName, path, is_dir, id, ctclass);
			}
			
			add(folder);			
		}
	}

	public final void addNode(String domain, String user, String path, boolean is_dir, String id, String ctclass,
							  String sender, String to, String cc, String bcc, String subject, boolean has_attachment)
	{
		int size = sHeaderPath.length();
		path = path.substring(size);
		// Mail item nodes are always typed USR_ITEM_TYPE, whatever is_dir says.
		add(new ExMessageNodes$ExMessageMailNode(this, domain, user, ExMessageNodes$Node.USR_ITEM_TYPE, path, is_dir, id, ctclass,
								  sender, to, cc, bcc, subject, has_attachment));
	}

	private final void jbInit()
	{
	}
}
