package com.ixdaria.afc.microsoft;

import unnamed.ErrorEvent;

/**
 * Adapter for Exchange Server Backup Listener.
 */
public abstract class MSExchangeBackupEvent$Adapter implements MSExchangeBackupEvent$Listener {
	/**
	 * Default constructor
	 */
	public MSExchangeBackupEvent$Adapter() {
	}

	/**
	 * Do information tasks
	 * 
	 * @param evt
	 *            information to show
	 */
	public void doInfo(ErrorEvent evt) {
	}

	/**
	 * Do warning task
	 * 
	 * @param evt
	 *            warning message to show
	 */
	public void doWarn(ErrorEvent evt) {
	}

	/**
	 * Do error tasks
	 * 
	 * @param evt
	 *            error message to show
	 */
	public void doError(ErrorEvent evt) {
	}
}
