/*
 * Keeps a message's sender, To, Cc, Bcc, subject and attachment flag alongside the fields its
 * parent node holds. All of them are set once in the constructor and are only read back through
 * the final getters.
 */
package com.ixdaria.afc.microsoft;

/**
 * A message, with the header fields shown for it.
 */
public class ExMessageNodes$ExMessageMailNode extends ExMessageNodes$ExMessageNode
{
	private final String sSender;
	private final String sTo;
	private final String sCc;
	private final String sBcc;
	private final String sSubject;
	private final boolean bAttachment;

	public ExMessageNodes$ExMessageMailNode(ExMessageNodes owner, String domain, String user, String type, String path, boolean is_dir, String id, String ctclass,
										  String sender, String to, String cc, String bcc, String subject, boolean has_attachment)
	{
		// The first eight arguments pass unchanged to the parent node.
		super(owner, domain, user, type, path, is_dir, id, ctclass);
		sSender = sender;
		sTo = to;
		sCc = cc;
		sBcc = bcc;
		sSubject = subject;
		bAttachment = has_attachment;
	}

	public final String getSender() {
		return sSender;
	}

	public final String getTo() {
		return sTo;
	}

	public final String getCc() {
		return sCc;
	}

	public final String getBcc() {
		return sBcc;
	}

	public final String getSubject() {
		return sSubject;
	}

	public final boolean hasAttachment() {
		return bAttachment;
	}
}
