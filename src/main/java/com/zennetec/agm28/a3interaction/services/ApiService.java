package com.zennetec.agm28.a3interaction.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorroria.content.CachedContentService;
import com.dorroria.content.TvInteractivaApi;
import com.dorroria.exception.api.ApiTvInteractivaException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrarex.trespuntocero.core.model.android.AnswerADTO;
import com.norrarex.trespuntocero.core.model.android.UserPrefsADTO;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.broadcasts.ToastBroadcast;
import com.zennetec.agm28.a3interaction.models.Tweet;
import com.zennetec.agm28.a3interaction.models.VersionControl;
import com.zennetec.agm28.a3interaction.twitter.TimelineRepository;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link IntentService} subclass for handling asynchronous task requests in a
 * separate worker thread.
 */
public class ApiService extends IntentService {
    
    /**
     * Constructor
     * 
     * Executes actions in a separate thread. This makes onHandleIntent has only 
     * one job: put the intent on the queue once data calls are done sends 
     * broadcast.
     */
    public ApiService() {
        // The name only labels the IntentService worker thread.
        super("API_SERVICE");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.logInfo("API_SERVICE", "HandleIntent...");
        
        // onHandleIntent returns right after start(); the request and its retries run on the
        // ApiServiceWorker thread.
        ApiServiceWorker servicioApiWorker = new ApiServiceWorker(this);
        servicioApiWorker.setIntent(intent);
        servicioApiWorker.start();
    }

    /**
     * Execute the requested action, storing the result on a list of intents. 
     * When all actions are done, all intents on the list will be sent 
     * through the system.
     * 
     * @param intent Intent that specifies the action to perform.
     * @throws ApiTvInteractivaException 
     */
    void executeAction(Intent intent) throws ApiTvInteractivaException {
        /*
         * Service call are only allowed from here.
         */
        List<Intent> broadcastIntents = new ArrayList<>();

        ServiceAction action;

        if(isNetworkAvailable(getBaseContext())){
            action = (ServiceAction)intent.getSerializableExtra("EXTRA_ACTION");
        }else{
            action = ServiceAction.DISCONNECTED;
        }

        // EXTRA_ACTION must be present: the broadcast action is built from it as a fixed prefix
        // plus the constant name.
        Intent broadcast = new Intent(action.getIntentAction());

        Intent toastIntent = new Intent(getBaseContext(), ToastBroadcast.class);

        // If we dont receive a timeout for some reason...
        Long timeout = intent.getLongExtra("EXTRA_TIME", 20 * 1000 * 60);

        /*
         * Execute the requested action...
         */

        switch (action) {
        // Only a toast is queued here; the broadcast for this action is still sent after the
        // switch, without data.
        case DISCONNECTED:
            toastIntent.putExtra("EXTRA_MESSAGE", getString(R.string.error_connection));
            broadcastIntents.add(toastIntent);
            break;

        case NO_ACTION:{
            AppLog.logErrorMessage("API_SERVICE", "Se ha llamado a API_SERVICE sin " +
                    "identificador de acción.");
            break;
        }

        case GET_HISTORY_ACTION: {

            AppLog.logInfo("API_SERVICE", "GET_HISTORY_ACTION");
            // Read as a Serializable extra, so callers must put the program id as a String.
            String programId = (String) intent.getSerializableExtra("EXTRA_DATA");

            // The client must return an ArrayList; any other List throws ClassCastException, which
            // the worker treats as a failed attempt and retries.
            ArrayList broadcasts = (ArrayList) getApiClient().getHistoryByProgramId(programId, timeout);

            broadcast.putExtra("EXTRA_DATA", broadcasts);
            break;
        }

        case GET_PROGRAMS_ACTION: {
            /* ArrayList as it is Serializable unlike the interface List. */
            ArrayList programs = (ArrayList) getApiClient().getPrograms(timeout);

            broadcast.putExtra("EXTRA_DATA", programs);
            break;
        }

        case GET_BROADCASTS_ACTION: {
            /* ArrayList as it is Serializable unlike the interface List. */
            ArrayList broadcasts = (ArrayList) getApiClient().getBroadcastPrograms(timeout);

            broadcast.putExtra("EXTRA_DATA", broadcasts);
            break;
        }

        case PUT_RATING_DATA_ACTION: {
            AnswerADTO answer = (AnswerADTO) intent.getSerializableExtra("EXTRA_DATA");
            String broadcastId = intent.getStringExtra("EXTRA_BROADCAST_ID");

            // Without both the answer and the broadcast id nothing is sent and no toast shows, but
            // the action broadcast still goes out without data.
            if (answer != null && broadcastId != null) {
                getApiClient().sendRatingAnswers(answer, broadcastId);

                toastIntent.putExtra("EXTRA_MESSAGE", getString(R.string.rating_multi_sent));
                broadcastIntents.add(toastIntent);
            }
            break;
        }
        case GET_USER_CONFIGS_ACTION: {
            /* ArrayList as it is Serializable unlike the interface List. */
            List<UserProgramADTO> users = getApiClient().getUserPrograms(timeout);

            broadcast.putExtra("EXTRA_DATA", (ArrayList<UserProgramADTO>) users);
            break;
        }

        case PUT_USER_SINGLE_CONFIG_ACTION: {
            UserPrefsADTO user = (UserPrefsADTO) intent.getSerializableExtra("EXTRA_DATA");
            if (user != null) {
                getApiClient().setProgramPreferences(user);

                toastIntent.putExtra("EXTRA_MESSAGE", getString(R.string.setting_saved));
                broadcastIntents.add(toastIntent);
            }
            break;
        }

        case GET_USER_SINGLE_CONFIG_ACTION: {
            AppLog.logInfo("API_SERVICE", "GET_USER_SINGLE_CONFIG_ACTION");

            // A missing program id is passed on to the client as is.
            final String programId = (String) intent.getSerializableExtra("EXTRA_DATA");
            UserProgramADTO user = getApiClient().getProgramWithPreferences(programId);
            broadcast.putExtra("EXTRA_DATA", user);
            break;
        }

        case PUT_QUIZ_DATA_ACTION: {
            AnswerADTO answer = (AnswerADTO) intent.getSerializableExtra("EXTRA_DATA");
            String broadcastId = intent.getStringExtra("EXTRA_BROADCAST_ID");

            if (answer != null && broadcastId != null) {
                getApiClient().sendAnswers(answer, broadcastId);

                toastIntent.putExtra("EXTRA_MESSAGE", getString(R.string.quiz_multi_sent));
                broadcastIntents.add(toastIntent);
            }
            break;
        }

        case GET_TIMELINE: {
            AppLog.logInfo("API_SERVICE", "GET_TIMELINE");

            // EXTRA_DATA must hold a TimelineRepository here; without one, the call below throws
            // and the attempt is retried.
            TimelineRepository repository =
                    (TimelineRepository)intent.getSerializableExtra("EXTRA_DATA");

            String hashtag = intent.getStringExtra("EXTRA_HASHTAG");

            ArrayList<Tweet> tweets = repository.loadTimeline(hashtag);

            broadcast.putExtra("EXTRA_DATA", tweets);

            break;
        }
        case ACTION_LOAD_VERSION : {
            loadVersionControl(broadcast);
            return;
        }

        default:
            break;

        }

        // The action broadcast is always queued last, after any toast, even when the action
        // produced no data. The version action has sent its own and returned above.
        broadcastIntents.add(broadcast);

        // Broadcasts go out only once the switch finishes, so an exception above sends nothing and
        // the retry starts with fresh intents.
        for (Intent intentBroadcast : broadcastIntents) {
            sendBroadcast(intentBroadcast);
        }
    }

    private boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager =
                ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // All three must hold: an active network that is both connected and available.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    /**
     * Gets the pull API client from the application instance.
     */
    private CachedContentService getApiClient() {
        // Reads the client from the application singleton on every call instead of keeping it.
        return SpecificAppInstance.getInstance().getPullApi();
    }

    /**
     * Sends its own broadcast; if the request or parsing fails, the error is logged and whatever
     * AppState.versionControl already held, possibly null, is sent instead.
     */
    private void loadVersionControl(Intent broadcast) {
        AppLog.logInfo("API_SERVICE", "loading version control");

        try (InputStream inputStreamVersion =
                    TvInteractivaApi.requestStream(SpecificAppInstance.getSetting("url.versions"), "application/json")) {
            Gson gson = new Gson();
            AppState.versionControl =
                    gson.fromJson(new InputStreamReader(inputStreamVersion), VersionControl.class);

            // Logs the parsed object serialized again as compact JSON.
            AppLog.logInfo("API_SERVICE", "****************** json versionControl \n" + new GsonBuilder().create().toJson(AppState.versionControl));

        } catch (Exception error) {

            AppLog.logErrorWithThrowable("API_SERVICE", "Error getting version control data", error);

        }

        broadcast.putExtra("EXTRA_DATA", AppState.versionControl);

        sendBroadcast(broadcast);
    }

    @Override
    public void onCreate() {
        AppLog.logInfo("API_SERVICE", "Creando...");
        super.onCreate();
    }

}
