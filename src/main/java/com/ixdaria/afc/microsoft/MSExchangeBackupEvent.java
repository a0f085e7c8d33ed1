package com.ixdaria.afc.microsoft;

import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.ErrorEvent;
import unnamed.EventSource;

/**
 * Exchange Server Backup Event.
 */
public class MSExchangeBackupEvent implements EventSource {
	/**
	 * One resource shared by all event sources; every start and end message is formatted through
	 * it.
	 */
	private static final MSExchangeRes MSEXCHANGE_RES = new MSExchangeRes();

	/**
	 * Store event listeners
	 */
	private LinkedList llListeners;

	/**
	 * Default constructor
	 */
	public MSExchangeBackupEvent() {
		// Raw list; each entry must implement MSExchangeBackupEvent$Listener, or firing throws
		// ClassCastException.
		llListeners = new LinkedList();
	}

	/**
	 * Fire Info event.
	 * 
	 * @param msg
	 *            message
	 */
	public final void fireInfoEvent(Object msg) {
		// Listeners run in insertion order on the calling thread. One that throws stops delivery
		// to the rest, and adding or removing a listener during delivery makes the iterator throw
		// ConcurrentModificationException.
		ErrorEvent evt = new ErrorEvent(this, msg);
		Iterator it = llListeners.iterator();
		while (it.hasNext()) {
			((MSExchangeBackupEvent$Listener) it.next()).doInfo(evt);
		}
	}

	/**
	 * Fire warning event.
	 * 
	 * @param msg
	 *            message
	 */
	public final void fireWarnEvent(Object msg) {
		// Same delivery rules as fireInfoEvent, calling doWarn.
		ErrorEvent evt = new ErrorEvent(this, msg);
		Iterator it = llListeners.iterator();
		while (it.hasNext()) {
			((MSExchangeBackupEvent$Listener) it.next()).doWarn(evt);
		}
	}

	/**
	 * Fire error event.
	 * 
	 * @param msg
	 *            message
	 */
	public final void fireErrorEvent(Object msg) {
		// Same delivery rules as fireInfoEvent, calling doError.
		ErrorEvent evt = new ErrorEvent(this, msg);
		Iterator it = llListeners.iterator();
		while (it.hasNext()) {
			((MSExchangeBackupEvent$Listener) it.next()).doError(evt);
		}
	}

	/**
	 * Fire start backup event.
	 * 
	 * @param str String representation of the virtual server to backup.
	 */
	public final void fireStartBackupEvent(Object str) {
		// str must not be null; all start and end events go out at info level.
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.START_BACKUP, str.toString()));
	}

	/**
	 * Fire end backup event.
	 * 
	 * @param str String representation of the virtual server to backup.
	 */
	public final void fireEndBackupEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.END_BACKUP, str.toString()));
	}

	/**
	 * Fire start backup Ex Server event.
	 * 
	 * @param str String representation of the server to backup.
	 */
	public final void fireStartBackupServerEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.START_BACKUP_SERVER, str.toString()));
	}

	/**
	 * Fire end backup Ex Server event.
	 * 
	 * @param str String representation of the server to backup.
	 */
	public final void fireEndBackupServerEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.END_BACKUP_SERVER, str.toString()));
	}

	/**
	 * Fire start backup Ex Server service event.
	 * 
	 * @param str String representation of the service to backup.
	 */
	public final void fireStartBackupServiceEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.START_BACKUP_SERVICE, str.toString()));
	}

	/**
	 * Fire end backup Ex Server service event.
	 * 
	 * @param str String representation of the service to backup.
	 */
	public final void fireEndBackupServiceEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.END_BACKUP_SERVICE, str.toString()));
	}

	/**
	 * Fire start backup Ex Storage Group event.
	 * 
	 * @param str String representation of the storage group to backup.
	 */
	public final void fireStartBackupStorageGroupEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.START_BACKUP_STORAGE_GROUP, str.toString()));
	}

	/**
	 * Fire end backup Ex Storage Group event.
	 * 
	 * @param str String representation of the storage group to backup.
	 */
	public final void fireEndBackupStorageGroupEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.END_BACKUP_STORAGE_GROUP, str.toString()));
	}

	/**
	 * Fire start backup Ex database event.
	 * 
	 * @param str String representation of the database to backup.
	 */
	public final void fireStartBackupDatabaseEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.START_BACKUP_DATABASE, str.toString()));
	}

	/**
	 * Fire end backup Ex database event.
	 * 
	 * @param str String representation of the database to backup.
	 */
	public final void fireEndBackupDatabaseEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.END_BACKUP_DATABASE, str.toString()));
	}

	/**
	 * Fire start backup file event.
	 * 
	 * @param str String representation of the file to backup.
	 */
	public final void fireStartBackupFileEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.START_BACKUP_FILE, str.toString()));
	}

	/**
	 * Fire end backup file event.
	 * 
	 * @param str String representation of the file to backup.
	 */
	public final void fireEndBackupFileEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.END_BACKUP_FILE, str.toString()));
	}

	/**
	 * Fire backup Ex database log event.
	 * 
	 * @param str String representation of the database to backup.
	 */
	public final void fireStartBackupLogEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.START_BACKUP_LOG, str.toString()));
	}

	/**
	 * Fire backup Ex database log event.
	 * 
	 * @param str String representation of the database to backup.
	 */
	public final void fireEndBackupLogEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.END_BACKUP_LOG, str.toString()));
	}

	/**
	 * Fire start truncate log event.
	 * 
	 * @param str Extra info of the log file to be truncated.
	 */
	public final void fireStartTruncateLogEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.START_TRUNCATE_LOG, str.toString()));
	}

	/**
	 * Fire remove Ex log file event.
	 * 
	 * @param str
	 *            Full path of the file to be removed.
	 */
	public final void fireRemoveLogFileEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.REMOVE_LOG_FILE, str.toString()));
	}

	/**
	 * Fire end truncate log event.
	 * 
	 * @param str Extra info of the log file that was truncated.
	 */
	public final void fireEndTruncateLogEvent(Object str) {
		fireInfoEvent(MSEXCHANGE_RES.formatMessage(MSExchangeRes.END_TRUNCATE_LOG, str.toString()));
	}

	/**
	 * Add listener to the listeners
	 * <p/>
	 * 
	 * @param lsnr
	 *            MSExchangeBackupEvent$Listener to add.
	 */
	public final void addListener(EventListener lsnr) {
		// Any EventListener is accepted here, but only Listener instances survive firing.
		// Duplicates are kept and notified once per entry.
		llListeners.add(lsnr);
	}

	/**
	 * Remove listener from the listeners
	 * <p/>
	 * 
	 * @param lsnr
	 *            MSExchangeBackupEvent$Listener to remove.
	 */
	public final void removeListener(EventListener lsnr) {
		// Removes only the first equal entry.
		llListeners.remove(lsnr);
	}

	/**
	 * Remove all the listeners from listeners.
	 */
	public final void removeAllListeners() {
		llListeners.clear();
	}
}
