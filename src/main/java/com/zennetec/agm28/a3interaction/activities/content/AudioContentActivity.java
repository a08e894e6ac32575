package com.zennetec.agm28.a3interaction.activities.content;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.AudioADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.R;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Clase que representa la pantalla de reproductor de audio
 */
public class AudioContentActivity extends BaseContentActivity<AudioADTO> implements MediaPlayer.OnErrorListener  {
	
	/**
	 * Seek bar position and maximum are kept in whole seconds, not milliseconds.
	 */
	private SeekBar progressBar;
	private ImageButton playPauseButton;
	
    Formatter timeFormatter;
    StringBuilder timeBuilder;
    
	TextView currentTimeView;
    TextView totalTimeView;
	/**
	 * Static, so it is shared by every instance of this screen; startProgressTimer replaces it and
	 * stopProgressTimer clears it.
	 */
	private static ScheduledExecutorService progressScheduler;
    MediaPlayer mediaPlayer;
    /**
     * The progress timer starts only while the screen is resumed.
     */
    boolean resumed;
    private Context appContext;
	
    /**
     * Devuelve el identificador de sección del contenido de audio
     * @return identificador usado en el trackeo
     */
    @Override
	protected String getSectionId() {
    	return AppState.audioContentType;
	}

    /**
     * Metodo heredado de la interfaz {@link OnErrorListener}
     * para manejar los errores ocurridos.
     *
     * @param mp  Mediaplayer.
     * @param what Numero Integer que representa el error ocurrido.
     * @param extra Numero Integer que representa información específica del error.
     * @return boolean Falso si no se maneja el error, verdadero en otro caso.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Sets the button from the player's real state after the error rather than assuming
        // playback stopped.
        updatePlayButton(mp.isPlaying());

        // False reports the error as not handled by this listener.
        return false;
    }


    /**
     * Metodo que formatea el tiempo recibido por parametro
     * @param totalMillis tiempo a formatear en milisegundos
     * @return tiempo formateado en string
     */
 	private String formatTime(int totalMillis) {
        // Integer division drops the milliseconds, e.g. 3723500 ms gives 3723 s, shown as
        // "1:02:03"; 125000 ms gives "02:05".
        int totalSeconds = totalMillis / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        String returnString;
        // The formatter appends to timeBuilder, so it is emptied first or earlier results would
        // build up in the returned string.
        timeBuilder.setLength(0);
        
		if (hours > 0) {
			returnString = timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			returnString = timeFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
		
		return returnString;
	}

     /**
     * Evento que actualiza la barra de progreso
      *
     * @param total  Duración total en milisegundos.
     * @param current Tiempo actual en milisegundos.
     */
    final void updateProgress(int total, int current) {
        try {
            // Both values become seconds, e.g. total 185400 ms gives a maximum of 185 and current
            // 61999 ms gives a position of 61.
            int max = total / 1000;
            int value = current / 1000;

            // The maximum is set before the position so the position is not clamped against a
            // smaller earlier maximum.
            progressBar.setMax(max);
            progressBar.setProgress(value);

            if (totalTimeView != null) {
                totalTimeView.setText(formatTime(total));
            }
            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(current));
            }
        } catch (final Exception e) {
            AppLog.logInfo("BaseFragmentActivity", "");
        }
    }


    /**
     * Inicializa el reproductor de audio
     */
    private void initPlayer(){
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(this);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // A bad URL or I/O failure throws here and ends in the toast below, so playback never
            // starts.
            mediaPlayer.setDataSource(content.getAudioUrl());

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    updatePlayButton(true);

                    currentTimeView.setText(formatTime(0));
                    totalTimeView.setText(formatTime(mediaPlayer.getDuration()));

                    // Prepared after the screen was left: onPause has already stopped the ticks.
                    if (resumed) {
                        startProgressTimer();
                    }
                }
            });
            // Preparation runs in the background; playback, the time labels and the progress timer
            // only start once onPrepared is called.
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            AppLog.logErrorWithThrowable("CONTENT", "Se ha producido un error al intentar reproducir el audio: ", e);
            Toast.makeText(appContext, getString(R.string.audio_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created without a looper on the UI thread, so the scheduler thread posts messages here and
     * all view updates run on the UI thread.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
        }
    };

    /**
     * Programa la actualización del progreso cada 500 milisegundos
     */
    final void startProgressTimer() {
        // Each call makes a new single-thread scheduler; the first tick runs at once, then each
        // one 500 ms after the previous finished.
        progressScheduler = Executors.newScheduledThreadPool(1);

        // Schedule a task for repeated fixed-delay execution after a fixed delay.
        // Args: command, initialDelay, delay, unit
        progressScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                progressHandler.sendMessage(progressHandler.obtainMessage());
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }
    
    private void stopProgressTimer() {
        AppLog.logInfo("BaseFragmentActivity", "schedulePlayerTimelineStop");

        if (progressScheduler != null) {
            // Stops further ticks; a message already queued to progressHandler may still be
            // handled once.
            progressScheduler.shutdown();
            progressScheduler = null;
        }
    }
    
    /**
     * Actualiza el botón de reproducción
     * @param isPlaying si se está reproduciendo
     */
    protected void updatePlayButton(boolean isPlaying) {
        if (!isPlaying)	playPauseButton.setBackgroundResource(R.drawable.ic_audio_play); 
       	else 			playPauseButton.setBackgroundResource(R.drawable.ic_audio_pause);
    }

    /**
     * On create de la actividad
     * @param savedInstanceState campos salvados en el bundle
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        
        appContext = this;

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_specific);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The audio layout is inserted at index 0, ahead of the other children of
        // content_specific.
        contentLayout.addView(inflater.inflate(R.layout.content_audio_layout, null, false), 0);
        
        progressBar = (SeekBar) findViewById(R.id.progress_audio);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek; the setProgress calls in updateProgress also trigger this
                // callback and would otherwise seek on every tick.
                if (fromUser) {

                    if (fromUser) {

                        try

                        {
                            //Convertir los segundos en minutos + segundos
                            int minutos = progress / 60;
                            int segundos = progress % 60;

                            String minutes = String.valueOf(minutos);
                            String seconds = String.valueOf(segundos);

                            // The padded minutes and seconds are only used in the log line below.
                            if (minutes.length() == 0)
                            {
                                minutes = "00";
                            }
                            if (minutes.length() == 1)
                            {
                                minutes = "0" + minutes;
                            }

                            if (seconds.length() == 0)
                            {
                                seconds = "00";
                            }
                            if (seconds.length() == 1)
                            {
                                seconds = "0" + seconds;
                            }

                            AppLog.logInfo("BaseFragmentActivity", "new time=" + minutes + ":" + seconds);

                            //Mandar la posición en milisegundos
                            mediaPlayer.seekTo((minutos * 60 * 1000) + segundos * 1000);
                        } catch (Exception e)
                        {
                            AppLog.logErrorMessage("BaseFragmentActivity", "onProgressChanged: Error updating seekbar");
                        }
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        
        playPauseButton = (ImageButton) findViewById(R.id.play_pause_button);
        currentTimeView = (TextView) findViewById(R.id.time_current);
        totalTimeView = (TextView) findViewById(R.id.time_total);
        
        // The content image wins; the program image is used only when the content has none, and an
        // empty string counts as none.
        if (content.getImageUrl() != null && !content.getImageUrl().equals("")) {
            loadImageWithPlaceholder(content.getImageUrl());
        } else if (program.getImageUrl() != null && !program.getImageUrl().equals("")) {
            loadImageWithPlaceholder(program.getImageUrl());
        }

        // Must exist before playback starts, because onPrepared and progress updates format times
        // through it.
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        initPlayer();
    }

    /**
     * Metodo del ciclo de vida onPause
     */
    @Override
    public void onPause() {
        super.onPause();

        // Stops the progress ticks while the screen is not in the foreground.
        resumed = false;
        stopProgressTimer();

        comScore.onExitForeground();
    }

    /**
     * Metodo del ciclo de vida onResume
     */
    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        comScore.onEnterForeground();
    }
    
    /**
     * Metodo del ciclo de vida onStop
     */
    @Override
    protected void onStop() {
    	// The player is released here and only ever created in onCreate, so it cannot be used
    	// again after this.
    	mediaPlayer.stop();
    	mediaPlayer.release();
    	super.onStop();
    }

    /**
     * Evento onClick del botón PlayPause que lanza la acción de reproducir o pausar el audio
     * @param v view relacionada con el botón
     */
    public void playPauseOnClick(View v) {

        if (mediaPlayer != null) {

            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
            }
            else
            {
                mediaPlayer.start();
            }
            // Reads the state back from the player instead of assuming the pause or start took
            // effect.
            updatePlayButton(mediaPlayer.isPlaying());
        }
    }
}
