/*
 * A client for a REST service for interactive TV. The constructor reads relative endpoint paths
 * from a classpath properties file, and every request appends one of them to baseUrl. Writes
 * (PUT/POST with a JSON body) go through sendRequest on HttpURLConnection. Reads go through
 * getStream, a GET on Apache HttpClient, whose body is either parsed by jsonMapper into DTOs or
 * turned into text by readText. The deviceId given at construction is put into device payloads and
 * preference paths. Answers are sent through sendSignedAnswers, which puts a SHA-256 hex digest in
 * the Authorization header; the static requestStream logs its failures instead of throwing them.
 */
package com.dorroria.content;

import com.dorroria.exception.api.ApiTvInteractivaException;
import com.dorroria.json.JsonMapper;
import com.dorroria.model.broadcast.BroadcastProgram;
import com.norrarex.trespuntocero.core.model.ContentType;
import com.norrarex.trespuntocero.core.model.DeviceType;
import com.norrarex.trespuntocero.core.model.StatusType;
import com.norrarex.trespuntocero.core.model.android.AnswerADTO;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.norrarex.trespuntocero.core.model.android.BroadcastADTO;
import com.norrarex.trespuntocero.core.model.android.DeviceADTO;
import com.norrarex.trespuntocero.core.model.android.HistoryCountADTO;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.norrarex.trespuntocero.core.model.android.ResultValueADTO;
import com.norrarex.trespuntocero.core.model.android.UserPrefsADTO;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvInteractivaApi {

	/**
	 * Created once in the constructor and used for every serialization and parse in this class.
	 */
	private JsonMapper jsonMapper;
	
	/**
	 * HTTP verbs handed to sendRequest; reads do not use them because getStream always issues a
	 * GET.
	 */
	private static String methodPut = "PUT";
	private static String methodPost = "POST";
	
	/**
	 * Each path is appended with concat and no separator is added, so the slash between host and
	 * path must come from one of the two values.
	 */
	private String baseUrl;
	private String deviceId;
	private String userAgent;
	
	/**
	 * Filled from the properties file; a field is null when its key is absent, and any request
	 * built on it then fails when it is called.
	 */
	private String deviceUrl;
	private String pullingDataUrl;
	private String programsUrl;
	private String preferencesUrl;
	private String broadcastsUrl;
	private String resultsUrl;
	private String quizUrl;
	private String ratingUrl;
	
	/**
	 * Constructor
	 * @param baseUrl
	 * @param deviceId
	 * @param userAgent
	 * @throws ApiTvInteractivaException 
	 */
	public TvInteractivaApi(String baseUrl, String deviceId, String userAgent) throws ApiTvInteractivaException {
		this.baseUrl = baseUrl;
		this.deviceId = deviceId;
		AppLog.logInfo("ID DISPOSITIVO", deviceId);
		this.userAgent = userAgent;
		
		this.jsonMapper = new JsonMapper();
        //Cargamos los path de la url
        try {
            // If the resource is not on the classpath, getResourceAsStream returns null and load
            // throws a NullPointerException, which the generic catch below reports as an
            // unexpected startup error.
            Properties urls = new Properties();
            InputStream pathsStream = this.getClass().getResourceAsStream("/resources/paths.properties");
            urls.load(pathsStream);
            pathsStream.close();
            
            deviceUrl = urls.getProperty("url.device");
            pullingDataUrl = urls.getProperty("url.pullingData");
            programsUrl = urls.getProperty("url.programs");
            preferencesUrl = urls.getProperty("url.preferences");
            broadcastsUrl = urls.getProperty("url.broadcasts");           
            resultsUrl = urls.getProperty("url.results");
            quizUrl = urls.getProperty("url.quiz");
            ratingUrl = urls.getProperty("url.rating");
        } catch (IOException e1) {
            throw new ApiTvInteractivaException("No se ha podido leer correctamente el archivo de configuración.",e1);
        } catch(Exception e1){
            throw new ApiTvInteractivaException("Error inesperado al iniciar la API!",e1);
        }
	}

	/**
	 * Metodo genérico para realizar operaciones sobre la api
	 * @param path
	 * @param method
	 * @param data serializado, si es necesario. En caso contrario es null.
	 * @param hash serializado, si es necesario. En caso contrario es null.
	 * @throws ApiTvInteractivaException 
	 */
	private InputStream sendRequest(String path, String method, String data,String hash) throws ApiTvInteractivaException {
		// The connection is opened and configured in a fixed order: headers and output flags must
		// be set before getOutputStream or getResponseCode connects.
		InputStream body = null;
		HttpURLConnection connection; 
		URL url;
        try {
			url = new URL(baseUrl.concat(path));
			
			AppLog.logInfo("TvInteractivaApi", "generateRequest url=" + url.toString());
			
			connection = (HttpURLConnection) url.openConnection();
		
			connection.setRequestMethod(method);
	            
			// Only sendSignedAnswers passes a hash; every other caller passes null, so no
			// Authorization header is sent.
			if (hash != null) {
				connection.setRequestProperty("Authorization", hash);
			}
	        	        
			// Set UserAgent
			if (this.userAgent != null) {
				
				// When the JVM has an http.agent property, it is wrapped after the caller's agent;
				// userAgent "A1" and http.agent "B2" give "A1 (B2)". When userAgent is null, no
				// header is set and the connection's default is used.
				String originalUserAgent = System.getProperty("http.agent");
				if (originalUserAgent == null) {
					connection.setRequestProperty("User-agent", this.userAgent);
				} else {
					StringBuilder userAgentStringBuilder = new StringBuilder();
					userAgentStringBuilder.append(this.userAgent);
					userAgentStringBuilder.append(" (");
					userAgentStringBuilder.append(originalUserAgent);
					userAgentStringBuilder.append(")");
					
					connection.setRequestProperty("User-agent",
							userAgentStringBuilder.toString());
				}
			}
	        
	        // setDoOutput(true) must come before getOutputStream, which otherwise throws. Writing
	        // and closing the writer sends the body, encoded with the platform default charset.
	        if (data != null) {
	        	connection.setDoInput(true);
	        	connection.setDoOutput(true);
	        	connection.setRequestProperty("Content-Type", "application/json");
				
				//Outputs
				OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
				wr.write(data);             
				wr.close();
			}
	        else {
	        	// Every caller in this class passes data, so this branch only runs if a body-less
	        	// call is added.
	        	connection.setDoInput(true);
	        	connection.setDoOutput(false);
	        	connection.setRequestProperty("Accept", "application/json");
	        }
		
			// Only 200 and 204 count as success; any other code, including other 2xx such as 201,
			// becomes an exception. getResponseCode also triggers the exchange if it has not
			// happened yet.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK && connection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
				throw new ApiTvInteractivaException("Se ha producido un error en la conexión HTTP. Error code: " + Integer.toString(connection.getResponseCode()));
			} else {			
				// The response stream is returned open and unread; the callers in this class
				// discard it.
				body = connection.getInputStream();
			}
		} catch (MalformedURLException e) {
			throw new ApiTvInteractivaException("Se ha producido un error al crear la URL.",e);
		} catch (IOException e) {
			throw new ApiTvInteractivaException("Se ha producido un error al crear la conexión.",e);
		} catch (ApiTvInteractivaException e) {
			throw new ApiTvInteractivaException(e);
		} catch(Exception e){
			throw new ApiTvInteractivaException("ERROR DESCONOCIDO",e);
		}

		return body;
	}

     /**
     * Metodo que convierte un InputStream en String
     * @param is
     * @return String
     * @throws java.io.IOException
     */
    private String readText(InputStream is) throws IOException {
        // Lines are joined without their line breaks, so a body "a\nb" yields "ab". Bytes are
        // decoded with the platform default charset, and is must not be null.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String read = br.readLine();
        StringBuilder sb = new StringBuilder();
        while(read != null) {
            sb.append(read);
            read = br.readLine();
        }
        br.close();
        return sb.toString();
    }
	
	/**
	 * Each byte becomes two lowercase hex digits, so the output is twice the input length and an
	 * empty array gives "". Example: byte 0x0A has value 10, toHexString gives "a" (length 1), so
	 * "0a" is emitted. The & 0xff mask matters because byte -1 would otherwise sign-extend to
	 * "ffffffff" instead of "ff".
	 */
	private String toHex( byte[] data )
	{
		String hexString = "";
		  
		for (int i=0;i<data.length;i++)
		{    
			// Hay que aplicar un doble valor hexadecimal si
			// el numero entre 0 y f
			
			int currentValue = data[i] & 0xff;
			
			if (Integer.toHexString(currentValue).length() == 1)
				hexString += "0";
			hexString += Integer.toHexString(currentValue);
		}
		
		return hexString;
	}
	 
	/**
	 * Metodo generico para enviar las respuestas
	 * @param answersData
	 * @param broadcastId id de la emision
	 * @param path ruta adjunta a la url quiz/rating
	 * @throws ApiTvInteractivaException
	 */
	private void sendSignedAnswers(AnswerADTO answersData, String broadcastId, String path) throws ApiTvInteractivaException {
		// A null answersData sends nothing and returns without error.
		if (answersData != null) {
			String data = jsonMapper.writeAsString(answersData);
			
			AppLog.logInfo("TvInteractivaApi", "sendAnswers data=".concat(data));
			
			String authorization = "";
			
			try {
				String authAndSalt;
				// A missing SHA-256 provider, or a null groupId or broadcastId reaching concat, is
				// caught by the catch below and wrapped.
				MessageDigest md = MessageDigest.getInstance("SHA-256"); 
				
				// contentId is preferred and groupId is the fallback, so the same answer object
				// signs differently depending on which id is set.
				if (answersData.getContentId() != null)
	            	authAndSalt = answersData.getContentId().concat("##").concat(broadcastId);     
	            else
	            	authAndSalt = answersData.getGroupId().concat("##").concat(broadcastId);
				
				if (!authAndSalt.equals("")) {
					md.update(authAndSalt.getBytes());
					// The Authorization value is the lowercase hex of a SHA-256 digest, always 64
					// characters long. For contentId "c1" and broadcastId "b1", the digested text
					// is "c1##b1".
					authorization = toHex(md.digest());
					
					// The POST goes to resultsUrl + "/" + path, where path is the value of quizUrl
					// or ratingUrl; resultsUrl "r" with quizUrl "q" gives "r/q". The JSON is sent
					// as the body and the digest as Authorization.
					sendRequest(resultsUrl.concat("/").concat(path),methodPost,data, authorization);
				}
	            
			}	           
			catch(Exception e) {
				// The caller learns that the answers were not sent
				throw new ApiTvInteractivaException(e);
			}
			
		}
	}
	
	/**
	 * Metodo generico para obtener un InputStream
	 * @param url
	 * @return InputStream
	 * @throws ApiTvInteractivaException
	 */
	private InputStream getStream(String url) throws ApiTvInteractivaException {
		// A new DefaultHttpClient is built on each call, so no connections or cookies carry over
		// between reads.
		InputStream body = null;
		URL urlconector = null;
		HttpClient httpclient = null;
		
		try{
			// This URL object is built only to validate the string and log it; a malformed value
			// throws here, before any request is sent.
			urlconector = new URL(baseUrl.concat(url));
			
			AppLog.logInfo("TvInteractivaApi", "generateRequest url=" + urlconector.toString());
			httpclient = new DefaultHttpClient();
			
			HttpGet httpGet = new HttpGet(baseUrl.concat(url));
	    	httpGet.setHeader("Accept", "application/json");
	    	
	    	// Set UserAgent
	    	if (this.userAgent != null) {
				
				String originalUserAgent = System.getProperty("http.agent");
				if (originalUserAgent == null) {
					httpGet.setHeader("User-agent", this.userAgent);
				} else {
					StringBuilder userAgentStringBuilder = new StringBuilder();
					userAgentStringBuilder.append(this.userAgent);
					userAgentStringBuilder.append(" (");
					userAgentStringBuilder.append(originalUserAgent);
					userAgentStringBuilder.append(")");
					
					httpGet.setHeader("User-agent",
							userAgentStringBuilder.toString());
				}
				
			}
	    	
	    	HttpResponse response = httpclient.execute(httpGet);
	    	StatusLine statusLine = response.getStatusLine();
	    	
	    	AppLog.logInfo("TvInteractivaApi", "response=" + statusLine.toString());
	    	// Success is the same 200/204 pair that sendRequest accepts.
	    	if (statusLine.getStatusCode() != HttpURLConnection.HTTP_OK && statusLine.getStatusCode() != HttpURLConnection.HTTP_NO_CONTENT) {
		    	int errorCode = statusLine.getStatusCode();
				throw new ApiTvInteractivaException("Se ha producido un error en la conexión HTTP. Error code: " + Integer.toString(errorCode));
			} else {
				// With no entity, as a 204 normally has, the method returns null. getHistory
				// checks for that, while the other callers pass the value straight to jsonMapper.
				HttpEntity httpentity = response.getEntity();
				if (httpentity != null) {
					body = httpentity.getContent();
				}
			}
	    	
		} catch (MalformedURLException e) {
			throw new ApiTvInteractivaException("Se ha producido un error al crear la URL.",e);
		} catch (ClientProtocolException e) {
			throw new ApiTvInteractivaException("Error en el protocolo http.", e);
		} catch (IOException e) {
			throw new ApiTvInteractivaException("Se ha producido un error al crear la conexión.",e);			
		} catch (ApiTvInteractivaException e) {
			throw new ApiTvInteractivaException(e);
		} catch(Exception e){
			throw new ApiTvInteractivaException("ERROR DESCONOCIDO", e);
		}

		return body;
		
	}
	
	/**
	 * Unlike getStream, this takes an absolute URL and a caller-chosen Accept value and sets no
	 * User-agent. It never throws: every failure is logged and null is returned, which is also the
	 * result for a null URL.
	 */
	public static InputStream requestStream(String parameterUrl, String accept) {
		AppLog.logInfo("TvInteractivaApi", "generateRequest url=" + parameterUrl);
		
		InputStream body = null;
		
		if (parameterUrl != null) {
			
			try {
				HttpClient httpclient = new DefaultHttpClient();
				
				HttpGet httpGet = new HttpGet(parameterUrl);
				httpGet.setHeader("Accept", accept);
				
				HttpResponse response = httpclient.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				
				AppLog.logInfo("TvInteractivaApi", "response=" + statusLine.toString());
				
				int responseCode = statusLine.getStatusCode();
				
				if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
					AppLog.logInfo("TvInteractivaApi", "Connection ok. Code=" + Integer.toString(responseCode));
					
					HttpEntity httpentity = response.getEntity();
					// The entity is not null-checked; a response without one throws a
					// NullPointerException here, which the generic catch logs, and null is
					// returned.
					body = httpentity.getContent();
				} else {
					AppLog.logErrorMessage("TvInteractivaApi", "HTTP Connection Error. Code=" + Integer.toString(responseCode));
				}
			} catch (MalformedURLException e) {
				AppLog.logErrorWithThrowable("TvInteractivaApi", "Error creating URL", e);
			} catch (ClientProtocolException e) {
				AppLog.logErrorWithThrowable("TvInteractivaApi", "HTTP Protocol error", e);
			} catch (IOException e) {
				AppLog.logErrorWithThrowable("TvInteractivaApi", "Error creating connection", e);			
			} catch(Exception e){
				AppLog.logErrorWithThrowable("TvInteractivaApi", "UNKOWN ERROR", e);
			}
			
		}
		
		return body;
	}
	
	/**
	 * Establece el estado del dispositivo como background
	 * @throws ApiTvInteractivaException
	 */
	public void setBackgroundStatus() throws ApiTvInteractivaException {
		// Sends only the id and the BACKGROUND status as a PUT, updating a device record that
		// activateDevice creates with a POST.
		DeviceADTO deviceADTO = new DeviceADTO();
		deviceADTO.setId(deviceId);
		deviceADTO.setStatus(StatusType.BACKGROUND.getKey());
		String data = jsonMapper.writeAsString(deviceADTO);
		sendRequest(deviceUrl, methodPut, data, null);
	}
	
	/**
	 * Envio de respuestas
	 * @param answersData
	 * @param broadcastId
	 * @throws ApiTvInteractivaException
	 */
	public void sendAnswers(AnswerADTO answersData, String broadcastId) throws ApiTvInteractivaException {
		this.sendSignedAnswers(answersData, broadcastId, this.quizUrl);
	}
	
	/**
	 * Establecer preferencias para por programa
	 * @param userPrefs
	 * @throws ApiTvInteractivaException
	 */
	public void setProgramPreferences(UserPrefsADTO userPrefs) throws ApiTvInteractivaException {
		String data = jsonMapper.writeAsString(userPrefs);
		
		AppLog.logInfo("TvInteractivaApi", "setProgramPreferences data=" + data);
		
		// The path is preferencesUrl/deviceId/prefsId; with "p", "d1" and "7" it becomes "p/d1/7".
		sendRequest(this.preferencesUrl.concat("/").concat(this.deviceId).concat("/").concat(userPrefs.getId()), methodPut, data, null);
	}

	
	/**
	 * Registers this device: a POST carrying id, ANDROID type, the given token and ACTIVE status.
	 */
	public void activateDevice(String token) throws ApiTvInteractivaException {
		DeviceADTO deviceADTO = new DeviceADTO();
		deviceADTO.setId(this.deviceId);
		deviceADTO.setType(DeviceType.ANDROID.getKey());
		deviceADTO.setToken(token);
		deviceADTO.setStatus(StatusType.ACTIVE.getKey());
		String data = jsonMapper.writeAsString(deviceADTO);
		sendRequest(deviceUrl, methodPost, data, null);
	}
	
	public void updateUserPreferences(List<UserProgramADTO> userPrefs) throws ApiTvInteractivaException {
		// Only the two subscription flags and the id are copied from each entry. The whole list
		// goes as one JSON array in a single PUT, and a null list throws at the loop.
		List<UserPrefsADTO> prefs = new ArrayList<>();
		for (UserProgramADTO userPrefADTO : userPrefs) {
			UserPrefsADTO pref = new UserPrefsADTO();
			pref.setBroadcastSubscribed(userPrefADTO.isBroadcastSubscribed());
			pref.setSubscribed(userPrefADTO.isSubscribed());
			pref.setId(userPrefADTO.getId());
			prefs.add(pref);
		}
		String data = jsonMapper.writeAsString(prefs);
		sendRequest(this.preferencesUrl.concat("/").concat(this.deviceId), methodPut, data, null);
	}
	
	public UserProgramADTO getProgramWithPreferences(String programId) throws ApiTvInteractivaException {
		InputStream body = getStream(this.preferencesUrl.concat("/").concat(this.deviceId).concat("/").concat(programId));
		UserProgramADTO userPrefs = jsonMapper.readFromStreamWithType(body, new TypeReference<UserProgramADTO>() {});
		// This log line dereferences the parsed result, so a null from the mapper throws a
		// NullPointerException here.
		AppLog.logDebug("getProgramWithPreferences", "isBroadcastSubscribed" + userPrefs.isBroadcastSubscribed());
		return userPrefs;
	}
	
	/**
	 * Metodo que obtiene el JSON con toda la información de programas,
	 * emisiones, preferencias, etc y lo devuelve en formato String
	 * @return String
	 * @throws com.dorroria.exception.api.ApiTvInteractivaException
	 */
	public String getPullingData() throws ApiTvInteractivaException {
		try {
			// Exceptions from getStream propagate unchanged; only IOException from readText is
			// wrapped.
			return readText(getStream(this.pullingDataUrl));
		} catch (IOException e) {
			throw new ApiTvInteractivaException("Ha ocurrido un error al pasar el contenido a string",e);
		}
	}
	
	public void sendRatingAnswers(AnswerADTO answersData, String broadcastId)
			throws ApiTvInteractivaException {
		this.sendSignedAnswers(answersData, broadcastId, this.ratingUrl);
	}
	
	/**
	 * Metodo para obtener el resultado de la quiniela/votacion enviada
	 * @param contentId id del contenido
	 * @return
	 * @throws ApiTvInteractivaException
	 */
	public ResultValueADTO getResultValue(String contentId) throws ApiTvInteractivaException {
		AppLog.logInfo("TvInteractivaApi", "getResultValue");
		try {			
			// contentId and deviceId are joined with no separator, so "c1" and "d1" become
			// ".../c1d1". The catch wraps every failure, including one from getStream, in a new
			// exception.
			InputStream body = getStream(resultsUrl.concat("/").concat(quizUrl).concat("/").concat(contentId).concat(deviceId));
			return jsonMapper.readFromStream(body, ResultValueADTO.class);
		} catch (Exception e) {
			throw new ApiTvInteractivaException(e);
		}
	}
	
	/**
	 * Metodo que obtiene el JSON con datos de los programas con destacados o más vistos
	 * @return String
	 * @throws com.dorroria.exception.api.ApiTvInteractivaException
	 */
	public String getSpecialPullingData() throws ApiTvInteractivaException {
		try {
			// Same request as getPullingData, with "/special" appended to the path.
			return readText(getStream(this.pullingDataUrl.concat("/special")));
		} catch (IOException e) {
			throw new ApiTvInteractivaException("Ha ocurrido un error al pasar el contenido a string",e);
		}
	}
	
	/**
	 * Obtener la lista de emisiones
	 * @return List<BroadcastADTO>
	 * @throws ApiTvInteractivaException
	 */
	public List<BroadcastADTO> getBroadcasts() throws ApiTvInteractivaException {
		InputStream body = getStream(broadcastsUrl);
		return jsonMapper.readFromStreamWithType(body, new TypeReference<List<BroadcastADTO>>() {});
	}
	
	/**
	 * Obtener el historial por programa
	 * @param programId
	 * @return List<BaseContentADTO>
	 * @throws ApiTvInteractivaException
	 */
	public List<BaseContentADTO> getHistory(String programId) throws ApiTvInteractivaException {
		// Elements are polymorphic: each object's integer "contentType" field selects the DTO
		// class via ContentType. The object is re-serialized to a string and parsed by jsonMapper
		// into that class. A null body gives an empty list, and an element without "contentType"
		// raises a wrapped JSONException.
		InputStream body = getStream(programsUrl.concat("/").concat(programId).concat("/").concat("history"));
		
		List<BaseContentADTO> baseContentADTOs = new ArrayList<>();
		
		try {
			if (body != null) {
				String values = readText(body);
				
				JSONArray array = new JSONArray(values);
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_data = array.getJSONObject(i);
					
					ContentType contentType = ContentType.getContentType(json_data.getInt("contentType"));
					
					BaseContentADTO baseContentADTO = jsonMapper.readFromString(json_data.toString(), contentType.getClazzADTO());
					baseContentADTOs.add(baseContentADTO);

				}
				
			}
		} catch (JSONException e) {
			throw new ApiTvInteractivaException(e);
		} catch (IOException e) {
			throw new ApiTvInteractivaException(e);
		}
		
		return baseContentADTOs;
	}
	
	/**
	 * Obtener el numero de elementos del historial por programa
	 * @param programId
	 * @return HistoryCountADTO
	 * @throws ApiTvInteractivaException
	 */
	public HistoryCountADTO getHistoryCount(String programId) throws ApiTvInteractivaException {
		try {			
			// The path is programsUrl/programId/history/count, and every failure is wrapped in one
			// exception type.
			InputStream body = getStream(programsUrl.concat("/").concat(programId).concat("/").concat("history").concat("/").concat("count"));
			return jsonMapper.readFromStream(body, HistoryCountADTO.class);
		} catch (Exception e) {
			throw new ApiTvInteractivaException(e);
		}
	}
	
	/**
	 * Metodo que devuelve los broadcasts mergeados con programs
	 * @return List<BroadcastProgram>
	 * @throws ApiTvInteractivaException
	 */
	public List<BroadcastProgram> getBroadcastsWithPrograms() throws ApiTvInteractivaException {
		// Two separate GETs whose results are joined in memory by comparing program id with the
		// broadcast's programId. Output order follows the broadcasts. A broadcast with no matching
		// program is dropped, and one that matches several programs with the same id produces one
		// entry per match.
		List<BroadcastADTO> broadcasts = getBroadcasts();
		List<ProgramADTO> programs = getPrograms();
		 
		List<BroadcastProgram> broadcastPrograms = new ArrayList<>();
		
		for (BroadcastADTO broadcast : broadcasts) {
			for (ProgramADTO program : programs) {
				if (program.getId().equals(broadcast.getProgramId())) {
					broadcastPrograms.add(new BroadcastProgram(broadcast, program));
				}
			}
			
		}
		
		return broadcastPrograms;
	}
	
	/**
	 * Obtener la lista de programas
	 * @return List<ProgramADTO>
	 * @throws ApiTvInteractivaException
	 */
	public List<ProgramADTO> getPrograms() throws ApiTvInteractivaException {
		InputStream body = getStream(programsUrl);
		return jsonMapper.readFromStreamWithType(body, new TypeReference<List<ProgramADTO>>() {});
	}
	
	/**
	 * Obtener las preferencias de programas del usuario
	 * @return List<UserProgramADTO>
	 * @throws ApiTvInteractivaException
	 */
	public List<UserProgramADTO> getUserPrograms() throws ApiTvInteractivaException {
		// Same base path as updateUserPreferences, read with a GET instead of written with a PUT.
		InputStream body = getStream(preferencesUrl.concat("/").concat(deviceId));
		return jsonMapper.readFromStreamWithType(body, new TypeReference<List<UserProgramADTO>>() {});
	}

}
