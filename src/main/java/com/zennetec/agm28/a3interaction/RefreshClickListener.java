package com.zennetec.agm28.a3interaction;

import android.view.View;

/**
 * A click starts a refresh unless the list is already refreshing, then immediately calls
 * onRefreshComplete.
 */
class RefreshClickListener implements View.OnClickListener {

	final PullToRefreshListView listView;

	RefreshClickListener(PullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		if(listView.state != PullToRefreshListView.REFRESHING) {
			listView.refresh();
			listView.onRefreshComplete();
		}
	}

}
