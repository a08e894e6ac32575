/*
 * Static helpers for the app's dialogs, version-update check, network and camera checks, time and
 * URL formatting, broadcast date filtering and bitmap download. The dialog builders inflate fixed
 * layouts and attach the small listener classes, which close the dialog, finish the activity,
 * cancel a task or open the store. Several helpers read or write the shared static fields of
 * AppState: getUpdateStatus reads versionControl, resetPlayerState rewrites the player tracking
 * fields, and isWifiConnected sets wifiConnected on each call. The dialog builders cast their
 * Context to Activity, so they need an activity context.
 */
package com.zennetec.agm28.a3interaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.CamcorderProfile;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.model.broadcast.BroadcastProgram;
import com.zennetec.agm28.a3interaction.models.Version;
import com.zennetec.agm28.a3interaction.models.VersionControl.AppUpdate;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class AppUtils {

    /**
     * Returns a value in [min, max], both ends included. For example, randomInt(1, 3) scales
     * nextDouble() in [0, 1) by 3, truncates to 0..2 and adds 1. The range is computed in long so
     * that max - min + 1 cannot overflow int, even for the full int range.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        long randomNum = (long) ((max - (long) min + 1) * rand.nextDouble()) + min;
        return (int) randomNum;
    }

    /**
     * Shows a modal loading dialog and returns it, or returns null if building or showing it
     * throws. Because of the TaskCancelListener, any dismissal, whether from dismissProgressDialog
     * or from a back-key cancel, cancels the task unless it has already finished. A null task is
     * allowed.
     */
    public static Dialog showProgressDialog(Context context, AsyncTask<Void, Void, Void> task) {
        Dialog loadingDialog = null;
        try {
            loadingDialog = new Dialog(context);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.progress_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            // The window is transparent, so only the layout's own background is visible.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setOnDismissListener(new TaskCancelListener(task));
            loadingDialog.show();
        } catch (Exception ex) {
            AppLog.logErrorWithThrowable("Utils", "Error showing progress dialog", ex);
            loadingDialog = null;
        }
        return loadingDialog;
    }

    /**
     * Obtiene un Dialog con las opciones aceptar y cancelar para cuando se quiere realizar una función
     *
     * @param context contexto de la aplicación
     * @param message mensaje a mostrar al usuario
     * @param title   titulo del Dialog
     * @param image   ID de la imagen a mostrar (no es obligatoria)
     * @return Obeto Dialog
     */
    public static Dialog showAcceptCancelDialog(Context context, String message, String title, int image) {
        // The accept button opens the Play Store through PlayStoreClickListener and does not
        // dismiss the dialog. Only the cancel button closes it. The cast to Activity throws
        // ClassCastException for a non-activity context.
        final Dialog dialog;
        final Activity activity = (Activity) context;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.accept_cancel_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppLog.logInfo("Utils", "showAlertAceptCancelFinish");
        TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
        TextView titleDlg = (TextView) dialog.findViewById(R.id.title);
        ImageView imgDlg = (ImageView) dialog.findViewById(R.id.image);

        // An empty or null message leaves the layout's own text in place, while an empty or null
        // title is removed from the layout.
        if ((message != null) && (!message.isEmpty())) {
            tvMessage.setText(message);
        }

        if ((title != null) && (!title.isEmpty())) {
            titleDlg.setText(title);
        } else {
            titleDlg.setVisibility(View.GONE);
        }

        // If setting the image throws, the view is hidden with INVISIBLE rather than GONE, so it
        // still takes up its space in the layout.
        try {
            imgDlg.setImageResource(image);
        } catch (Exception e) {
            imgDlg.setVisibility(View.INVISIBLE);
        }

        Button acceptBtn = (Button) dialog.findViewById(R.id.accept_bt);
        acceptBtn.setOnClickListener(new PlayStoreClickListener(activity));

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_bt);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new CancelDialogListener(dialog));

        dialog.show();
        return dialog;
    }

    /**
     * Classifies the installed version against AppState.versionControl. The result is NONE when
     * versionControl is null or the installed version is at or above "actual". It is MANDATORY
     * when the version is below "min", or below "actual" but listed as blocked. Otherwise it is
     * OPTIONAL. The blocked list is consulted only when an update exists, so a blocked version
     * equal to "actual" still yields NONE. Any exception returns NONE, because vcType is
     * reassigned only as the last step of each branch.
     */
    public static AppUpdate getUpdateStatus(Context context) {
        AppUpdate vcType = AppUpdate.NONE;
        try {
            if (AppState.versionControl != null) {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        context.getPackageName(), 0);
                Version versionInstalled = new Version(info.versionName);
                Version versionActual = new Version(AppState.versionControl.getActual());
                Version versionMin = new Version(AppState.versionControl.getMin());
                int result = versionInstalled.compareTo(versionActual);

                AppLog.logInfo("Utils", "versionInstalled=" + versionInstalled.getName() + " versionActual=" + versionActual.getName() + " result=" + result);
                if (result >= 0) {
                    AppLog.logInfo("Utils", "latest version installed, dont need to update");
                    vcType = AppUpdate.NONE;
                } else {
                    result = versionInstalled.compareTo(versionMin);
                    if (result >= 0) {
                        if ((AppState.versionControl.getBlocked() != null) && (AppState.versionControl.getBlocked().contains(versionInstalled.getName()))) {
                            AppLog.logInfo("Utils", "version installed is blocked, need to update");
                            vcType = AppUpdate.MANDATORY;
                        } else {
                            AppLog.logInfo("Utils", "version installed is equal or newer than min, optional update");
                            vcType = AppUpdate.OPTIONAL;
                        }
                    } else {
                        AppLog.logInfo("Utils", "version installed is minor than min, need to update");
                        vcType = AppUpdate.MANDATORY;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logErrorWithThrowable("Utils", "error getting version name", e);
        } catch (Exception e) {
            AppLog.logErrorWithThrowable("Utils", "error checking version", e);
        }
        return vcType;
    }

    /**
     * Formatea una duración en milisegundos en un formato legible por los humanos.
     *
     * @param duration   La duración.
     * @param formatBuilder El constructor del formato de la duración.
     * @param formatter  El formateador de la duración.
     * @return El formato de la duración.
     */
    public static String formatDuration(int duration, StringBuilder formatBuilder,
                                        Formatter formatter) {
        // Integer division truncates. For example, 3725000 ms gives 3725 s, which is 1 h, 2 min
        // and 5 s, printed as "1:02:05". A duration of 65000 ms has zero hours and is printed as
        // "01:05".
        int totalSeconds = duration / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter.format appends to its destination, and the result is the formatter's whole
        // accumulated output. Clearing formatBuilder keeps only the new text, provided formatter
        // writes into that builder.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : formatter.format("%02d:%02d", minutes, seconds)
                .toString();
    }

    /**
     * Rebuilds the URL through the multi-argument URI constructor, which quotes characters that
     * are illegal in each component, such as a space in the path becoming %20. On any failure,
     * including a null or malformed URL, the input is returned unchanged.
     */
    public static String encodeUrl(String url) {
        String encodedUrl = url;
        try {
            URL aURL = new URL(url);
            URI uri = new URI(aURL.getProtocol(), aURL.getUserInfo(), aURL.getHost(), aURL.getPort(),
                    aURL.getPath(), aURL.getQuery(), aURL.getRef());
            encodedUrl = uri.toString();
        } catch (Exception e) {
            AppLog.logErrorMessage("Utils", "Error enconding url");
        }

        return encodedUrl;
    }

    /**
     * Resets the preroll flag and the tracking position. It then replaces trackingEvents with a
     * new Vector holding the five quartile events in playback order. Code that still holds the old
     * Vector does not see the reset.
     */
    public static void resetPlayerState() {
        AppState.isPrerollPlaying = false;
        AppState.trackingPosition = "";
        AppState.trackingEvents = new Vector<String>();
        AppState.trackingEvents.add("start");
        AppState.trackingEvents.add("firstQuartile");
        AppState.trackingEvents.add("midpoint");
        AppState.trackingEvents.add("thirdQuartile");
        AppState.trackingEvents.add("complete");
    }

    /**
     * Con esta función filtraremos un listado de broadcast en función de las fechas de emisión, en
     * base al parametro inRange de indicara si filtraremos programas en horario de emisión o fuera
     * del horario de emisión.
     *
     * @param broadcastProgramList Todos los programas a filtrar.
     * @param inRange              booleano para indicar hacia que lado la función debe de filtrar
     *                             los programas, true para programas dentro del rango de emisión,
     *                             false para programas fuera del rango.
     * @return Lista de programas ya filtrada.
     * @see com.zennetec.agm28.a3interaction.AppUtils#isWithinDateRange(com.dorroria.model.broadcast.BroadcastProgram, long)
     */
    public static List<BroadcastProgram> filterByDate(List<BroadcastProgram> broadcastProgramList, boolean inRange) {
        // The current time is read once, so every program is judged against the same instant. A
        // null list yields an empty list. With inRange false, the result also includes programs
        // whose broadcast or dates are missing, because isWithinDateRange returns false for them.
        long currenTimeInMillis = new Date().getTime();
        List<BroadcastProgram> listResult = new ArrayList<BroadcastProgram>();

        if (broadcastProgramList != null) {
            if (inRange) {
                for (BroadcastProgram broadcastProgram : broadcastProgramList) {
                    if (isWithinDateRange(broadcastProgram, currenTimeInMillis)) {
                        listResult.add(broadcastProgram);
                    }
                }
            } else {
                for (BroadcastProgram broadcastProgram : broadcastProgramList) {
                    if (!isWithinDateRange(broadcastProgram, currenTimeInMillis)) {
                        listResult.add(broadcastProgram);
                    }
                }
            }
        }

        return listResult;
    }

    /**
     * Cierra el dialog recibido.
     *
     * @param progress Dialog a cerrar.
     */
    public static void dismissProgressDialog(Dialog progress) {
        // A null dialog is only logged. Any exception from dismiss is logged and swallowed, so
        // callers can invoke this without checking the dialog state first.
        try {
            if (progress != null) {
                progress.dismiss();
                AppLog.logInfo("Utils", "progress dialog closed");
            } else {
                AppLog.logInfo("Utils", "progress dialog is null");
            }
        } catch (Exception ex) {
            AppLog.logErrorWithThrowable("Utils", "Error closing progress dialog", ex);
        }
    }

    /**
     * Obtiene un Dialog con una opción aceptar
     *
     * @param context contexto de la aplicación
     * @param message mensaje a mostrar al usuario
     * @param title   titulo del Dialog
     * @param finish  finalizar la Activity al cerrar el dialog
     */
    public static void showAcceptDialog(Context context, String message, String title, boolean finish) {
        // Unlike the accept/cancel dialog, an empty message is removed here with GONE. The accept
        // button only dismisses the dialog. The ActivityFinishListener then finishes the activity
        // when finish is true, and it does so on any dismissal, including a back-key cancel.
        final Dialog dialog;
        final Activity activity = (Activity) context;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.accept_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppLog.logInfo("Utils", "showAlertAceptFinish");
        TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
        TextView titleDlg = (TextView) dialog.findViewById(R.id.title);

        if ((message != null) && (!message.isEmpty())) {
            tvMessage.setText(message);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        if ((title != null) && (!title.isEmpty())) {
            titleDlg.setText(title);
        } else {
            titleDlg.setVisibility(View.GONE);
        }

        Button acceptBtn = (Button) dialog.findViewById(R.id.button_accept);
        acceptBtn.setOnClickListener(new AcceptDialogListener(dialog));

        dialog.setOnDismissListener(new ActivityFinishListener(finish, activity));
        dialog.show();
    }

    /**
     * Obtiene el estado de una conexión a internet
     *
     * @param activity Actividad que quiere conocer la conexion
     * @return true - Conexión existente, false - No existe conexión
     */
    public static boolean isNetworkConnected(Activity activity) {

        // The result is true only when an active network exists and reports itself connected. The
        // network type is not checked.
        ConnectivityManager cm =
                (ConnectivityManager) activity.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Both bounds are exclusive: a program is in range only strictly after its start and strictly
     * before its end. A missing broadcast or date gives false, but a null program throws
     * NullPointerException.
     */
    public static boolean isWithinDateRange(BroadcastProgram program, long currentTimeInMillis) {
        return program.getBroadcast() != null &&
                program.getBroadcast().getEndDate() != null &&
                program.getBroadcast().getStartDate() != null &&
                program.getBroadcast().getStartDate() < currentTimeInMillis &&
                currentTimeInMillis < program.getBroadcast().getEndDate();
    }

    /**
     * Obtiene el Bitmap de una URL
     *
     * @param url URL donde se encuentra el Bitmap
     * @return Bitmap del a URL
     */
    public static Bitmap downloadBitmap(String url) {
        // Performs blocking network I/O, so it belongs off the UI thread. The result is null for a
        // non-200 status, a missing entity, any caught exception, or bytes that BitmapFactory
        // cannot decode.
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        final HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                AppLog.logDebug("Utils", "Error " + statusCode + " while retrieving bitmap from " + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = entity.getContent();
                    final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                    // The whole body is buffered in memory in 4096-byte chunks before decoding, so
                    // the entire image must fit in memory.
                    outputStream = new BufferedOutputStream(dataStream, 4096);

                    int count;
                    byte[] buffer = new byte[4096];
                    while ((count = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                    // The buffered stream is flushed before toByteArray, because otherwise up to
                    // the last 4096 bytes could still sit in its buffer and be missing from the
                    // image.
                    outputStream.flush();

                    final byte[] imageInBytes = dataStream.toByteArray();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(imageInBytes, 0, imageInBytes.length);

                    return bitmap;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (IOException e) {
            // Aborting the request on failure releases the connection before the outer finally
            // closes the client.
            getRequest.abort();
            AppLog.logVerboseWithError("Utils", "I/O error while retrieving bitmap from " + url, e);
        } catch (IllegalStateException e) {
            getRequest.abort();
            AppLog.logDebug("Utils", "Incorrect URL: " + url);
        } catch (Exception e) {
            getRequest.abort();
            AppLog.logVerboseWithError("Utils", "Error while retrieving bitmap from " + url, e);
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return null;
    }

    public static void openPlayStore(Context context) {
        try {
            // Opens the store listing for the fixed package id through a market: URI. If no app
            // can handle it, the resulting exception is logged and a short toast is shown instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.zennetec.agm28.a3interaction")));
        } catch (Exception e) {
            AppLog.logErrorWithThrowable("Utils", "error launching google play store", e);
            Toast.makeText(context, R.string.error_google_play, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return true si la camara es >= a HD, osea, >= 720
     */
    public static boolean isCameraHd() {
        try {
            // Uses the frame height of the device's high-quality camcorder profile. For example,
            // 1080 gives true and 480 gives false. Any exception, such as a missing profile, gives
            // false.
            CamcorderProfile cp = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            AppLog.logInfo("Utils", "CamcorderProfile.videoFrameHeight " + cp.videoFrameHeight);
            if (cp.videoFrameHeight >= 720) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            AppLog.logErrorMessage("Utils", "error getting CamcorderProfile");
        }
        return false;
    }

    public static int parseColorOrDefault(String color) {
        // The fixed default is used when the input is null or not a format Color.parseColor
        // accepts, since the exception leaves the default in place.
        int parsedColor = Color.parseColor("#FF8F1F");
        try {
            parsedColor = Color.parseColor(color);
        } catch (Exception e) {
            AppLog.logInfo("Utils", "Error al parsear el color");
        }
        return parsedColor;
    }

    public static void goToHome(Context context) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-activity context, such as an
        // application context.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(homeIntent);
    }

    public static String stripWhitespace(String txt) {
        // Removes only newlines, tabs and spaces; carriage returns and other whitespace stay. A
        // null input throws NullPointerException.
        return txt.replaceAll("\n", "").replaceAll("\t", "").replaceAll(" ", "");
    }

    /**
     * High quality requires both Wi-Fi and a camera profile of at least 720 lines. Wi-Fi is
     * checked first, so the camera is queried only on Wi-Fi. As a side effect, each call updates
     * AppState.wifiConnected through isWifiConnected.
     */
    public static boolean canPlayHighQuality(Context context) {
        boolean isWifiConnected = isWifiConnected(context);
        if (isWifiConnected) {
            if (isCameraHd()) {
                AppLog.logInfo("Utils", "WIFI VIDEO_HIGH CamcorderProfile >= 720");
                return true;
            } else {
                AppLog.logInfo("Utils", "WIFI VIDEO_LOW CamcorderProfile < 720");
            }
        } else {
            AppLog.logInfo("Utils", "NO WIFI VIDEO_LOW");
        }
        return false;
    }

    /**
     * As a side effect, this sets AppState.wifiConnected to the Wi-Fi state on every call. On an
     * exception it returns false without changing that flag.
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the type of the active network is checked, so a device whose active network is
            // cellular reports false even if Wi-Fi is also available.
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();
            if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
                AppLog.logInfo("Utils", "Have Wifi Connection");
                AppState.wifiConnected = true;
            } else {
                AppLog.logInfo("Utils", "Don't have Wifi Connection");
                AppState.wifiConnected = false;
            }
            return AppState.wifiConnected;
        } catch (Exception e) {
            AppLog.logErrorWithThrowable("Utils", "Error getting connection type", e);
            return false;
        }
    }

}
