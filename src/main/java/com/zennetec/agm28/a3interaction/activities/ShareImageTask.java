/*
 * Shares the fragment's share text and the program's image URL through the hosting activity's
 * checkPostOnWall on a background thread. A progress dialog is shown in onPreExecute and dismissed
 * in onPostExecute.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zennetec.agm28.a3interaction.facebook.FacebookShareActivity;

class ShareImageTask extends AsyncTask<Void, Void, Void> {

	final ProgramDetailsFragment fragment;

	private Toast toast;

	public ShareImageTask(ProgramDetailsFragment fragment, Toast toast) {
		this.fragment = fragment;
		this.toast = toast;
	}

	/**
	 * The hosting activity has to be a FacebookShareActivity or the cast throws. A detached
	 * fragment yields a null activity, and the call then throws.
	 */
	protected Void shareImage(Void... none) {
		((FacebookShareActivity) fragment.getActivity()).checkPostOnWall(toast, fragment.buildShareText(), fragment.program.getImageUrl());
		return null;
	}

	protected void onShared(Void result) {
		ProgramDetailsFragment.dismissProgressDialog();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return shareImage(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onShared(result);
	}

	@Override
	protected void onPreExecute() {
		fragment.showProgressDialog(this);
	}
}
