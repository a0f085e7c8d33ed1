package com.ixdaria.afc.microsoft;

import java.util.EventListener;

import unnamed.ErrorEvent;

/**
 * Exchange Server Backup Listener.
 */
public interface MSExchangeBackupEvent$Listener extends EventListener {
	/**
	 * Do information tasks
	 * 
	 * @param evt
	 *            information message to show
	 */
	public void doInfo(ErrorEvent evt);

	/**
	 * Do warning tasks
	 * 
	 * @param evt
	 *            warning message to show
	 */
	public void doWarn(ErrorEvent evt);

	/**
	 * Do error tasks
	 * 
	 * @param evt
	 *            error message to show
	 */
	public void doError(ErrorEvent evt);
}
