/*
 * Declares one no-argument void method, onAction, that implementers supply.
 */
package com.zennetec.agm28.a3interaction;

public interface Callback {
	
	public void onAction();	
}
