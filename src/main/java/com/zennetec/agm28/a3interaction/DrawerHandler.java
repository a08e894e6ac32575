package com.zennetec.agm28.a3interaction;

import android.os.Handler;
import android.os.Message;

class DrawerHandler extends Handler {
	final SlidingDrawer drawer;

	DrawerHandler(SlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void handleMessage(Message m) {
		// Only MSG_ANIMATE is handled; other messages are ignored.
		switch (m.what) {
		case SlidingDrawer.MSG_ANIMATE:
			drawer.doAnimation();
			break;
		}
	}
}
