/*
 * Declares one no-argument void callback, onPanelChange, for implementers.
 */
package com.zennetec.agm28.a3interaction;

public interface PanelChangeListener {
	
	void onPanelChange();	
}
