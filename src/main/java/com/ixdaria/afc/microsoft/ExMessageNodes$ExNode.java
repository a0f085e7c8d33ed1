package com.ixdaria.afc.microsoft;

/**
 * A domain, store or mailbox node, known by its path without the storage prefix.
 */
public class ExMessageNodes$ExNode extends ExMessageNodes$Node
{
	private final String sDomain;
	private final String sPath;
	private final String sType;
	private final boolean bDir;

	public ExMessageNodes$ExNode(ExMessageNodes owner, String domain, String path, String type, boolean is_dir) {
		super(owner);
		sDomain = domain;
		sPath = path;
		sType = type;
		bDir = is_dir;
	}

	public String getType() {
		return sType;
	}

	public boolean isDir() {
		return bDir;
	}

	public String getPath() {
		return sPath;
	}
}
