/*
 * Lists the user's programs and lets each one be followed or unfollowed, saving those choices
 * after a short delay. onStart runs ProgramsLoadTask and onResume asks ApiService for
 * GET_PROGRAMS_ACTION. showPrograms binds a list to the ListView, and tapping a row opens
 * ProgramDetailsFragmentActivity with the tapped item. A toggle tap updates the subscription flags
 * in ListCache's settings list and restarts the static timer, which runs SaveSettingsTask about
 * one second later; onPause saves at once if that timer is still pending. The progress dialog and
 * its 15-second auto-close handler are static and shared by all instances.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.Analytics;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.ListCache;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.SaveSettingsTask;
import com.zennetec.agm28.a3interaction.adapters.UserProgramsAdapter;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.services.ApiService;
import com.zennetec.agm28.a3interaction.services.ServiceAction;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProgramsListFragmentActivity extends BaseFragmentActivity {

	/**
	 * Every SaveSettingsTask this activity starts reuses this toast; onCreate creates it with
	 * empty text.
	 */
	Toast toast;

	/**
	 * Static, so each showProgress replaces the dialog that hideProgress will dismiss, even across
	 * instances.
	 */
	private static Dialog progressDialog;
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
		}
	};

	/**
	 * Static and shared by all instances. Non-null means a save is still pending, and both onPause
	 * and each toggle check this before cancelling it.
	 */
	static Timer timer;
	int elapsedSeconds;
	private final int maxSeconds = 2;

	/**
	 * Debounces saves. With elapsed 0, the tick at 0 ms moves elapsedSeconds to 1 and the tick at
	 * about 1000 ms moves it to 2, which reaches maxSeconds, so the timer is cancelled and
	 * SaveSettingsTask runs once. Callers cancel any earlier timer first, so rapid toggles produce
	 * a single save about a second after the last one.
	 */
	private void startCountdown(int elapsed) {
		// start counting
		elapsedSeconds = elapsed;

		timer = new Timer();

		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {

				// Post-increment: cont logs the count from before this tick.
				int cont = elapsedSeconds++;
				AppLog.logInfo(BaseFragmentActivity.class.getSimpleName(),
						"cont=" + cont);
				if (elapsedSeconds >= maxSeconds) {
					AppLog.logInfo(BaseFragmentActivity.class.getSimpleName(),
							"cont=" + "maxTime");
					// The timer is reset and nulled before the save starts, so a later onPause
					// sees nothing pending and does not start a second save.
					elapsedSeconds = 0;
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					// ejecutar el servicio
					new SaveSettingsTask(toast, getString(R.string.settings_saved),
							getString(R.string.settings_saved_error),
							(SpecificAppInstance) getApplication())
							.execute((Void) null);
				}

			}
		}, 0, 1000);

	}

	void showProgress(AsyncTask<Void, Void, Void> load) {
		AppLog.logDebug(BaseFragmentActivity.class.getSimpleName(), "show");
		progressDialog = AppUtils.showProgressDialog(this, load);
		// After 15000 ms the shared handler dismisses the dialog, whether or not the load has
		// finished. An earlier show's timeout is dropped, so it cannot close this dialog early.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 15000); // automatic close in 15s
	}

	/**
	 * Static so the static handler can call it; it dismisses whatever dialog the most recent
	 * showProgress stored.
	 */
	static void hideProgress() {
		AppLog.logDebug(BaseFragmentActivity.class.getSimpleName(), "close");
		AppUtils.dismissProgressDialog(progressDialog);
	}

	List<UserProgramADTO> programs = null;

	/**
	 * A null or empty list leaves the ListView and its click listener unset. A click passes the
	 * tapped item as EXTRA_PROGRAM.
	 */
	void showPrograms(final List<UserProgramADTO> list) {

		if (list != null && list.size() > 0) {
			ListView listView = (ListView) findViewById(R.id.programs_list);
			// Kept in the adapter field so onDestroy can notify it.
			adapter = new UserProgramsAdapter(this, list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					AppLog.logInfo(
							BaseFragmentActivity.class.getSimpleName(),
							"Programa="
									+ list.get(position).getName());
					// position indexes the same list given to the adapter, so the extra carries
					// the tapped program.
					Intent myIntent = new Intent(getApplicationContext(),
							ProgramDetailsFragmentActivity.class);
					myIntent.putExtra("EXTRA_PROGRAM",
							list.get(position));
					startActivity(myIntent);

				}
			});

		}
	}

	/**
	 * Asks ApiService for the program list. time is passed unchanged as EXTRA_TIME, including the
	 * null that onResume passes.
	 */
	public void loadPrograms(Long time) {
		Intent intent = new Intent(getApplicationContext(), ApiService.class);
		intent.putExtra("EXTRA_ACTION",
				ServiceAction.GET_PROGRAMS_ACTION);
		intent.putExtra("EXTRA_TIME", time);
		startService(intent);

	}

	@Override
	protected String[] getTrackingIds() {
		// Tracking ids for the base activity: the program list section followed by two empty
		// strings.
		return new String[] { AppState.programListSection, "", "" };
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new ProgramsLoadTask runs on each start, so returning to the screen loads again.
		ProgramsLoadTask pt = new ProgramsLoadTask(this);
		pt.execute((Void) null);
	}

	@Override
	public void onDestroy() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.ab_custom_text);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		Typeface customFont = Typeface.createFromAsset(getAssets(),
				"fonts/gothamMedium.ttf");
		TextView myTextView = (TextView) findViewById(R.id.mytext);
		myTextView.setText("LISTA DE PROGRAMAS");
		myTextView.setTypeface(customFont);

		setContentView(R.layout.programs_list);

		// Starts with empty text; SaveSettingsTask receives this toast along with the saved and
		// error strings.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	UserProgramsAdapter adapter;

	/**
	 * Handles a follow toggle. The view's tag must be an Integer holding the row's index into
	 * ListCache's settings list, and that list is looked up again for each write below.
	 */
	public void onClickToggleButton(View v) {

		int position = (Integer) v.getTag();

		UserProgramADTO program = ListCache.getSettings(getApplication()).get(position);

		String programName = program.getName();

		// Flips the selected state and tracks the matching unfollow or follow event with the
		// program's name.
		if (v.isSelected()) {

			v.setSelected(false);

			Analytics.trackContentEvent("Dejar de seguir", programName);

		} else {

			v.setSelected(true);

			Analytics.trackContentEvent("Seguir", programName);

		}

		// Cancelling a pending countdown means only the newest toggle schedules a save. The first
		// tick at 0 ms does not save, so the cache writes below land before the save that comes
		// roughly a second later.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		startCountdown(0);
		ListCache.getSettings(getApplication()).get(position).setSubscribed(v.isSelected());

		// Unfollowing also clears the broadcast subscription; following leaves it unchanged.
		if (!v.isSelected()) {
			ListCache.getSettings(getApplication()).get(position).setBroadcastSubscribed(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
		AppLog.logInfo(BaseFragmentActivity.class.getSimpleName(), "onPause");
		// A pending countdown means there are unsaved toggles, so it is cancelled and the save
		// runs now instead of waiting for the timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
			// ejecutar el servicio
			new SaveSettingsTask(toast, getString(R.string.settings_saved),
					getString(R.string.settings_saved_error),
					(SpecificAppInstance) getApplication()).execute((Void) null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
		// Every resume passes a null time.
		loadPrograms(null);
	}

}
