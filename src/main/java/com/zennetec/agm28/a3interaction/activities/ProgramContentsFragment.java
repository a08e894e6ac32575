/*
 * Shows a program's content history in a PullToRefreshListView, fetched through ApiService.
 * loadHistory starts the service with the program id. The result comes back as a
 * GET_HISTORY_ACTION broadcast, which refreshReceiver passes to showHistory before closing the
 * loading dialog and the refresh indicator. The receiver is registered only between onResume and
 * onPause, and the loading dialog and its timeout handler are static, so all instances share them.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.Callback;
import com.zennetec.agm28.a3interaction.PullToRefreshListView;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.adapters.ContentsListAdapter;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.services.ApiService;
import com.zennetec.agm28.a3interaction.services.ServiceAction;

import java.util.List;

@SuppressLint("ValidFragment")
public class ProgramContentsFragment extends SherlockFragment {
	
	// Closes the loading dialog once the timeout message arrives
	private static Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeLoading();
		}
	};

	/**
	 * Static and shared with closeLoading, which clears it after dismissing.
	 */
	private static Dialog loadingDialog;

	PullToRefreshListView historyList;
	/**
	 * The last list received, kept so that onResume can show it again.
	 */
	List<BaseContentADTO> history;
	ProgramADTO program;

	private void showLoading(AsyncTask<Void, Void, Void> task) {
		AppLog.logDebug("ProgramDetailsFragment", "show");
		loadingDialog = AppUtils.showProgressDialog(getActivity(), task);
		// Removing the older timeout restarts the 15000 ms window for each new dialog, so an
		// earlier timeout cannot close it early.
		timeoutHandler.removeMessages(0);
		timeoutHandler.sendEmptyMessageDelayed(0, 15000);
	}

	static void closeLoading() {
		AppLog.logDebug("ProgramDetailsFragment", "close");
		AppUtils.dismissProgressDialog(loadingDialog);
		loadingDialog = null;
	}


	/**
	 * A null refreshTime marks the first load and shows the progress dialog. Pull-to-refresh and
	 * onResume pass 0L, which loads without the dialog.
	 */
	public void loadHistory(Long refreshTime) {
		Intent intent = new Intent(SpecificAppInstance.getInstance().getApplicationContext(), ApiService.class);
		intent.putExtra("EXTRA_ACTION", ServiceAction.GET_HISTORY_ACTION);
		intent.putExtra("EXTRA_DATA", program.getId());
		// A Long argument resolves to the Serializable overload of putExtra, so a null refreshTime
		// is sent as a null extra instead of being unboxed.
		intent.putExtra("EXTRA_TIME", refreshTime);
		getActivity().startService(intent);
		if (refreshTime == null) {
			showLoading(null);
		}
	}

	public void showHistory(List<BaseContentADTO> contents) {
		// The list is looked up in the activity's view hierarchy, so the fragment view must
		// already be attached.
		historyList = (PullToRefreshListView) getActivity().findViewById(R.id.history_list);
		historyList.setOnRefreshListener(new Callback() {

			@Override
			public void onAction() {
				// A pull or a header tap reloads with 0L, so no dialog appears. The header stays
				// in REFRESHING until refreshReceiver calls onRefreshComplete.
				loadHistory(0L);
			}
		});
		// A new adapter is built and set on every result, replacing the previous one.
		ContentsListAdapter adapter = new ContentsListAdapter(getActivity(), contents, program);
		historyList.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contents_list, container, false);
		// The program comes from the host activity's intent and must be set before loadHistory,
		// which reads its id.
		program = (ProgramADTO) getActivity().getIntent().getSerializableExtra("EXTRA_PROGRAM");
		loadHistory(null);
		return view;
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null payload keeps the list already shown. The loading dialog and the refresh
			// indicator (once a list was shown) are closed in both cases.
			history = (List<BaseContentADTO>) intent.getSerializableExtra("EXTRA_DATA");
			if (history != null) {
				showHistory(history);
			}
			closeLoading();
			if (historyList != null) {
				historyList.onRefreshComplete();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with registerReceiver in onResume, so results arrive only while the fragment is
		// resumed.
		getActivity().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume asks for fresh history without the dialog. Any list already received is
		// shown again straight away.
		loadHistory(0L);
		// Filters on the same action constant the request was sent with, so only history results
		// reach refreshReceiver.
		getActivity().registerReceiver(refreshReceiver, new IntentFilter(ServiceAction.GET_HISTORY_ACTION.getIntentAction()));
		if (history != null) {
			showHistory(history);
		}
	}

}
