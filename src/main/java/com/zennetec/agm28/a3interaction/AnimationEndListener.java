/*
 * Declares one no-argument void callback, onAnimationEnd, for implementers to supply.
 */
package com.zennetec.agm28.a3interaction;

public interface AnimationEndListener {

	void onAnimationEnd();
}
