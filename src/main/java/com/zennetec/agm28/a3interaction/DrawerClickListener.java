/*
 * Toggles the given SlidingDrawer on each click by reading its opened flag, and does nothing while
 * its locked flag is set.
 */
package com.zennetec.agm28.a3interaction;

import android.view.View;

class DrawerClickListener implements View.OnClickListener {

	final SlidingDrawer drawer;

	DrawerClickListener(SlidingDrawer drawer) {
		this.drawer = drawer;
	}

	public void onClick(View viewHandle) {
		if (drawer.locked)
			return;
		else if (drawer.opened) {
			drawer.close();
		} else {
			drawer.open();
		}
	}

}
