/*
 * Shows an image content item and lets the user save a copy of it to the device's public Pictures
 * area. onCreate inflates the image layout into the inherited content_specific container and loads
 * the picture. Tapping the picture opens a confirm dialog. Accepting starts a background task that
 * downloads the thumbnail-sized bitmap, writes it as a timestamp-named PNG, and then shows a
 * toast. The `message` field is the only channel between the steps: saveImage and
 * writeImageToStorage set it on the worker thread, and onPostExecute reads it afterwards on the UI
 * thread.
 */
package com.zennetec.agm28.a3interaction.activities.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.ImageADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageContentActivity extends BaseContentActivity<ImageADTO> {

	private View contentView;
	String message;
	Activity activity;
	
	/**
	 * Only a fully mounted volume leads to a write. Read-only or absent storage just sets
	 * `message`, so the caller learns the outcome only by reading that field.
	 */
	final void saveImage(Bitmap finalBitmap, String filename) {

        String storageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            writeImageToStorage(finalBitmap, filename);
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
            message = getString(R.string.cant_write_sd_card); 
        } else {
            message = getString(R.string.insert_sd_card); 
        }
    }
	
	/**
	 * Compresses the bitmap to PNG in memory, copies those bytes into the file, then asks the
	 * media scanner to index it. Any exception along the way, including a null bitmap from a
	 * failed download, is caught and turns into the error message. The success message is set only
	 * after the write has finished.
	 */
	private void writeImageToStorage(Bitmap finalBitmap, String filename){
    	try{
	    	File externalPublicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES.concat("/Example App"));
	    	File file = new File(externalPublicDir, filename);
	    	// The directory must exist before the FileOutputStream is opened, or the open throws.
	    	// mkdirs returning false because the folder already exists is harmless and ignored.
	    	externalPublicDir.mkdirs();
	    	
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	finalBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, baos);
	    	byte[] bitmapdata = baos.toByteArray();
	    	ByteArrayInputStream in = new ByteArrayInputStream(bitmapdata);
	    	FileOutputStream fos = new FileOutputStream(file);
	    	
	    	// For a ByteArrayInputStream, available() equals the bytes still unread, so this
	    	// buffer holds the whole PNG and one read fills it.
	    	byte[] buff = new byte[in.available()];
			in.read(buff);
			try {
				fos.write(buff);
			} finally {
				fos.close();
			}
			
			in.close();
			// The scan runs asynchronously and its callback only logs. The success message does
			// not wait for it or depend on its result.
			MediaScannerConnection.scanFile(this,
	        		new String[] { file.toString() }, null,
	                new MediaScannerConnection.OnScanCompletedListener() {
	        			@Override
	                    public void onScanCompleted(String path,
	                                                Uri uri) {
	                        AppLog.logInfo("ExternalStorage", "Scanned " + path + ":");
	                        AppLog.logInfo("ExternalStorage", "-> uri=" + uri);
	                    }
	                });
			message = getString(R.string.image_saved);			
    	} catch (Exception e) {
    		message = getString(R.string.error_saving_image);
    		AppLog.logErrorMessage("CONTENT", "ERROR AL INTENTAR GUARDAR LA IMAGEN!");
			e.printStackTrace();
		}
    }
	
	@Override
	protected String getSectionId() {
		return AppState.imageContentType;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate may already have decided to finish. Returning here avoids touching
		// views or the `content` item in that case.
		if (isFinishing()) return;
		LinearLayout specificLayout = (LinearLayout) findViewById(R.id.content_specific);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.content_image_layout, null, false);
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		specificLayout.addView(contentView, 0);
		
		// Kept so the nested anonymous listeners and the task can use this activity as the Context
		// for the dialog and the toasts.
		activity = this;
		
		// The same ImageView that displays the picture becomes the tap target for the save dialog.
		ImageView contentImage = loadImageWithPlaceholder(content.getImageUrl());
		contentImage.setOnClickListener(new OnClickListener() {   
		    @Override
		    public void onClick(View v) {
		    
		    	AppLog.logInfo("CONTENT", "Click en foto!");
		    	final Dialog dialog = new Dialog(activity);
	    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.accept_cancel_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				final TextView messageView = (TextView)dialog.findViewById(R.id.message);
				TextView titleAcceptCancel = (TextView)dialog.findViewById(R.id.title);
				
				ImageView viewImage = (ImageView)dialog.findViewById(R.id.image);
				// The shared accept/cancel layout carries an image slot that this dialog does not
				// use.
				viewImage.setVisibility(View.GONE);
				
				titleAcceptCancel.setText(getString(R.string.image_dialog));
				messageView.setText(getString(R.string.image_text_dialog));
				
				//Button de aceptar, descarga y guarda la imagen
				Button accept = (Button)dialog.findViewById(R.id.accept_bt);
				accept.setOnClickListener(new OnClickListener(){
				    @Override
				    public void onClick(View v) {
				    	
				    	AppLog.logInfo("CONTENT", "Aceptar descarga de foto");

				    	// Downloading and file I/O have to run off the main thread, so both happen
				    	// in doInBackground, and only the toast runs back on the UI thread.
				    	AsyncTask<Void,Void,Void> saveImageTask = new AsyncTask<Void,Void,Void>(){
				    		@Override
				    		protected Void doInBackground(Void... voids) {
				    			
				    			Date today = new Date();
				    			// The name is day-month-year, an underscore, then hours, minutes
				    			// and seconds, plus ".png". Two saves within the same second get
				    			// the same name, and the second write replaces the first file.
				    			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy_HHmmss");
				    			
				    			// What gets downloaded is the URL that the display info derives
				    			// from the image URL through thumbnailUrl, not the raw image URL.
				    			saveImage(AppUtils.downloadBitmap(((SpecificAppInstance)getApplication()).getDisplayInfo().thumbnailUrl(content.getImageUrl())),
				    					format.format(today).concat(".png"));
				    			AppLog.logInfo("CONTENT", message);
				    			
				    	        
				    			return null;
				    		}
				    		
				    		@Override
	    					protected void onPostExecute(
	    							Void result) {
				    			
				    			// Runs after doInBackground has returned, so `message` already
				    			// holds the outcome that saveImage recorded.
				    			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    							super.onPostExecute(result);
		    				
			    			}
		    			};

		    			// The "saving" toast appears at once and the dialog closes right after the
		    			// task starts; the task goes on running without it.
		    			Toast.makeText(v.getContext(), getString(R.string.saving), Toast.LENGTH_SHORT).show();
		    			saveImageTask.execute((Void) null);
					    
				    	dialog.dismiss();
				    }
				});
				//Button de cancelar
				Button cancel = (Button)dialog.findViewById(R.id.cancel_bt);
				cancel.setVisibility(View.VISIBLE);
				cancel.setOnClickListener(new OnClickListener (){
					@Override
					public void onClick(View v) {
						
						AppLog.logInfo("CONTENT", "Cancelar descarga de foto");
						
						dialog.dismiss();
					}
				});
		
				dialog.show(); 
		    }
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so the comScore foreground tracking matches the activity's visible
		// lifetime.
		comScore.onExitForeground();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
	}
	
}
