// Stands in for the app's servers: the interactive TV service API, the versions document, the ad
// server, and the social network (tweet search and post, share feed). State in memory only.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

/**
 * One HTTP server on 127.0.0.1 answering, from the state loaded from a JSON data file and changed
 * by what the app sends:
 * <ul>
 * <li>/api/... the service API at the paths of resources/paths.properties;</li>
 * <li>/v4/versions/{device} the versions document; /sections/{programId} a sponsored program's
 * sections (its menuUrl);</li>
 * <li>/img/{name} the image host: the data file's "images" (name: base64 of the file's bytes);</li>
 * <li>/call/pubx/SITE_ID/{page}/FORMAT_ID/M/{random}/ant30 and /vast/{adId} the ad server (VAST),
 * /pixel/... the ad pixels (recorded);</li>
 * <li>/twitter/1.1/search/tweets.json, /twitter/1.1/statuses/update.json and /social/feed.</li>
 * </ul>
 * Any text of the data file may say {base} for this server's own address (http://127.0.0.1:port).
 */
public class Backend {

	private static final int QUIZ = 4;
	private static final int RATING = 7;

	private final HttpServer server;
	private final String base;
	private final List<JsonObject> programs = new ArrayList<>();
	private final List<JsonObject> broadcasts = new ArrayList<>();
	private final List<JsonObject> contents = new ArrayList<>();
	private final Set<String> specialIds = new HashSet<>();
	private final JsonElement versions;
	private final JsonObject sections;
	private final JsonObject images;
	private final JsonArray ads;
	private final JsonObject twitterUser;
	private final List<JsonObject> statuses = new ArrayList<>();
	private final Map<String, JsonObject> devices = new LinkedHashMap<>();
	private final Map<String, Map<String, JsonObject>> preferences = new HashMap<>();
	private final List<String> pixelHits = new ArrayList<>();
	private final List<JsonObject> quizAnswers = new ArrayList<>();
	private final List<JsonObject> ratingAnswers = new ArrayList<>();
	private final List<String> preferencePuts = new ArrayList<>();
	private final List<String> tweets = new ArrayList<>();
	private final List<JsonObject> feedPosts = new ArrayList<>();
	private long lastEventTime;
	private int lastId;

	private Backend(int port, String jsonData) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		JsonObject data = JsonParser.parseString(jsonData.replace("{base}", base)).getAsJsonObject();
		long now = System.currentTimeMillis();
		for (JsonElement program : array(data, "programs")) {
			programs.add(program.getAsJsonObject());
		}
		for (JsonElement element : array(data, "broadcasts")) {
			JsonObject from = element.getAsJsonObject();
			JsonObject broadcast = new JsonObject();
			broadcast.addProperty("id", str(from, "id"));
			broadcast.addProperty("programId", str(from, "programId"));
			broadcast.addProperty("startDate", now + minutes(from, "startOffsetMinutes"));
			broadcast.addProperty("endDate", now + minutes(from, "endOffsetMinutes"));
			broadcasts.add(broadcast);
		}
		for (JsonElement element : array(data, "contents")) {
			JsonObject content = element.getAsJsonObject();
			boolean special = content.has("special") && content.remove("special").getAsBoolean();
			long time = now + minutes(content, "offsetMinutes");
			content.remove("offsetMinutes");
			add(content, special, time);
		}
		versions = data.get("versions");
		sections = data.has("sections") ? data.getAsJsonObject("sections") : new JsonObject();
		images = data.has("images") ? data.getAsJsonObject("images") : new JsonObject();
		ads = array(data, "ads");
		twitterUser = data.has("twitterUser") ? data.getAsJsonObject("twitterUser") : new JsonObject();
		List<JsonObject> dataTweets = new ArrayList<>();
		array(data, "tweets").forEach(tweet -> dataTweets.add(tweet.getAsJsonObject()));
		// Oldest first, as posted ones are added: status ids grow with time.
		dataTweets.sort((a, b) -> Long.compare(minutes(b, "minutesAgo"), minutes(a, "minutesAgo")));
		for (JsonObject tweet : dataTweets) {
			statuses.add(status(str(tweet, "text"), now - minutes(tweet, "minutesAgo"), tweet));
		}
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the stand-in on 127.0.0.1:port (0: a free port) with the data file's JSON text. */
	public static Backend start(int port, String jsonData) {
		try {
			return new Backend(port, jsonData);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Command line: port dataFile. Runs until the process ends. */
	public static void main(String[] args) throws IOException {
		Backend backend = start(Integer.parseInt(args[0]), new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
		System.out.println("backend listening on " + backend.base);
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/**
	 * The TV producer publishes a content (JSON text shaped as the app's content ADTOs: contentType,
	 * title and the fields of its type) for a program: it goes to the program's current broadcast
	 * (unless the JSON names a broadcastId) with eventTime now, so it shows in the pulling data (the
	 * special one when special is true) while that broadcast is on air, and in the program's history.
	 * Returns the content id (given in the JSON or made up).
	 */
	public synchronized String publish(String programId, String contentJson, boolean special) {
		JsonObject content = JsonParser.parseString(contentJson.replace("{base}", base)).getAsJsonObject();
		content.addProperty("programId", programId);
		// Later than every content before, so two contents published in the same millisecond are both new.
		return add(content, special, Math.max(System.currentTimeMillis(), lastEventTime + 1));
	}

	/** Paths (with query) of the ad pixels hit, in order. */
	public synchronized List<String> pixelHits() {
		return new ArrayList<>(pixelHits);
	}

	/** Bodies (JSON) of the quiz answers accepted, in order. */
	public synchronized List<String> quizAnswers() {
		return texts(quizAnswers);
	}

	/** Bodies (JSON) of the rating answers accepted, in order. */
	public synchronized List<String> ratingAnswers() {
		return texts(ratingAnswers);
	}

	/** The device as registered (POST) and updated (PUT): JSON {id, type, token, status}, or null. */
	public synchronized String device(String id) {
		return devices.containsKey(id) ? devices.get(id).toString() : null;
	}

	/** Bodies (JSON) of the preference PUTs received, in order (a list or one program). */
	public synchronized List<String> preferencePuts() {
		return new ArrayList<>(preferencePuts);
	}

	/** Texts of the statuses posted to the social network, in order. */
	public synchronized List<String> tweets() {
		return new ArrayList<>(tweets);
	}

	/** The share feed posts accepted, JSON {id, message, link}, in order. */
	public synchronized List<String> feedPosts() {
		return texts(feedPosts);
	}

	private String add(JsonObject content, boolean special, long time) {
		if (str(content, "id") == null) {
			content.addProperty("id", "c" + (++lastId));
		}
		String broadcastId = str(content, "broadcastId");
		if (broadcastId == null) {
			JsonObject broadcast = currentBroadcast(str(content, "programId"), System.currentTimeMillis());
			if (broadcast != null) {
				content.addProperty("broadcastId", str(broadcast, "id"));
			}
		} else if (str(content, "programId") == null) {
			for (JsonObject broadcast : broadcasts) {
				if (broadcastId.equals(str(broadcast, "id"))) {
					content.addProperty("programId", str(broadcast, "programId"));
				}
			}
		}
		lastEventTime = Math.max(time, lastEventTime);
		content.addProperty("eventTime", time);
		content.addProperty("timestamp", time);
		contents.add(content);
		if (special) {
			specialIds.add(str(content, "id"));
		}
		return str(content, "id");
	}

	/** The program's broadcast that started last (the one on air, if any). */
	private JsonObject currentBroadcast(String programId, long now) {
		JsonObject current = null;
		for (JsonObject broadcast : broadcasts) {
			long start = broadcast.get("startDate").getAsLong();
			if (str(broadcast, "programId").equals(programId) && start <= now
					&& (current == null || start > current.get("startDate").getAsLong())) {
				current = broadcast;
			}
		}
		return current;
	}

	private boolean onAir(String broadcastId, long now) {
		for (JsonObject broadcast : broadcasts) {
			if (str(broadcast, "id").equals(broadcastId)) {
				return broadcast.get("startDate").getAsLong() <= now && now < broadcast.get("endDate").getAsLong();
			}
		}
		return false;
	}

	/** Contents, newest first. */
	private static JsonArray newestFirst(List<JsonObject> list) {
		list.sort((a, b) -> Long.compare(b.get("eventTime").getAsLong(), a.get("eventTime").getAsLong()));
		JsonArray array = new JsonArray();
		list.forEach(array::add);
		return array;
	}

	private JsonObject program(String id) {
		for (JsonObject program : programs) {
			if (str(program, "id").equals(id)) {
				return program;
			}
		}
		return null;
	}

	/** The program with the device's follow (subscribed) and join (broadcastSubscribed) flags. */
	private JsonObject userProgram(String deviceId, JsonObject program) {
		JsonObject userProgram = program.deepCopy();
		JsonObject prefs = preferences.getOrDefault(deviceId, new HashMap<>()).get(str(program, "id"));
		userProgram.addProperty("subscribed", prefs == null || prefs.get("subscribed").getAsBoolean());
		userProgram.addProperty("broadcastSubscribed", prefs != null && prefs.get("broadcastSubscribed").getAsBoolean());
		return userProgram;
	}

	private void putPreferences(String deviceId, JsonObject prefs) {
		JsonObject stored = new JsonObject();
		stored.add("subscribed", prefs.get("subscribed"));
		stored.add("broadcastSubscribed", prefs.get("broadcastSubscribed"));
		preferences.computeIfAbsent(deviceId, key -> new HashMap<>()).put(str(prefs, "id"), stored);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			List<String> path = new ArrayList<>();
			for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
				if (!segment.isEmpty()) {
					path.add(URLDecoder.decode(segment, "UTF-8"));
				}
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (this) {
				route(exchange, method, path, body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private void route(HttpExchange exchange, String method, List<String> path, String body) throws IOException {
		String first = path.isEmpty() ? "" : path.get(0);
		List<String> rest = path.subList(Math.min(1, path.size()), path.size());
		if (first.equals("api")) {
			api(exchange, method, rest, body);
		} else if (first.equals("v4") && path.size() == 3 && path.get(1).equals("versions") && versions != null
				&& (!versions.getAsJsonObject().has("device") || path.get(2).equals(str(versions.getAsJsonObject(), "device")))) {
			json(exchange, 200, versions);
		} else if (first.equals("img") && path.size() == 2 && images.has(path.get(1))) {
			replyBytes(exchange, 200, URLConnection.guessContentTypeFromName(path.get(1)), Base64.getDecoder().decode(str(images, path.get(1))));
		} else if (first.equals("sections") && path.size() == 2 && sections.has(path.get(1))) {
			json(exchange, 200, sections.get(path.get(1)));
		} else if (first.equals("call") && path.size() > 3) {
			// The ad request: /call/pubx/SITE_ID/{page id}/FORMAT_ID/M/{random}/ant30
			vast(exchange, "pageId", path.get(3));
		} else if (first.equals("vast") && path.size() == 2) {
			vast(exchange, "id", path.get(1));
		} else if (first.equals("pixel")) {
			String query = exchange.getRequestURI().getRawQuery();
			pixelHits.add(exchange.getRequestURI().getRawPath() + (query != null ? "?" + query : ""));
			reply(exchange, 200, "text/plain", null);
		} else if (first.equals("twitter")) {
			twitter(exchange, method, String.join("/", rest), body);
		} else if (first.equals("social") && method.equals("POST")) {
			Map<String, String> form = form(body);
			String message = form.get("message");
			if (message == null || message.trim().isEmpty()) {
				reply(exchange, 400, "application/json", "{\"error\":{\"message\":\"(#100) Missing message\"}}");
			} else {
				JsonObject post = new JsonObject();
				post.addProperty("id", String.valueOf(feedPosts.size() + 1));
				post.addProperty("message", message);
				post.addProperty("link", form.get("link"));
				feedPosts.add(post);
				JsonObject answer = new JsonObject();
				answer.add("id", post.get("id"));
				json(exchange, 200, answer);
			}
		} else {
			reply(exchange, 404, "text/plain", "not found: " + method + " " + exchange.getRequestURI());
		}
	}

	/** The service API, at the paths of resources/paths.properties. */
	private void api(HttpExchange exchange, String method, List<String> path, String body) throws IOException {
		long now = System.currentTimeMillis();
		String resource = path.isEmpty() ? "" : path.get(0);
		int size = path.size();
		if (method.equals("GET") && resource.equals("programs") && size == 1) {
			JsonArray array = new JsonArray();
			programs.forEach(array::add);
			json(exchange, 200, array);
		} else if (method.equals("GET") && resource.equals("programs") && size >= 3 && path.get(2).equals("history")
				&& (size == 3 || (size == 4 && path.get(3).equals("count"))) && program(path.get(1)) != null) {
			// The history is the contents of the program's current broadcast; count goes with its id.
			JsonObject broadcast = currentBroadcast(path.get(1), now);
			List<JsonObject> history = new ArrayList<>();
			for (JsonObject content : contents) {
				if (broadcast != null && str(broadcast, "id").equals(str(content, "broadcastId"))) {
					history.add(content);
				}
			}
			if (size == 3) {
				json(exchange, 200, newestFirst(history));
			} else {
				JsonObject count = new JsonObject();
				count.addProperty("broadcastId", broadcast != null ? str(broadcast, "id") : null);
				count.addProperty("count", history.size());
				json(exchange, 200, count);
			}
		} else if (method.equals("GET") && resource.equals("broadcasts")) {
			List<JsonObject> sorted = new ArrayList<>(broadcasts);
			sorted.sort((a, b) -> Long.compare(a.get("startDate").getAsLong(), b.get("startDate").getAsLong()));
			JsonArray array = new JsonArray();
			sorted.forEach(array::add);
			json(exchange, 200, array);
		} else if (resource.equals("preferences") && size == 2) {
			if (method.equals("PUT")) {
				preferencePuts.add(body);
				for (JsonElement prefs : JsonParser.parseString(body).getAsJsonArray()) {
					putPreferences(path.get(1), prefs.getAsJsonObject());
				}
			}
			JsonArray array = new JsonArray();
			for (JsonObject program : programs) {
				array.add(userProgram(path.get(1), program));
			}
			json(exchange, 200, array);
		} else if (resource.equals("preferences") && size == 3 && program(path.get(2)) != null) {
			if (method.equals("PUT")) {
				preferencePuts.add(body);
				JsonObject prefs = JsonParser.parseString(body).getAsJsonObject();
				prefs.addProperty("id", path.get(2));
				putPreferences(path.get(1), prefs);
			}
			json(exchange, 200, userProgram(path.get(1), program(path.get(2))));
		} else if (resource.equals("device") && (method.equals("POST") || method.equals("PUT"))) {
			// POST registers the device, PUT changes what it sends (its status).
			JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
			JsonObject device = devices.computeIfAbsent(str(sent, "id"), key -> new JsonObject());
			for (Map.Entry<String, JsonElement> entry : sent.entrySet()) {
				if (!entry.getValue().isJsonNull()) {
					device.add(entry.getKey(), entry.getValue());
				}
			}
			json(exchange, 200, device);
		} else if (method.equals("GET") && resource.equals("pullingdata")) {
			boolean special = size == 2 && path.get(1).equals("special");
			List<JsonObject> live = new ArrayList<>();
			for (JsonObject content : contents) {
				if (specialIds.contains(str(content, "id")) == special && onAir(str(content, "broadcastId"), now)) {
					live.add(content);
				}
			}
			json(exchange, 200, newestFirst(live));
		} else if (method.equals("POST") && resource.equals("results") && size == 2) {
			answer(exchange, path.get(1), JsonParser.parseString(body).getAsJsonObject(),
					exchange.getRequestHeaders().getFirst("Authorization"));
		} else if (method.equals("GET") && resource.equals("results") && size == 3) {
			result(exchange, path.get(2));
		} else {
			reply(exchange, 404, "text/plain", "not found: " + method + " " + exchange.getRequestURI());
		}
	}

	/**
	 * A quiz or rating answer, signed as the app signs it: Authorization is the hex SHA-256 of
	 * "{contentId or, without one, groupId}##{broadcastId}" for the broadcast of that content/group.
	 */
	private void answer(HttpExchange exchange, String kind, JsonObject answer, String authorization) throws IOException {
		String contentId = str(answer, "contentId");
		String key = contentId != null ? contentId : str(answer, "groupId");
		boolean signed = false;
		for (JsonObject content : contents) {
			if (key != null && key.equals(str(content, contentId != null ? "id" : "groupId"))
					&& sha256(key + "##" + str(content, "broadcastId")).equals(authorization)) {
				signed = true;
			}
		}
		if (!signed) {
			reply(exchange, 401, "text/plain", "wrong signature for " + key);
		} else if (kind.equals("quiz") || kind.equals("rating")) {
			(kind.equals("quiz") ? quizAnswers : ratingAnswers).add(answer);
			reply(exchange, 204, "text/plain", null);
		} else {
			reply(exchange, 404, "text/plain", "not found: " + kind);
		}
	}

	/**
	 * The value of a result content for a device (path: contentId immediately followed by
	 * deviceId), from the answers received for the quizzes or ratings of its broadcast and group:
	 * the device's correct quiz answers, or the mean of everybody's ratings.
	 */
	private void result(HttpExchange exchange, String contentAndDevice) throws IOException {
		JsonObject result = null;
		for (JsonObject content : contents) {
			String id = str(content, "id");
			if (contentAndDevice.startsWith(id) && (result == null || id.length() > str(result, "id").length())) {
				result = content;
			}
		}
		if (result == null) {
			reply(exchange, 404, "text/plain", "no content for " + contentAndDevice);
			return;
		}
		String deviceId = contentAndDevice.substring(str(result, "id").length());
		Map<String, JsonObject> quizzes = new LinkedHashMap<>();
		Set<String> ratings = new HashSet<>();
		for (JsonObject content : contents) {
			if (Objects.equals(str(content, "broadcastId"), str(result, "broadcastId"))
					&& Objects.equals(str(content, "groupId"), str(result, "groupId"))) {
				int type = content.get("contentType").getAsInt();
				if (type == QUIZ) {
					quizzes.put(str(content, "id"), content);
				} else if (type == RATING) {
					ratings.add(str(content, "id"));
				}
			}
		}
		String value;
		if (!quizzes.isEmpty()) {
			// The device's last answer to each quiz (answer values: quiz content id, answer id).
			Map<String, String> chosen = new HashMap<>();
			for (JsonObject answer : quizAnswers) {
				if (deviceId.equals(str(answer, "deviceId"))) {
					for (JsonElement pair : answer.getAsJsonArray("answers")) {
						chosen.put(str(pair.getAsJsonObject(), "id"), str(pair.getAsJsonObject(), "value"));
					}
				}
			}
			int correct = 0;
			for (JsonObject quiz : quizzes.values()) {
				for (JsonElement option : array(quiz, "answers")) {
					JsonObject answerOption = option.getAsJsonObject();
					if (str(answerOption, "id").equals(chosen.get(str(quiz, "id"))) && answerOption.has("correct")
							&& answerOption.get("correct").getAsBoolean()) {
						correct++;
					}
				}
			}
			value = "Has acertado " + correct + " de " + quizzes.size();
		} else {
			double sum = 0;
			int votes = 0;
			for (JsonObject answer : ratingAnswers) {
				if (ratings.contains(str(answer, "contentId"))) {
					for (JsonElement pair : answer.getAsJsonArray("answers")) {
						sum += Double.parseDouble(str(pair.getAsJsonObject(), "value"));
						votes++;
					}
				}
			}
			value = String.format(Locale.US, "Valoraci\u00f3n media %.1f (%d votos)", votes > 0 ? sum / votes : 0, votes);
		}
		JsonObject resultValue = new JsonObject();
		resultValue.addProperty("value", value);
		json(exchange, 200, resultValue);
	}

	/** The VAST of the first data ad whose field (pageId: absent matches every page) is value. */
	private void vast(HttpExchange exchange, String field, String value) throws IOException {
		for (JsonElement element : ads) {
			JsonObject ad = element.getAsJsonObject();
			if (value.equals(str(ad, field)) || (field.equals("pageId") && str(ad, field) == null)) {
				reply(exchange, 200, "application/xml", new VastDocument(base).write(ad));
				return;
			}
		}
		reply(exchange, 200, "application/xml", VastDocument.empty());
	}

	/** Twitter's REST API 1.1 as twitter4j calls it: search/tweets.json and statuses/update.json. */
	private void twitter(HttpExchange exchange, String method, String path, String body) throws IOException {
		// Twitter refuses API 1.1 calls without valid OAuth credentials, but this stub never reads
		// the Authorization header, so every GET to search/tweets.json or POST to
		// statuses/update.json is answered.
		if (method.equals("GET") && path.equals("1.1/search/tweets.json")) {
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			String q = query.getOrDefault("q", "");
			// Only q and count are read. Twitter's search also pages with since_id and max_id, but
			// this stub ignores them and always starts from the newest stored status.
			int count = Integer.parseInt(query.getOrDefault("count", "15"));
			List<String> terms = new ArrayList<>();
			for (String term : q.toLowerCase(Locale.ROOT).split("\\s+")) {
				// Operators such as -filter:retweets do not restrict: no status here is a retweet.
				if (!term.isEmpty() && !term.startsWith("-")) {
					terms.add(term);
				}
			}
			JsonArray found = new JsonArray();
			long maxId = 0;
			for (int i = statuses.size() - 1; i >= 0 && found.size() < count; i--) {
				JsonObject status = statuses.get(i);
				String text = str(status, "text").toLowerCase(Locale.ROOT);
				// A status matches when every lowercased term is a substring of its text. Twitter
				// matches whole tokens and supports operators such as OR, which this stub treats
				// as one more literal term. For example, "cat" matches "concatenate" here.
				if (terms.stream().allMatch(text::contains)) {
					found.add(status);
					maxId = Math.max(maxId, status.get("id").getAsLong());
				}
			}
			JsonObject metadata = new JsonObject();
			// This is a fixed value, not a measured search time as on Twitter.
			metadata.addProperty("completed_in", 0.001);
			metadata.addProperty("max_id", maxId);
			metadata.addProperty("max_id_str", String.valueOf(maxId));
			metadata.addProperty("query", q);
			metadata.addProperty("refresh_url", "?since_id=" + maxId + "&q=" + encode(q));
			metadata.addProperty("count", count);
			// since_id is always 0, whatever the request sent.
			metadata.addProperty("since_id", 0);
			metadata.addProperty("since_id_str", "0");
			JsonObject result = new JsonObject();
			result.add("statuses", found);
			result.add("search_metadata", metadata);
			json(exchange, 200, result);
		} else if (method.equals("POST") && path.equals("1.1/statuses/update.json")) {
			Map<String, String> form = form(body);
			form.putAll(form(exchange.getRequestURI().getRawQuery()));
			String text = form.getOrDefault("status", "");
			// Any text is accepted, including an empty one, a repeat of an earlier status, or one
			// of any length. Twitter rejects duplicate statuses and texts over its length limit.
			tweets.add(text);
			JsonObject status = status(text, System.currentTimeMillis(), twitterUser);
			statuses.add(status);
			json(exchange, 200, status);
		} else {
			reply(exchange, 404, "application/json", "{\"errors\":[{\"message\":\"Sorry, that page does not exist\",\"code\":34}]}");
		}
	}

	/** A status as Twitter writes it; the user from name, screenName, profileImageUrl. */
	private JsonObject status(String text, long time, JsonObject from) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String screenName = from.has("screenName") ? str(from, "screenName") : "user";
		JsonObject user = new JsonObject();
		// The user id is derived from the screen name's hash, not taken from a real account id.
		// The same screen name therefore always gets the same id.
		user.addProperty("id", (long) Math.abs(screenName.hashCode()));
		user.addProperty("id_str", String.valueOf(user.get("id").getAsLong()));
		user.addProperty("name", from.has("name") ? str(from, "name") : screenName);
		user.addProperty("screen_name", screenName);
		user.addProperty("profile_image_url", str(from, "profileImageUrl"));
		user.addProperty("profile_image_url_https", str(from, "profileImageUrl"));
		// The user's created_at is the status time here. On Twitter it is when the account was
		// created.
		user.addProperty("created_at", format.format(new Date(time)));
		// Status ids count up from 1 in posting order, while Twitter ids are large time-based
		// numbers. The search's max_id and refresh_url are built from these small ids.
		long id = statuses.size() + 1;
		JsonObject status = new JsonObject();
		status.addProperty("id", id);
		status.addProperty("id_str", String.valueOf(id));
		status.addProperty("text", text);
		status.addProperty("created_at", format.format(new Date(time)));
		status.addProperty("source", "web");
		status.addProperty("truncated", false);
		status.addProperty("favorited", false);
		status.addProperty("retweeted", false);
		status.addProperty("retweet_count", 0);
		status.addProperty("favorite_count", 0);
		status.add("user", user);
		return status;
	}

	static String str(JsonObject object, String key) {
		JsonElement element = object.get(key);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	private static JsonArray array(JsonObject object, String key) {
		return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
	}

	private static long minutes(JsonObject object, String key) {
		return object.has(key) ? Math.round(object.get(key).getAsDouble() * 60000) : 0;
	}

	private static List<String> texts(List<JsonObject> objects) {
		List<String> texts = new ArrayList<>();
		objects.forEach(object -> texts.add(object.toString()));
		return texts;
	}

	/** Fields of a form body or query string (application/x-www-form-urlencoded). */
	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> fields = new HashMap<>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				if (!pair.isEmpty()) {
					String[] parts = pair.split("=", 2);
					fields.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
				}
			}
		}
		return fields;
	}

	private static String encode(String text) throws IOException {
		return java.net.URLEncoder.encode(text, "UTF-8");
	}

	private static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void json(HttpExchange exchange, int code, JsonElement body) throws IOException {
		reply(exchange, code, "application/json; charset=UTF-8", body.toString());
	}

	/** A null body answers without one. */
	private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
		replyBytes(exchange, code, type, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
	}

	private static void replyBytes(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
		if (bytes == null) {
			exchange.sendResponseHeaders(code, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}
}
