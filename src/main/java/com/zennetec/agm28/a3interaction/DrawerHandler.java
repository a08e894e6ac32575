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
		// Only what == 1000 is handled; other messages are ignored.
		switch (m.what) {
		// 1000: siguiente paso de la animacion
		case 1000:
			drawer.doAnimation();
			break;
		}
	}
}
