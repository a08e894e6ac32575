/*
 * Shows the details of one program and lets the user share or follow it. onCreateView inflates the
 * layout and routes the Facebook, Twitter and follow buttons to onClick. bindProgram later fills
 * views found through the host activity, loading either a sponsored program's page in a WebView or
 * the program image through AQuery. Following updates the cached settings in ListCache and sends
 * the change to ApiService, and every onResume starts LoadSubscriptionTask. The progress dialog
 * and its dismiss handler are static, so all instances share one dialog reference, which is closed
 * at full page progress or by the timed fallback.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.norrarex.trespuntocero.core.model.android.UserPrefsADTO;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.Analytics;
import com.zennetec.agm28.a3interaction.Channel;
import com.zennetec.agm28.a3interaction.ChannelList;
import com.zennetec.agm28.a3interaction.ListCache;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.services.ApiService;
import com.zennetec.agm28.a3interaction.services.ServiceAction;
import com.zennetec.agm28.a3interaction.twitter.TwitterApi;

import java.util.List;

public class ProgramDetailsFragment extends SherlockFragment implements View.OnClickListener {
	/**
	 * Static so that the static dismissHandler can reach it; each showProgressDialog overwrites
	 * it, so only the latest dialog is tracked.
	 */
	private static Dialog progressDialog;
	private RelativeLayout webViewLayout;
	private RelativeLayout logoLayout;
	private ImageView programImage;
	private WebView contentWebView;

	LayoutInflater layoutInflater;
	UserProgramADTO userProgram;
	ProgramADTO program;
	ImageView toggleButton;
	boolean broadcastActive;

	private AQuery query;

	/**
	 * Every message dismisses whichever dialog progressDialog holds at delivery time, which can be
	 * newer than the one whose call scheduled the message.
	 */
	private static Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.program_details_prog_layout, container, false);

		this.layoutInflater = inflater;

		// AQuery is scoped to the inflated view, so query.id in bindProgram looks up ids inside
		// this fragment's layout.
		query = new AQuery(getActivity(), view);

		ImageView bt = (ImageView) view.findViewById(R.id.bt_facebook);
		bt.setOnClickListener(this);

		bt = (ImageView) view.findViewById(R.id.bt_twitter);
		bt.setOnClickListener(this);

		bt = (ImageView) view.findViewById(R.id.togglebutton);
		bt.setOnClickListener(this);

		return view;
	}

	/**
	 * Muestra un dialog de progreso
	 */
	void showProgressDialog(AsyncTask<Void, Void, Void> asyncTask) {
		AppLog.logDebug("ProgramDetailsFragment", "show");
		progressDialog = AppUtils.showProgressDialog(getActivity(), asyncTask);
		// Cerramos el dialog al cabo de 15 segundos como mucho por si el
		// webview no lanza el listener que lo cierra (OnProgress = 100)
		dismissHandler.sendEmptyMessageDelayed(0, 15000);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void openWebsite(String url) {
		try {

			AppLog.logInfo("ProgramDetailsFragment", "opening website=" + url);
			// JavaScript and DOM storage are turned on for the sponsored page. Wide viewport with
			// overview mode lays the page out at its full width and zooms out to fit the screen.
			contentWebView.getSettings().setJavaScriptEnabled(true);
			contentWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {

					// Dismissing at 100 closes the dialog as soon as the page finishes, ahead of
					// the delayed fallback message.
					if (progress == 100) {
						dismissProgressDialog();
					}
					super.onProgressChanged(view, progress);
				}
			});

			contentWebView.setWebViewClient(new ProgramWebViewClient(this));

			contentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			contentWebView.getSettings().setLoadWithOverviewMode(true);
			contentWebView.getSettings().setUseWideViewPort(true);
			contentWebView.getSettings().setDomStorageEnabled(true);
			contentWebView.loadUrl(url);

		} catch (Exception e) {
			AppLog.logErrorWithThrowable("ProgramDetailsFragment", "Error loading webview", e);
		}
	}

	/**
	 * Cerrar progress
	 */
	static void dismissProgressDialog() {
		AppLog.logDebug("ProgramDetailsFragment", "close");
		AppUtils.dismissProgressDialog(progressDialog);
	}

	/**
	 * Carga un programa determinado y determina si el boton de ver el programa cuando
	 * esta en directo ha de activarse
	 */
	final void loadProgramData() {
		CheckBroadcastActiveTask task = new CheckBroadcastActiveTask(this);
		task.execute((Void) null);
	}

	/**
	 * Carga todos los programas y marca si el usuario tiene alguno seleccionado
	 */
	private void checkFollowButton() {
		AppLog.logDebug("checkFollowButton", "load program detail button");
		LoadSubscriptionTask task = new LoadSubscriptionTask(this);
		task.execute((Void) null);
	}

	/**
	 * Transforma la información del programa a texto
	 *
	 * @return
	 */
	final String buildShareText() {
		// Produces share_1, then the name in quotes, then share_2; a name of News gives share_1 +
		// " 'News' " + share_2. program must already be set by bindProgram.
		StringBuilder builder = new StringBuilder();
		builder.append(getString(R.string.share_1));
		builder.append(" '");
		builder.append(program.getName());
		builder.append("' ");
		builder.append(getString(R.string.share_2));
		return builder.toString();
	}

	/**
	 * On Share button click: share current program on Twitter app
	 *
	 */
	public void shareOnTwitter(View view) {
		AppLog.logInfo("ProgramDetailsFragment", "OPTION_MENU_SHARE_ON_TWITTER");

		TwitterApi twUtil = new TwitterApi(getActivity());
		twUtil.checkLoadTimeline(program);
	}

	public void bindProgram(ProgramADTO program) {
		this.program = program;
		// All views are looked up through the host activity, so this must be called after the
		// fragment's layout is attached to it.
		logoLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_logo);
		toggleButton = (ImageView) getActivity().findViewById(R.id.togglebutton);
		TextView broadcast = (TextView) getActivity().findViewById(R.id.text);
		ImageView broadcastLogo = (ImageView) getActivity().findViewById(R.id.logo);
		View view = getActivity().findViewById(R.id.horizontal_line);
		programImage = (ImageView) getActivity().findViewById(R.id.program_image);
		webViewLayout = (RelativeLayout) getActivity().findViewById(R.id.program_webview);

		ChannelList channelList = new ChannelList();
		Channel channel;

		// Nothing is rendered unless the program has a non-empty image URL, though this.program is
		// still replaced in that case.
		if (program != null && program.getImageUrl() != null && !program.getImageUrl().equals("")) {
			boolean isSponsored = program.isSponsored();

			channel = channelList.getChannelById(program.getSiteId());
			if (isSponsored) {
				// Sponsored programs take the separator colour from their own bgColor through
				// parseColorOrDefault, and others use the channel colour; an unknown site id
				// leaves the colour unchanged.
				view.setBackgroundColor(AppUtils.parseColorOrDefault(program.getBgColor()));
			} else if (channel != null) {
				view.setBackgroundColor(channel.getColor());
			}

			if (channel != null)
				broadcastLogo.setBackgroundResource(channel.getLogoResId());
			broadcast.setText(program.getBroadcast().toUpperCase());

			if (isSponsored) {
				contentWebView = ((WebView) getActivity().findViewById(R.id.content_web));

				String url = program.getProgramPhoneWV();
				// The page is used only when a URL exists and the network is up. Otherwise a
				// sponsored program falls back to its image and leaves logoLayout as it was.
				if (url != null && AppUtils.isNetworkConnected(getActivity())) {
					webViewLayout.setVisibility(View.VISIBLE);
					logoLayout.setVisibility(View.GONE);
					programImage.setVisibility(View.GONE);
					openWebsite(url);
				} else {
					webViewLayout.setVisibility(View.GONE);
					programImage.setVisibility(View.VISIBLE);
					// The image address is the base URL plus 26.jpg, so a base ending in img_
					// becomes img_26.jpg. AQuery caches it in memory and on disk, loads it without
					// downsampling and shows img_default if loading fails.
					String imgUrl = program.getImageUrl() + "26.jpg";
					query.id(R.id.program_image).image(imgUrl, true, true, 0, R.drawable.img_default);
				}

			} else {
				logoLayout.setVisibility(View.VISIBLE);
				webViewLayout.setVisibility(View.GONE);
				programImage.setVisibility(View.VISIBLE);
				String imgUrl = program.getImageUrl() + "26.jpg";
				query.id(R.id.program_image).image(imgUrl, true, true, 0, R.drawable.img_default);
			}
		}
	}

	/**
	 * On Share button click: share current program on Facebook app
	 */
	public void shareOnFacebook(View view) {
		AppLog.logInfo("ProgramDetailsFragment", "OPTION_MENU_SHARE_ON_FACEBOOK");

		// An empty toast is handed to ShareImageTask, and the share is recorded in Analytics
		// before the task starts.
		Toast t = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		Analytics.trackShareEvent("Facebook", program.getName());

		ShareImageTask task = new ShareImageTask(this, t);
		task.execute((Void) null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_facebook:
			shareOnFacebook(v);
			break;
		case R.id.bt_twitter:
			shareOnTwitter(v);
			break;

		case R.id.togglebutton:
			onClickToggleButton(v);
			break;
		}
	}

	public void onClickToggleButton(View v) {
		// The view's selected state is the follow flag. It is flipped first, and the new state
		// decides the prefs that are sent; broadcastSubscribed is false in both branches.
		UserPrefsADTO prefs = new UserPrefsADTO();
		prefs.setId(program.getId());

		if (v.isSelected()) {
			v.setSelected(false);
			prefs.setSubscribed(false);
			prefs.setBroadcastSubscribed(false);
			Analytics.trackContentEvent("Dejar de seguir", program.getName());
		} else {
			v.setSelected(true);
			prefs.setSubscribed(true);
			prefs.setBroadcastSubscribed(false);
			Analytics.trackContentEvent("Seguir", program.getName());
		}
		// Cogemos los settings ya cargados y los comparamos con el objeto con el fin de no volver a repetir
		// la consulta a la api

		List<UserProgramADTO> settings = ListCache.getSettings(getActivity().getApplication());
		if (settings != null) {
			// Only the first cached entry with the same id is changed. If the cache is null or
			// lacks the program, only the service call below carries the change.
			for (UserProgramADTO userProg : settings) {
				// Si encontramos el id en los cargados cambiamos el estado de este objeto
				if (userProg.getId().equals(prefs.getId())) {
					userProg.setSubscribed(prefs.isSubscribed());
					userProg.setBroadcastSubscribed(prefs.isBroadcastSubscribed());
					break;
				}
			}
		}

		// Lanzamos la accion de marcar o desmarcar el boton
		Intent edit = new Intent(getActivity(), ApiService.class);
		edit.putExtra("EXTRA_ACTION", ServiceAction.PUT_USER_SINGLE_CONFIG_ACTION);
		edit.putExtra("EXTRA_DATA", prefs);
		getActivity().startService(edit);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the follow button is checked again each time the fragment
		// returns to the screen.
		checkFollowButton();
	}
	
}
