package com.zennetec.agm28.a3interaction;

import android.view.View;

/**
 * A click starts a refresh unless the list is in state 4, then immediately calls
 * onRefreshComplete.
 */
class RefreshClickListener implements View.OnClickListener {

	final PullToRefreshListView listView;

	RefreshClickListener(PullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		// 4: estado de refresco en curso
		if(listView.state != 4) {
			listView.refresh();
			listView.onRefreshComplete();
		}
	}

}
