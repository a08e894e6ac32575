/*
 * Declares two no-argument callbacks, onOpenStart and onCloseStart, for implementers.
 */
package com.zennetec.agm28.a3interaction;

public interface DrawerStateListener {

	public void onOpenStart();

	public void onCloseStart();
}
