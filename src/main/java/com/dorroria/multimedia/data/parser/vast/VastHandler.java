/*
 * Fetches a VAST ad document over HTTP, follows its wrapper chain into a list, and picks a
 * playable media URL from the last ad in that list. loadVasts is the entry point: it fetches
 * vastUrl and parses it with the VastXStream. It then calls resolveWrappers to append each wrapper
 * target, and fallbackToPassback, which may reload from a passback URL. The static send methods
 * read ads from AppState.vastMediaFiles, so a loaded list must be stored there before impressions,
 * tracking or errors are reported; each URL goes to VastPixelService as an intent. All HTTP
 * requests share the static cookie list.
 */
package com.dorroria.multimedia.data.parser.vast;

import android.content.Context;
import android.content.Intent;

import com.dorroria.multimedia.data.parser.model.Creative;
import com.dorroria.multimedia.data.parser.model.Extension;
import com.dorroria.multimedia.data.parser.model.Impression;
import com.dorroria.multimedia.data.parser.model.Linear;
import com.dorroria.multimedia.data.parser.model.MediaFile;
import com.dorroria.multimedia.data.parser.model.NonLinear;
import com.dorroria.multimedia.data.parser.model.Tracking;
import com.dorroria.multimedia.data.parser.model.Vast;
import com.dorroria.multimedia.data.parser.model.enumerator.ModelEnum;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.services.VastPixelService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class VastHandler {

	private Context context;
	private String vastUrl;
	/**
	 * Shared by every request in the process: requestStream seeds each new client with these, then
	 * replaces them with that client's store after the response, so cookies set by one ad server
	 * go out on the next call.
	 */
	public static List<Cookie> cookies;
	private VastXStream parser;
	/**
	 * Caps how many wrapper redirects resolveWrappers follows, so wrappers pointing onward cannot
	 * loop forever; with 5, one run yields at most six vasts, the root plus five targets.
	 */
	private final int maxWrapperDepth = 5;
	/**
	 * MIME types accepted for non-linear static resources, compared as exact, case-sensitive
	 * strings.
	 */
	private final List<String> imageTypes = Arrays.asList("image/jpg","image/jpeg","image/png");
	private final List<String> videoTypes = Arrays.asList("video/3gp", "video/mp4", "audio/mp3", "audio/x-mp3", "video/x-mp4");
	/**
	 * Compared with endsWith against the whole media URL, including any query string after the
	 * path.
	 */
	private final List<String> extensionTypes = Arrays.asList(".3gp", ".mp4", ".mp3");
	/**
	 * Compared with startsWith, so https URLs pass as well as http ones.
	 */
	private final List<String> protocolPrefixes = Arrays.asList("http");	

	public VastHandler(String vastUrl, Context context) {
		this.context = context;
		// vastUrl is assigned only after the parser is built; if building throws, both stay null
		// and loadVasts later logs the failure and returns null.
		try {
			this.parser = new VastXStream(ModelEnum.MODELS_VAST);
			this.vastUrl = vastUrl;
		} catch (Exception e) {
			AppLog.logErrorWithThrowable("VastHandler", "Unkown error initializing parser", e);
		}
	}

	/**
	 * Returns null when the first fetch or parse fails or yields no document. Otherwise the root
	 * vast comes first, followed by each wrapper target in the order it was followed.
	 * fallbackToPassback may replace the whole list with a passback chain.
	 */
	public List<Vast> loadVasts() {
		List<Vast> vastList = null;
		
		try {
			InputStream inputStream = requestStream(this.vastUrl, "application/xml");

			Vast vast = (Vast) this.parser.fromXML(inputStream);			
			inputStream.close();
			if (vast != null){
				vastList = new ArrayList<Vast>();
				vastList.add(vast);				
				this.resolveWrappers(vast, vastList, inputStream, this.parser);
				this.fallbackToPassback(vastList);			
			}
		} catch (Exception e) {
			AppLog.logErrorWithThrowable("VastHandler", "Error getting data list using xstream and apache client", e);
		}
		return vastList;
	}
	
	/**
	 * Records vastEvent as the current tracking position. Then, for each stored vast, starts one
	 * VastPixelService per tracking entry whose event equals vastEvent. Only the first creative is
	 * read; a wrapper ad is checked before an inline one, and a linear creative before non-linear
	 * ads. If a wrapper and its inline target both list the event, two pixels go out, one per ad.
	 */
	public static void sendVastTracking(String vastEvent, Context context) {
		AppState.trackingPosition = vastEvent;
		if (AppState.vastMediaFiles != null) {
			for (Vast vast : AppState.vastMediaFiles) {
				try {
					AppLog.logInfo("VastHandler", "sendVastTracking vast id=" + vast.getAd().getId());
					List<Tracking> trackings = new ArrayList<Tracking>();
					if (vast.getAd().getWrapper() != null) {						
						AppLog.logInfo("VastHandler", "sendVastTracking wrapper");
						if (vast.getAd().getWrapper().getCreatives().getCreatives().get(0).getLinear() != null) {
							trackings = vast.getAd().getWrapper().getCreatives().getCreatives().get(0).getLinear().getTrackingEvents().getTrackings();
						}else if (vast.getAd().getWrapper().getCreatives().getCreatives().get(0).getNonLinearAds() != null) {
							trackings = vast.getAd().getWrapper().getCreatives().getCreatives().get(0).getNonLinearAds().getTrackingEvents().getTrackings();
						}					
					}else if (vast.getAd().getInLine() != null) {
						AppLog.logInfo("VastHandler", "sendVastTracking inline");
						if (vast.getAd().getInLine().getCreatives().getCreatives().get(0).getLinear() != null) {
							trackings = vast.getAd().getInLine().getCreatives().getCreatives().get(0).getLinear().getTrackingEvents().getTrackings();							
						}else if (vast.getAd().getInLine().getCreatives().getCreatives().get(0).getNonLinearAds() != null) {
							trackings = vast.getAd().getInLine().getCreatives().getCreatives().get(0).getNonLinearAds().getTrackingEvents().getTrackings();
						}						
					}						

					// When the ad has neither kind of creative the list stays empty and nothing is
					// sent for this vast.
					for (Tracking tracking: trackings) {
						if (vastEvent.equals(tracking.getEvent())){
							AppLog.logInfo("VastHandler", "sendVastTracking event=" + tracking.getEvent());
							String url = AppUtils.stripWhitespace(tracking.getUrl());
							// Tracking URLs are stripped and then encoded; impression and error
							// URLs below are only stripped.
							url = AppUtils.encodeUrl(url);
							
							Intent vastPixel = new Intent(context, VastPixelService.class);
							vastPixel.putExtra("EXTRA_VAST_PIXEL_TYPE", "TRACKING " + vastEvent);
							vastPixel.putExtra("EXTRA_VAST_PIXEL_URL", url);
							context.startService(vastPixel);
						}
					}					
				} catch (Exception e) {
					AppLog.logErrorWithThrowable("VastHandler", "error sending vast tracking", e);
				}

			}
		}
	}

	/**
	 * Sends every impression URL of every stored vast, with no event filter; within one ad the
	 * wrapper's impressions are used in preference to inline ones.
	 */
	public static void sendVastImpressions(Context context) {
		AppLog.logInfo("VastHandler", "sendVastImpressions");		
		if (AppState.vastMediaFiles != null){
			for (Vast vast : AppState.vastMediaFiles) {
				try {
					AppLog.logInfo("VastHandler", "sendVastImpressions vast id=" + vast.getAd().getId());
					List<Impression> impressions = new ArrayList<Impression>();
					if (vast.getAd().getWrapper() != null) {
						impressions = vast.getAd().getWrapper().getImpressions();
					}else if (vast.getAd().getInLine() != null){
						impressions = vast.getAd().getInLine().getImpressions();
					}

					for (Impression impression : impressions) {
						String url = AppUtils.stripWhitespace(impression.getUrl());
						Intent vastPixel = new Intent(context, VastPixelService.class);
						vastPixel.putExtra("EXTRA_VAST_PIXEL_TYPE", "IMPRESSION");
						vastPixel.putExtra("EXTRA_VAST_PIXEL_URL", url);
						context.startService(vastPixel);						
					}					
				} catch (Exception e) {
					AppLog.logErrorWithThrowable("VastHandler", "error sending vast impression", e);
				}				
			}
		}		
	}

	/**
	 * Sends every error URL of every stored vast. fallbackToPassback stores the failed chain in
	 * AppState right before calling this, so the errors reported are that chain's.
	 */
	public static void sendVastErrors(Context context) {
		if (AppState.vastMediaFiles != null) {
			for (Vast vast : AppState.vastMediaFiles) {
				try {
					AppLog.logInfo("VastHandler", "sendVastErrors vast id=" + vast.getAd().getId());
					List<com.dorroria.multimedia.data.parser.model.Error> errors = new ArrayList<com.dorroria.multimedia.data.parser.model.Error>();
					if (vast.getAd().getWrapper() != null) {
						errors = vast.getAd().getWrapper().getErrors();
					}else if (vast.getAd().getInLine() != null){
						errors = vast.getAd().getInLine().getErrors();
					}				

					for (com.dorroria.multimedia.data.parser.model.Error error : errors) {
						String url = AppUtils.stripWhitespace(error.getUrl());
						Intent vastPixel = new Intent(context, VastPixelService.class);
						vastPixel.putExtra("EXTRA_VAST_PIXEL_TYPE", "ERROR");
						vastPixel.putExtra("EXTRA_VAST_PIXEL_URL", url);
						context.startService(vastPixel);
					}
				} catch (Exception e) {
					AppLog.logErrorWithThrowable("VastHandler", "error sending vast error", e);
				}				
			}
		}
	}

	/**
	 * byDevice selects filtering and bitrate ordering of linear files, with a non-linear image as
	 * fallback; otherwise the raw list position is used.
	 */
	public String getMediaFileUrl(List<Vast> vasts, boolean secondPosition, boolean byDevice) {
		return byDevice?this.getMediaFileUrlByDevice(vasts, secondPosition):this.getMediaFileUrlByPosition(vasts, secondPosition);
	}

	// Follows wrapper ad tag URIs, at most maxWrapperDepth levels deep
	private void resolveWrappers(Vast vast, List<Vast> vastList, InputStream stream, VastXStream parser) {
		int wrapperDepth = 0;
		Vast wrapperVast = vast;
		// The loop ends when the current ad is missing, is not a wrapper or has no ad tag URI, or
		// when the depth reaches maxWrapperDepth; an inline target therefore ends the chain on the
		// next check.
		while (wrapperVast != null && wrapperVast.getAd() != null && wrapperVast.getAd().getWrapper() != null && wrapperVast.getAd().getWrapper().getVastAdTagURI() != null && wrapperDepth < maxWrapperDepth){
			wrapperDepth++;
			// If the request or parse throws before wrapperVast is reassigned, the next pass
			// requests the same URI again, and that attempt still counts toward the depth limit.
			try {
				AppLog.logInfo("VastHandler", "countWrapper=" + wrapperDepth);				
				InputStream inputStream = requestStream(wrapperVast.getAd().getWrapper().getVastAdTagURI(), "application/xml");

				wrapperVast = (Vast) parser.fromXML(inputStream);
				inputStream.close();
				// A document without an ad is not added, and the null ad then stops the loop.
				if (wrapperVast != null && wrapperVast.getAd() != null) {
					vastList.add(wrapperVast);
				}
			} catch (Exception e) {
				AppLog.logErrorWithThrowable("VastHandler", "Error getting vast wrapper", e);
			}
		}
	}

	/**
	 * Keeps the last non-linear whose static resource has an image type, since later matches
	 * overwrite earlier ones; returns an empty string when none qualifies. A non-linear with no
	 * static resource throws, and getMediaFileUrlByDevice catches that.
	 */
	private String pickNonLinearUrl(List<NonLinear> nonLinears, boolean secondPosition)
	{
		AppLog.logInfo("VastHandler", "getMediaFileFromNonLinear");
		String result = "";
		for (NonLinear nonLinear : nonLinears) {
			if (this.imageTypes.contains(nonLinear.getStaticResource().getCreativeType())) {
				result = nonLinear.getStaticResource().getUrl();
			}
		}
		return result;
	}

	private boolean isSupportedMediaFile(MediaFile mediaFile)
	{
		return true;
	}

	/**
	 * Strips whitespace from each media file URL, writing it back into the model object. Keeps the
	 * files that pass the extension and protocol checks, ordered by ascending bitrate.
	 * secondPosition returns the highest-bitrate file, otherwise the lowest; returns an empty
	 * string when none pass.
	 */
	private String pickMediaFileUrl(Linear linear, boolean secondPosition)
	{
		String result = "";
		List<MediaFile> mediaFiles = linear.getMediaFiles().getMediaFiles();
		AppLog.logInfo("VastHandler", "mediaFiles.size()=" + mediaFiles.size());
		List<MediaFile> validMediaFiles = new ArrayList<MediaFile>();
		for (MediaFile mediaFile : mediaFiles) {
			mediaFile.setUrl(AppUtils.stripWhitespace(mediaFile.getUrl()));
			if (this.isSupportedMediaFile(mediaFile) && this.hasValidExtension(mediaFile) && this.hasValidProtocol(mediaFile)) {
				// Goes after every entry of a lower or equal bitrate, so the list stays ordered by bitrate
				int position = validMediaFiles.size();
				// Bitrates arriving as 500, 300, 500 give [500]; then 300 steps back past 500 to
				// give [300, 500]; then the second 500 stops at the first 500 and lands after it,
				// giving [300, 500, 500], so equal bitrates keep their arrival order.
				while (position > 0 && validMediaFiles.get(position-1).getBitrate() > mediaFile.getBitrate()) {
					position--;
				}
				validMediaFiles.add(position, mediaFile);
			}
		}
		if (validMediaFiles.size() > 0) {
			if (secondPosition) {
				result = validMediaFiles.get(validMediaFiles.size()-1).getUrl();
			}else{
				result = validMediaFiles.get(0).getUrl();
			}
		}
		return result;
	}

	// Without media in the last vast, reports errors and reloads from the wrapper's passback url
	private void fallbackToPassback(List<Vast> vastList){
		List<MediaFile> mediaFiles = null;
		List<NonLinear> nonLinears = null;
		// Only the last vast is inspected: after wrapper resolution it is the innermost target
		// reached.
		int lastVast = vastList.size()-1;
		try{
			// This chain throws when the last ad is a wrapper or its first creative has no linear
			// part; mediaFiles then stays null, and the same holds for nonLinears below.
			mediaFiles = vastList.get(lastVast).getAd().getInLine().getCreatives().getCreatives().get(0).getLinear().getMediaFiles().getMediaFiles();
		}catch(Exception e){
			AppLog.logErrorMessage("VastHandler", "Error getting mediaFiles");
		}
		try{
			nonLinears = vastList.get(lastVast).getAd().getInLine().getCreatives().getCreatives().get(0).getNonLinearAds().getNonLinear();
		}catch(Exception e){
			AppLog.logErrorMessage("VastHandler", "Error getting nonLinearList");
		}
		if (mediaFiles != null && mediaFiles.size() > 0) {
			AppLog.logInfo("VastHandler", "we have mediafiles");
		}else if (nonLinears != null && nonLinears.size() > 0) {
			AppLog.logInfo("VastHandler", "we have nonLinearList");
		}else{
			// sendVastErrors reads the ads of this chain from AppState
			AppState.vastMediaFiles = vastList;
			sendVastErrors(this.context);
			try {
				// The passback comes from the first extension of the last ad's wrapper, so it only
				// applies when the chain ended on a wrapper; an inline last ad throws here and the
				// list is left as it was.
				if (vastList.get(lastVast).getAd().getWrapper().getExtensions().getExtensions().get(0).getPassback() != null) {
					vastUrl = vastList.get(lastVast).getAd().getWrapper().getExtensions().getExtensions().get(0).getPassback();
					// Because vastUrl has changed, loadVasts fetches the passback URL and runs
					// fallbackToPassback again on its own result, so passbacks chain until media
					// is found or no passback remains.
					List<Vast> passbackList = loadVasts();
					// The contents are replaced in place because the outer loadVasts returns this
					// same list; AppState.vastMediaFiles points to it too and now also holds the
					// passback chain.
					vastList.clear();
					vastList.addAll(passbackList);
				}
			} catch (Exception e) {
				AppLog.logErrorWithThrowable("VastHandler", "Error getting vast from passpack", e);
			}
		}		
	}

	/**
	 * Reads the last vast's media files in document order, without filtering or sorting. With
	 * files [a, b, c], secondPosition gives b and otherwise a; with only [a], both give a. A
	 * missing inline part or an empty list throws inside the try, and the method returns an empty
	 * string.
	 */
	public String getMediaFileUrlByPosition(List<Vast> vastList, boolean secondPosition){
		AppLog.logInfo("VastHandler", "getMediaFileUrlByPosition");
		String result = "";
		if (vastList != null && vastList.size() > 0) {
			try {
				List<MediaFile> mediaFileList = vastList.get(vastList.size() - 1 ).getAd().getInLine().getCreatives().getCreatives().get(0).getLinear().getMediaFiles().getMediaFiles();
				if (!secondPosition || mediaFileList.size() <= 1) {
					result = mediaFileList.get(0).getUrl();
				}else{
					result = mediaFileList.get(1).getUrl();
				}
			} catch (Exception e) {
				AppLog.logErrorWithThrowable("VastHandler", "Error getting mediaFile url", e);
			}	
		}
		return result;
	}

	/**
	 * The last vast's first creative decides the path: a linear creative goes through
	 * pickMediaFileUrl's filtering and sorting, otherwise the non-linear ads' image URL is used.
	 * Any missing part of the chain is logged, and the method returns an empty string.
	 */
	public String getMediaFileUrlByDevice(List<Vast> vastList, boolean secondPosition){
		AppLog.logInfo("VastHandler", "getMediaFileUrlByDevice");
		String result = "";
		if (vastList != null && vastList.size() > 0) {
			try {
				AppLog.logInfo("VastHandler", "vastList.size()=" + vastList.size());
				Linear linear = vastList.get(vastList.size() - 1).getAd().getInLine().getCreatives().getCreatives().get(0).getLinear();
				if (linear != null) {
					AppLog.logInfo("VastHandler", "mediaFile from linear");
					result = pickMediaFileUrl(linear, secondPosition);
				}else{
					AppLog.logInfo("VastHandler", "mediaFile from nonlinear");
					List<NonLinear> nonLinears = vastList.get(vastList.size() - 1).getAd().getInLine().getCreatives().getCreatives().get(0).getNonLinearAds().getNonLinear();
					result = pickNonLinearUrl(nonLinears, secondPosition);
				}
			} catch (Exception e) {
				AppLog.logErrorWithThrowable("VastHandler", "Error getting mediaFile url", e);
			}
		}
		return result;
	}

	/**
	 * True when the URL begins with any listed prefix; a null URL throws inside the try and gives
	 * false.
	 */
	private boolean hasValidProtocol(MediaFile mediaFile)
	{
		boolean result = false;
		try {
			String file = mediaFile.getUrl();
			for (String validProtocol : this.protocolPrefixes) {
				if (file.startsWith(validProtocol)) {
					result = true;
				}
			}
		} catch (Exception e) {
			AppLog.logErrorWithThrowable("VastHandler", "Error checking mediaFile url protocol", e);
		}
		AppLog.logInfo("VastHandler", "mediaFile.getUrl()=" + mediaFile.getUrl());
		AppLog.logInfo("VastHandler", "isValidProtocol=" + result);
		return result;
	}

	/**
	 * True when the URL ends with any listed suffix, case-sensitively, so ".MP4" fails; a null URL
	 * gives false.
	 */
	private boolean hasValidExtension(MediaFile mediaFile)
	{
		boolean result = false;
		try {
			String file = mediaFile.getUrl();
			for (String validExtension : this.extensionTypes) {
				if (file.endsWith(validExtension)) {
					result = true;
				}
			}
		} catch (Exception e) {
			AppLog.logErrorWithThrowable("VastHandler", "Error checking mediaFile url extension", e);
		}
		AppLog.logInfo("VastHandler", "mediaFile.getUrl()=" + mediaFile.getUrl());
		AppLog.logInfo("VastHandler", "isValidExtension=" + result);
		return result;
	}

	/**
	 * Sends a GET with the given Accept header through a new client on each call. Returns the body
	 * stream only for status 200 or 204. Any other status, a null url or an exception logs and
	 * returns null. The caller must close the returned stream.
	 */
	public static InputStream requestStream(String url, String contentType){
		InputStream result = null;
		if (url != null){
			try {
				AppLog.logInfo("VastHandler", "generateRequest url=" + url);
				DefaultHttpClient httpclient = new DefaultHttpClient();      
				// Must run before execute so the stored cookies go out with this request.
				setCookies(httpclient);

				HttpGet httpget = new HttpGet(url);
				httpget.setHeader("Accept", contentType);

				HttpResponse response = httpclient.execute(httpget);

				// Runs before the status check, so the shared list is replaced even when the
				// server answers with an error status.
				cookies = httpclient.getCookieStore().getCookies();

				StatusLine status = response.getStatusLine();
				AppLog.logInfo("VastHandler", "response=" + status.toString());
				int code = status.getStatusCode() ;
				if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NO_CONTENT){
					AppLog.logInfo("VastHandler", "Connection ok. Code="+Integer.toString(code));
					result = response.getEntity().getContent();
				}else{
					AppLog.logErrorMessage("VastHandler", "HTTP Connection Error. Code="+Integer.toString(code));
				}
			} catch (MalformedURLException e){
				AppLog.logErrorWithThrowable("VastHandler", "Error creating URL", e);
			} catch (ClientProtocolException e) {
				AppLog.logErrorWithThrowable("VastHandler", "HTTP Protocol error", e);
			} catch (IOException e) {
				AppLog.logErrorWithThrowable("VastHandler", "Error creating connection", e);
			} catch (Exception e) {
				AppLog.logErrorWithThrowable("VastHandler", "UNKOWN ERROR", e);
			}
		}
		return result;
	}

	/**
	 * Copies every shared cookie into the client's store; a null or empty list leaves the store
	 * untouched.
	 */
	public static void setCookies(DefaultHttpClient httpclient) {
		AppLog.logInfo("VastHandler", "setCookies");
		if (cookies != null && !cookies.isEmpty())
		{
			for (int i = 0; i < cookies.size(); i++){
				httpclient.getCookieStore().addCookie(cookies.get(i));
			}
		}else{
			AppLog.logInfo("VastHandler", "No cookies");
		}
	}
}
