/*
 * Abstract base for Notes and Domino backup access, backed by a native library that is loaded once
 * when the class is initialised. Subclasses supply the abstract operations; the native methods
 * come in Notes and Domino pairs. The static factories build the matching subclass and throw if
 * that product's native application directory comes back as the empty string. The final helpers
 * sit on top of the abstract methods: they find notes.ini in the data directory, pass a quoted
 * placeholder user to the listing and log-copy calls, and turn a relative transaction log path
 * into an absolute one.
 */
package com.ixdaria.afc.lotus;

import java.io.File;

import unnamed.DominoInstance;
import unnamed.DominoNotInstalledException;
import unnamed.FileNode;
import unnamed.NotesInstance;
import unnamed.NotesNotInstalledException;
import unnamed.Platform;
import unnamed.StringUtil;

public abstract class LotusBackupManager {
	static {
		try {
			// This runs during static initialisation, so a load failure stops initialisation of
			// the whole class.
			System.loadLibrary("LotusJNI");
		} catch (java.lang.SecurityException e) {
			System.err
					.println("[SecurityException] Unable to load LotusJNI.dll or LotusJNI.so");
			// Each error is logged to stderr and then rethrown; after that, later uses of the
			// class in the same JVM fail with NoClassDefFoundError.
			throw e;
		} catch (java.lang.UnsatisfiedLinkError e) {
			System.err
					.println("[UnsatisfiedLinkError] Unable to load LotusJNI.dll or LotusJNI.so");
			throw e;
		}
	}

	// -------------------------------------------------------------------------
	// Abstract methods
	// -------------------------------------------------------------------------
	public abstract String getDataDir();

	public abstract String getAppDir();

	public abstract FileNode[] listFileNodes(String user, String passwd);

	public abstract String backupDatabase(String src, String dest);

	public abstract String copyLogFile(String user, String passwd,
			String logName, long beginSENum);

	public abstract String spoolArchiveLogs(String user, String passwd);

	public abstract String getEnvironmentValue(String envar);

	// -------------------------------------------------------------------------
	// Native methods
	// -------------------------------------------------------------------------
	public native static String getNotesAppDir();

	public native String getNotesDataDir();

	public native static String getDominoAppDir();

	public native String getDominoDataDir();

	public native String[] listNotesFiles(String user, String passwd);

	public native String[] listDominoFiles(String user, String passwd);

	public native String backupNotesDB(String src, String dest);

	public native String backupDominoDB(String src, String dest);

	public native String copyNotesFile(String user, String passwd, String logName);

	public native String copyDominoFile(String user, String passwd,
			String logName);

	public native String spoolNotesArchiveLogs(String user, String passwd);

	public native String spoolDominoArchiveLogs(String user, String passwd);

	public native String getNotesEnvironmentString(String envar);

	public native String getDominoEnvironmentString(String envar);

	// -------------------------------------------------------------------------
	// Instance and installation methods
	// -------------------------------------------------------------------------
	/**
	 * Return the IBM Notes instance.
	 */
	public final static LotusBackupManager getNotesInstance()
			throws NotesNotInstalledException {
		// Installation is decided only by the native application directory lookup in
		// isNotesInstalled.
		NotesInstance inst = new NotesInstance();
		if (!LotusBackupManager.isNotesInstalled()) {
			throw new NotesNotInstalledException();
		}
		return inst;
	}

	public final static LotusBackupManager getDominoInstance()
			throws DominoNotInstalledException {
		// Check if IBMDomino is installed.
		DominoInstance inst = new DominoInstance();
		if (!LotusBackupManager.isDominoInstalled()) {
			throw new DominoNotInstalledException();
		}
		return inst;
	}

	/**
	 * Check if IBM Notes is installed or not.
	 * 
	 * @return true if it is installed
	 */
	public final static boolean isNotesInstalled() {
		// Only the exact empty string means not installed; any other return value counts as
		// installed, including null, because "".equals(null) is false.
		return !"".equals(LotusBackupManager.getNotesAppDir());
	}

	/**
	 * Check if IBM Domino is installed or not.
	 * 
	 * @return true if it is installed
	 */
	public final static boolean isDominoInstalled() {
		// The Domino check follows the same rule as the Notes check, using the Domino application
		// directory.
		return !"".equals(LotusBackupManager.getDominoAppDir());
	}

	/**
	 * Return the path of the notes.ini.
	 * 
	 * @return absolute path of notes.ini, or null if it is not found
	 */
	public final String findNotesIni() {
		// The data directory comes from the subclass. If it names a missing or unreadable
		// directory, listFiles returns null, the loop never runs, and the method returns null.
		String sDir = getDataDir();
		File file = new File(sDir);
		File[] files = file.listFiles();

		String sFilePath = null;
		for (int i = 0; (files != null) && (i < files.length); i++) {
			file = files[i];
			// Names are compared case-insensitively, and the first match in listing order wins;
			// for example, NOTES.INI is accepted.
			if ("notes.ini".equalsIgnoreCase(file.getName())) {
				sFilePath = file.getAbsolutePath();
				break;
			}
		}
		return sFilePath;
	}

	/**
	 * List the database files.
	 * 
	 * @return an array of FileNode objects.
	 */
	public final FileNode[] listDatabaseFiles(String passwd) {
		// The user argument is a two-character string of double quotes, not an empty string, and
		// it is passed to the subclass as the user name.
		return this.listFileNodes("\"\"", passwd);
	}

	/**
	 * Copy the transaction log.
	 */
	public final String copyDatabaseLog(String passwd, String logName,
			long beginSENum) {
		// The log copy passes the same two-quote user placeholder as listDatabaseFiles.
		return copyLogFile("\"\"", passwd, logName, beginSENum);
	}

	/**
	 * Get the transaction log path; a relative path is resolved against the
	 * application directory.
	 */
	public final String getTranslogPath() {
		// A null or empty value is returned unchanged, without being resolved.
		String sDir = this.getEnvironmentValue("TRANSLOG_Path");
		if (sDir != null && !sDir.equals("")) {
			if (Platform.isWindows) {
				// On Windows, a value counts as relative only if it has no colon and does not
				// start with a UNC double backslash. For example, app dir C:\Domino\ with value
				// logdir becomes C:\Domino\logdir, once the trailing separator is trimmed and
				// exactly one is put back.
				if ((sDir.indexOf(":") == -1) && (!sDir.startsWith("\\\\"))) {
					sDir = StringUtil.trimTrailing(this.getAppDir(), File.separator)
							+ File.separator + sDir;
				}
			} else {
				// On other platforms, only a leading slash marks the value as absolute; anything
				// else is appended to the trimmed application directory.
				if (!sDir.startsWith("/")) {
					sDir = StringUtil.trimTrailing(this.getAppDir(), File.separator)
							+ File.separator + sDir;
				}
			}
		}
		return sDir;
	}
}
