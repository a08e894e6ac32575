/*
 * Shows one program's details. The program arrives in the launching intent and is kept in the
 * static `program` field, which the header, ads, analytics, history count and detail fragment all
 * read. A sliding drawer holds a two-page pager: page 0 is the description and page 1 is the
 * content list. The drawer handle, info and contents buttons keep their selected states matched to
 * the drawer and page. `onCreate` must set `program` and the views before the ad setup runs. Each
 * `onResume` refreshes the history count and rebinds the fragment, and another path can prompt the
 * user to rate the app.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.Analytics;
import com.zennetec.agm28.a3interaction.MatchParentSlidingDrawer;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.facebook.FacebookShareActivity;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

public class ProgramDetailsFragmentActivity extends FacebookShareActivity {

    FragmentManager fragmentManager;
    ProgramDetailsFragment programFragment;
    ProgramPagerAdapter pagerAdapter;
    ViewPager contentPager;
    TextView historyCountView;

    Handler uiHandler;

	public static ProgramADTO program;
	
	MatchParentSlidingDrawer slidingDrawer;

    ImageView infoButton;
    ImageView contentsButton;
    private ImageView drawerButton;
    private SASBannerView bannerView;
    private SASInterstitialView interstitialView;

	RelativeLayout adsContainer;
	
	private SASAdView.AdResponseHandler bannerAdResponseHandler;
	SASAdView.AdResponseHandler interstitialAdResponseHandler;

	/**
	 * Builds a three-button dialog. Positive opens the store page for this package and saves the
	 * trimmed version, so the prompt stays quiet for that version. Neutral clears the counted
	 * broadcasts, so counting starts over. Negative saves the version without opening the store. A
	 * null editor skips its save or clear. A versionName with no dot makes substring throw, and
	 * the exception propagates to the caller.
	 */
	private void showRateDialog(final SharedPreferences.Editor versionEditor, final SharedPreferences.Editor broadcastEditor) throws PackageManager.NameNotFoundException {
        String appName = getString(R.string.app_name); 
		final String packageName = SpecificAppInstance.getInstance().getApplicationContext().getPackageName();
		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

		// Drops the last dot and everything after it, so "2.3.1" becomes "2.3".
		final String versionName = pInfo.versionName.substring(0, pInfo.versionName.lastIndexOf("."));
		AlertDialog dialog = new AlertDialog.Builder(this).create();  
		dialog.setIcon(R.drawable.app_ic);
		dialog.setTitle("Vota " + appName);
	    dialog.setMessage(getString(R.string.rate_message));
	   
	    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.rate_btn_positive),  
	        new DialogInterface.OnClickListener() {  
	            public void onClick(DialogInterface dialog, int which) {
	            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	    			startActivity(intent);
	    			if(versionEditor != null) {
	                	versionEditor.putString("app_version", versionName);
				        versionEditor.commit();
	                }
	    			dialog.dismiss();
	            }  
        });  

	    dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.rate_btn_neutral),  
	            new DialogInterface.OnClickListener() {  
	        public void onClick(DialogInterface dialog, int which) {
	        	if(broadcastEditor != null) {
	            	// Clearing removes every broadcast key, so the next count in checkVersion
	            	// starts from an empty map.
	            	broadcastEditor.clear();
			        broadcastEditor.commit();
	            }
	        	 dialog.dismiss();
	        }
	    });  

	    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.rate_btn_negative),  
	            new DialogInterface.OnClickListener() {  
	        public void onClick(DialogInterface dialog, int which) {
	        	if(versionEditor != null) {
                	versionEditor.putString("app_version", versionName);
			        versionEditor.commit();
                }
	        	 dialog.dismiss();
	        }  
	    });
	    dialog.show();
	}
	
	/**
	 * A non-null program starts a ProgramHistoryTask for it. Null resets the badge to "0" and
	 * hides it without starting a task.
	 */
	private void updateHistoryCount(ProgramADTO pADTO) {
    	if (pADTO != null) {
    		ProgramHistoryTask task = new ProgramHistoryTask(this, pADTO);
    		task.execute((Void)null);
    	} else {
    		historyCountView.setText("0");
    		historyCountView.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * Reads the saved version, defaulting to "0", and compares it case-insensitively with the
	 * current version trimmed as in showRateDialog. Only when they differ does it count the
	 * current program's broadcast, storing it as a boolean key in the "broadcast_vote" store. Any
	 * exception is printed and swallowed, including one from a dotless versionName or a null
	 * program.
	 */
	final void checkVersion() {
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("app_vote", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String lastVersion = preferences.getString("app_version", "0");

		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String appVersion = pInfo.versionName;
			int indexLastDot = appVersion.lastIndexOf(".");
			appVersion = appVersion.substring(0, indexLastDot);

			if (!lastVersion.equalsIgnoreCase(appVersion)) {
		    	SharedPreferences broadcastPreferences = getApplicationContext().getSharedPreferences("broadcast_vote", Context.MODE_PRIVATE);
		        SharedPreferences.Editor broadcastEditor = broadcastPreferences.edit();

		        // Each broadcast is counted once; the rate dialog shows after more than two
		        boolean counted = broadcastPreferences.getBoolean(program.getBroadcast(), false);
			    if(!counted){
			        broadcastEditor.putBoolean(program.getBroadcast(), true);
			        broadcastEditor.commit();
			        Map<String, ?> prefs = broadcastPreferences.getAll();
			        // The dialog only appears right after a new key is added. With keys A and B
			        // stored, counting C makes the size 3, so the dialog shows. Seeing A again
			        // changes nothing.
			        if(prefs.size() > 2) {
			        	showRateDialog(editor, broadcastEditor);
			        }
			    }
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
    
	/**
	 * Finds the banner in the layout and gives it a translucent black loader. It also prepares the
	 * response handler that loadBannerAd passes on.
	 */
	private void initBannerView() {
		try {
			this.bannerView = (SASBannerView)findViewById(R.id.banner_content);
			SASRotatingImageLoader loader = new SASRotatingImageLoader(this);
			loader.setBackgroundColor(0x66000000);
			bannerView.setLoaderView(loader);
			bannerAdResponseHandler = new SASAdView.AdResponseHandler() {
					public void adLoadingCompleted(final SASAdElement adElement) {
						AppLog.logInfo("ProgramDetailsFragmentActivity", "Banner loading completed");
					}
	
					public void adLoadingFailed(final Exception e) {
						AppLog.logInfo("ProgramDetailsFragmentActivity", "Banner loading failed: " + e.getMessage());
						// Posting through uiHandler, which onCreate creates on the main thread,
						// runs the visibility change on that thread. Both uiHandler and
						// adsContainer are set in onCreate before this method runs.
						uiHandler.post(new Runnable(){
							public void run() {
								adsContainer.setVisibility(View.GONE);
							}
						});
						
					}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requests a banner only when the program has a non-empty Android advertising value, using
	 * fixed numeric ids and the handler from initBannerView. It must run after initBannerView, or
	 * bannerView would be null. Without an advertising value the whole ads container is hidden.
	 */
	private void loadBannerAd() {
		try {
			if((program.getAdvertisingAndroid() != null) && (!"".equals(program.getAdvertisingAndroid()))) {
				bannerView.loadAd(39486, program.getAdvertisingAndroid(), 17224, true,"",bannerAdResponseHandler);
			}else{
				adsContainer.setVisibility(View.GONE);
			}
		}catch(Exception e) {
			AppLog.logErrorWithThrowable("PUBLI","ERROR DE INTERSTITIAL", e);
		}
	}
	
	/**
	 * Creates the interstitial in code rather than from the layout, with a white loader. The state
	 * listener and response handler only write log lines, so a failed load leaves the layout
	 * unchanged.
	 */
	private void initInterstitialView() {
		
		try {
			AppLog.logInfo("PUBLI", "initInterstitialView");
			
			this.interstitialView = new SASInterstitialView(this);
	        
	        SASRotatingImageLoader loader = new SASRotatingImageLoader(this);
	        loader.setBackgroundColor(Color.WHITE);
			this.interstitialView.setLoaderView(loader);
	        
        this.interstitialView.addStateChangeListener(new SASAdView.OnStateChangeListener() {
			public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
				// Event types 0, 1 and 2 are logged under the state names in their messages. Any
				// other type is ignored.
				switch (stateChangeEvent.getType()) {
				case 0:
					AppLog.logInfo("PUBLI","Interstitial MRAID state : EXPANDED");
					break;
				case 1:
					AppLog.logInfo("PUBLI","Interstitial MRAID state : DEFAULT");
					break;
				case 2:
					AppLog.logInfo("PUBLI","Interstitial MRAID state : HIDDEN");
					break;
				default:
					break;
				}
			}
		});
			
			interstitialAdResponseHandler = new SASAdView.AdResponseHandler() {
				public void adLoadingCompleted(final SASAdElement adElement) {
					AppLog.logInfo("PUBLI", "Interstitial loading completed");
				}
	
				public void adLoadingFailed(final Exception e) {
					AppLog.logInfo("PUBLI", "Interstitial loading failed: " + e.getMessage());
				}
			};
		}catch(Exception e){
			AppLog.logErrorWithThrowable("PUBLI","ERROR DE INTERSTITIAL", e);
		}
		
	}

	/**
	 * Uses the same guard as loadBannerAd, but an empty value simply skips the request without
	 * hiding anything.
	 */
	private void loadInterstitialAd() {
		try {
			if((program.getAdvertisingAndroid() != null) && (!"".equals(program.getAdvertisingAndroid()))) {
				interstitialView.loadAd(39486, program.getAdvertisingAndroid(), 17225, true,"",interstitialAdResponseHandler);
			}
		}catch(Exception e) {
			AppLog.logErrorWithThrowable("PUBLI","ERROR DE INTERSTITIAL", e);
		}
	}
	
    

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zennetec.agm28.a3interaction.facebook.FacebookShareActivity#getTrackingIds()
	 */
	@Override
	protected String[] getTrackingIds() {
		// Requires `program` to be set, because its name is the second id.
		return new String[] { AppState.programSection, program.getName() };
	}

	/**
	 * While the drawer is open, Back closes it through onHandler instead of leaving the activity.
	 */
	public void onBackPressed() {
		if(slidingDrawer.isOpened()) {
			this.onHandler(drawerButton);
		} else {
			super.onBackPressed();
		}
	}    
    
    /**
     * Info is always deselected first. A closed drawer opens with the handle selected. If the
     * drawer is already open with contents selected, the tap acts as a toggle: it closes the
     * drawer and stops there. Otherwise the content-list page (1) shows without animation and the
     * screen is tracked.
     */
    public void onClickHistoryButton(View view) {
    	infoButton.setSelected(false);
		if(!slidingDrawer.isOpened()){
			slidingDrawer.animateOpen();
			drawerButton.setSelected(true);
		} else if (slidingDrawer.isOpened() && contentsButton.isSelected()) {
			this.onHandler(drawerButton);
			return;
		}
		view.setSelected(true);
    	contentPager.setCurrentItem(1,false);
		Analytics.trackScreen(AppState.contentListSection, program.getName());
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.program_details_layout);
        
        slidingDrawer = (MatchParentSlidingDrawer)findViewById(R.id.match_sliding_drawer);
        slidingDrawer.initDrawer();
        
        // Later lines dereference `program` without a null check, so the intent must carry this
        // extra. Because the field is static, it is shared across instances and overwritten by
        // each new one.
        program = (ProgramADTO) getIntent().getSerializableExtra("EXTRA_PROGRAM");

        infoButton = ((ImageView)findViewById(R.id.info));
        contentsButton = ((ImageView)findViewById(R.id.contents));
        drawerButton = ((ImageView)findViewById(R.id.myHandler));
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.ab_custom_text);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        boolean sponsored = program.isSponsored();
        
        AQuery aq = new AQuery(this);
        // The image is hidden first and shown only for sponsored programs, using the program's
        // icon URL.
        aq.id(R.id.sponsored_image).gone();

        if(sponsored){
        	aq.id(R.id.sponsored_image).image(program.getIconUrl()).visible();
        	infoButton.setImageResource(R.drawable.bt_menu_sponsored);        		
        }

        TextView textView=(TextView)findViewById(R.id.mytext);
        textView.setText(program.getName().toUpperCase());
        Typeface myTypeface=Typeface.createFromAsset(getAssets(),"fonts/gothamMedium.ttf");
        textView.setTypeface(myTypeface);

        fragmentManager = getSupportFragmentManager();
        // The description fragment comes from the layout. It receives data only in onResume
        // through bindProgram.
        programFragment = (ProgramDetailsFragment) fragmentManager.findFragmentById(R.id.program);
        
        // This handler is bound to the thread running onCreate, the main thread. The banner
        // failure callback uses it.
        uiHandler = new Handler();
    	historyCountView = (TextView) findViewById(R.id.history_count);
    	
    	pagerAdapter= new ProgramPagerAdapter(getSupportFragmentManager());
        
    	contentPager = (ViewPager)findViewById(R.id.content);
        contentPager.setAdapter(pagerAdapter);

        // Keeps the buttons in step with swipes: page 0 selects info, and any other page selects
        // contents.
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
		    	if(position==0){
		    		contentsButton.setSelected(false);
		              infoButton.setSelected(true);
		    	}else{
		    		infoButton.setSelected(false);
		              contentsButton.setSelected(true);
		    	}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
		});
        
		adsContainer = ((RelativeLayout)findViewById(R.id.ads));
		// Each ad view is built before its load call because the loads use the views and handlers
		// created here. adsContainer is assigned first because the banner path may hide it.
		this.initInterstitialView();
		this.loadInterstitialAd();

		this.initBannerView();
		this.loadBannerAd();

	}
    
    @Override
    protected void onDestroy() {
    	
    	// Each ad view is released before super.onDestroy. The null checks cover an init step that
    	// failed inside its own catch.
    	if(bannerView != null){
    		bannerView.onDestroy();
    	}
    	if(interstitialView != null){
    		interstitialView.onDestroy();
    	}
    	
    	super.onDestroy();
    }
    
	/**
	 * Toggles the drawer. Closing clears all three button selections. Opening selects info and the
	 * handle but leaves the pager on its current page.
	 */
	public void onHandler(View view) {
		if (slidingDrawer.isOpened()) {
			slidingDrawer.animateClose();
			contentsButton.setSelected(false);
			infoButton.setSelected(false);	
			drawerButton.setSelected(false);
			
		} else {
			slidingDrawer.animateOpen();
			contentsButton.setSelected(false);
			infoButton.setSelected(true);
			drawerButton.setSelected(true);
			
		}
	}
	
  /**
   * Mirror of onClickHistoryButton for the description page (0). A second tap on an already
   * selected info button closes the drawer.
   */
  public void onInfo(View view) {
	  contentsButton.setSelected(false);
	  if(!slidingDrawer.isOpened()){
			slidingDrawer.animateOpen();
			drawerButton.setSelected(true);
		}else if (slidingDrawer.isOpened() && view.isSelected()) {
			this.onHandler(drawerButton);
			return;
		}
	  view.setSelected(true);
	  contentPager.setCurrentItem(0,false);
	  Analytics.trackScreen(AppState.programDescriptionSection, program.getName());
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			// The action bar's up arrow finishes this activity. Other items go to the superclass.
			case android.R.id.home:
				finish();
				handled = true;
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onEnterForeground in onResume, so the analytics session pauses while the
		// activity is hidden.
		comScore.onExitForeground();
	}

	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
		// Runs on every resume, so the history count and fragment reflect `program` each time the
		// activity returns to the foreground.
		updateHistoryCount(program);
		programFragment.bindProgram(program);
	}
	
	
}
