/*
 * Reads the content item and its program from intent extras, fills the shared content layout
 * (title, program name, sponsor footer or channel-colored line), records the item in history and
 * sets up the ad banner. Subclasses supply the tracking section id and place their own views,
 * using loadImageWithPlaceholder for the main image. Each resume and pause starts the content
 * service with contentUpKey set to true or false, and a pause also finishes the activity. A
 * dim-screen wake lock is held between onStart and onStop.
 */
package com.zennetec.agm28.a3interaction.activities.content;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.norrarex.trespuntocero.core.model.ContentType;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.Channel;
import com.zennetec.agm28.a3interaction.ChannelList;
import com.zennetec.agm28.a3interaction.HistoryHandler;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.activities.BaseFragmentActivity;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

/**
 * Clase abstracta para las actividades de contenido.
 * Tiene todo el trabajo común a todos los contenidos, tales como cargar imagen, guardar en la base de datos, etc.
 */
public abstract class BaseContentActivity<TYPE extends BaseContentADTO> extends BaseFragmentActivity {


	/**
	 * Made visible only when both the program and the content are sponsored.
	 */
	private RelativeLayout sponsoredFooter;
	SASBannerView bannerView;

	/**
	 * Filled in onCreate by an unchecked cast of EXTRA_CONTENT, so the serialized extra must
	 * really be of the subclass's TYPE.
	 */
	protected TYPE content;
    protected ProgramADTO program;
    protected boolean fromHistory;
    protected boolean readOnly;

    /**
     * A new lock is created and acquired on each onStart and released on the matching onStop.
     */
    protected PowerManager.WakeLock wakeLock;

    TextView programNameView;

    /**
     * Carga imagen con placeholder
     * @param url ruta en el servidor de la imagen
     */
    protected ImageView loadImageWithPlaceholder(String url) {
        return loadImage(url, true);
    }
	
    /**
     * Carga la imagen en la vista
     * @param url ruta en el servidor de la imagen
     * @param placeHolder si poner placeholder o no
     */
    private ImageView loadImage(String url, boolean placeHolder) {

        AppLog.logInfo("CONTENT", "url de imagen=" + url);

        AQuery aQuery = new AQuery(this);

        // With a null or empty url the view is left unchanged, but its ImageView is still
        // returned.
        if (url != null && !"".equals(url)) {

            int placeholderId = 0;

            if (placeHolder) {
                placeholderId = R.drawable.fake_image_all;
            }

            String usedUrl;

            if (ContentType.getContentType(content.getContentType()) == ContentType.IMAGE) {
                usedUrl = url + "26.jpg";
            } else {
                usedUrl = url + "31.jpg";
            }
            // Loads with memory and file caching and target width 0; placeholderId is the fallback
            // resource, and it is 0 when no placeholder was asked for.
            aQuery.id(R.id.content_image).image(usedUrl, true, true, 0, placeholderId);

        } else {
            AppLog.logDebug("CONTENT", "No hay url de imagen.");
        }

        return aQuery.id(R.id.content_image).getImageView();
    }

    /**
     * Created in onCreate before initBanner, so the ad failure callback can post work to the
     * thread that created it.
     */
    Handler handler;
    private SASAdView.AdResponseHandler adResponseHandler;

    /**
     * Inicializa el banner de publicidad
     */
    private void initBanner(){
        try {
            bannerView = (SASBannerView) findViewById(R.id.banner_content);

            //Animación de carga
            SASRotatingImageLoader rotatingImageLoader = new SASRotatingImageLoader(this);
            // ARGB value: a translucent black background for the loading spinner.
            rotatingImageLoader.setBackgroundColor(0x66000000);
            bannerView.setLoaderView(rotatingImageLoader);

            adResponseHandler = new SASAdView.AdResponseHandler() {
                @Override
                public void adLoadingCompleted(SASAdElement adElement) {
                    AppLog.logInfo("Sample", "Banner loading completed");
                }

                @Override
                public void adLoadingFailed(Exception e) {
                    AppLog.logInfo("Sample", "Banner loading failed: " + e.getMessage());
                    // Hiding the banner is posted through handler rather than done directly inside
                    // the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bannerView.setVisibility(View.GONE);
                        }
                    });
                }
            };

        } catch (Exception e){

            AppLog.logErrorMessage("PUBLI", "error de smart");
        }
    }

    /**
     * Used as the first entry of getTrackingIds.
     */
    protected abstract String getSectionId();

    /**
     * onCreate de la actividad de contenido. Asigna todos los string a los campos correspondientes.
     * Si el contenido es patrocinado, asigna una imagen a la zona de patrocinio.
     * Pone el título del programa
     *
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {

    	// Any failure during setup, such as a missing extra causing a NullPointerException, is
    	// logged, shown as a toast, and ends the activity.
    	try {

            super.onCreate(savedInstanceState);

            Intent intent = getIntent();
            content = (TYPE) intent.getSerializableExtra("EXTRA_CONTENT");
            program = (ProgramADTO) intent.getSerializableExtra("EXTRA_PROGRAM");
            fromHistory = intent.getBooleanExtra("EXTRA_FROM_HISTORY", false);
            // When the extra is missing, readOnly defaults to true, unlike fromHistory, which
            // defaults to false.
            readOnly = intent.getBooleanExtra("EXTRA_READ_ONLY", true);

            setContentView(R.layout.content_layout);

            TextView title = (TextView) findViewById(R.id.content_title);
            title.setText(content.getTitle());
            title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/gothamBold.ttf"));
            
            programNameView = (TextView) findViewById(R.id.content_program);
            // The program extra must be present and have a name, or the catch below finishes the
            // activity.
            programNameView.setText(program.getName().toUpperCase());
            
            sponsoredFooter = (RelativeLayout) findViewById(R.id.sponsored_footer);
            View horizontalLine = findViewById(R.id.horizontal_line);

            ChannelList channelList = new ChannelList();

            // A sponsored program colors the line from its own bgColor. Otherwise the color comes
            // from the channel matching the program's site id, and the line keeps its layout color
            // if no channel matches.
            if (program.isSponsored()) {

                if (content.isSponsored()) {
                    sponsoredFooter.setVisibility(View.VISIBLE);

                    AQuery aQueryFooter = new AQuery(this);
                    aQueryFooter.id(R.id.sponsored_footer_image).image(content.getIconUrl());
                }

                horizontalLine.setBackgroundColor(AppUtils.parseColorOrDefault(program.getBgColor()));
                
            } else {

                //BUSCAMOS EL CANAL CORRESPONDIENTE
                Channel channel = channelList.getChannelById(program.getSiteId());

                if (channel != null) {

                    horizontalLine.setBackgroundColor(channel.getColor());
                }
            }

            // Must be assigned before initBanner, whose failure callback uses it.
            handler = new Handler();

            AppLog.logInfo(HistoryHandler.tag, "contenido nuevo, hay que insertar en sqlite");

            // Runs on every successful creation, including when the item was opened from the
            // history.
            HistoryHandler.saveToHistory(content);

            //Mostramos la publicidad
            initBanner();

            //Cargamos la publicidad
            loadBannerAd();
            
        } catch (final Exception e) {

    		AppLog.logErrorWithThrowable("CONTENT", "Se ha producido un error al intentar mostrar contenido.", e);

    		Toast.makeText(this, getString(R.string.media_fail), Toast.LENGTH_SHORT).show();
    		
    		finish();
    	}
    }

    /**
     * Obtiene el ids de trackeo
     * @return variable con todos los ids de trackeo cargados
     */
    @Override
    protected String[] getTrackingIds() {
        // Yields the section id, the program name and an empty third id, so program must already
        // be set.
        return new String[] { getSectionId(), program.getName(), "" };
    }

    /**
     * Carga la publicidad del programa, o la oculta si no tiene
     */
    protected void loadBannerAd(){

        try{
            boolean asyncStartLoadAd = true;

            // Relies on bannerView and adResponseHandler from initBanner, which is why it is
            // called afterwards. Without an advertising id the banner is hidden, and any exception
            // is only logged.
            if(program.getAdvertisingAndroid() != null && !"".equals(program.getAdvertisingAndroid())) {
                bannerView.loadAd(39486, program.getAdvertisingAndroid(), 17224, asyncStartLoadAd, "", adResponseHandler);
                bannerView.setVisibility(View.VISIBLE);

            } else {
                bannerView.setVisibility(View.GONE);
            }

        }catch (Exception e){
            AppLog.logErrorMessage("PUBLI", "error de smart");
        }

    }

    @Override
    protected void onDestroy() {

        // bannerView is null if onCreate failed before initBanner.
        if (bannerView != null)
        {
            bannerView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();

        AppLog.logDebug("CONTENT", "On pause.");

        // The same service intent is used for both states; contentUpKey false marks that the
        // content screen has gone.
        Intent intent = ((SpecificAppInstance)getApplication()).getContentServiceIntent();

        intent.putExtra(AppState.contentUpKey, false);

        startService(intent);

        // Ends the activity on every pause, so leaving the screen never keeps it in the back
        // stack.
        finish();
    }

    @Override
    protected void onResume() {

        super.onResume();

        AppLog.logDebug("CONTENT", "On resume.");

        Intent intent = ((SpecificAppInstance)getApplication()).getContentServiceIntent();

        intent.putExtra(AppState.contentUpKey, true);

        // The event time and program id are sent only for content that was not opened from the
        // history.
        if (!fromHistory) {
            intent.putExtra(AppState.timestampKey, content.getEventTime());
            intent.putExtra("PROGRAM_ID", program.getId());
        }

        startService(intent);
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Keep screen awake
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while the activity is
        // started.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wakeLock.acquire();
    }

    @Override
    protected void onStop() {

        // Releases the lock acquired in onStart; every onStop is preceded by an onStart that
        // creates a fresh lock.
        super.onStop();

        // Allow screen sleeping
        wakeLock.release();

        AppLog.logDebug("CONTENT", "onStop");

    }

}
