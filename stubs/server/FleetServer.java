// Stand-in for the fleet server, the app's back end, which can't be had here: a small working replacement that
// answers the app's requests from the data in fleet.json beside it. Run it from the project root (see README).
// Its address, paths and the password key are read from the app's own settings, src/main/res/values/strings.xml.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velbevo.etisalat.utils.Hashing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FleetServer {
	static final String SERVICE = "/Fleetmanspws/Serv.svc/";
	static final File DIR = new File("stubs/server");

	final JsonArray users;
	final byte[] key;
	final String loginPath, feedbackPath, imagePath;
	/** Session key to the user it was given to. */
	final Map<String, JsonObject> sessions = new ConcurrentHashMap<String, JsonObject>();

	FleetServer(String strings, JsonObject fleet) {
		users = fleet.getAsJsonArray("users");
		key = Hashing.GetHashKey(setting(strings, "hash_key"));
		loginPath = URI.create(setting(strings, "fleetman_main_url")).getPath();
		feedbackPath = URI.create(setting(strings, "fleetman_feedback_url")).getPath();
		imagePath = URI.create(setting(strings, "fleetman_image_url")).getPath();
	}

	static String setting(String strings, String name) {
		Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(strings);
		if (!m.find())
			throw new IllegalStateException("no setting " + name);
		return m.group(1);
	}

	public static void main(String[] args) throws IOException {
		String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()),
				StandardCharsets.UTF_8);
		FleetServer fleet = new FleetServer(strings,
				JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "fleet.json").toPath()),
						StandardCharsets.UTF_8)).getAsJsonObject());
		URI main = URI.create(setting(strings, "fleetman_main_url"));
		HttpServer server = HttpServer.create(new InetSocketAddress(main.getHost(), main.getPort()), 0);
		server.createContext("/", fleet::handle);
		server.start();
		System.out.println("Fleet server stand-in on " + main.getHost() + ":" + main.getPort());
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getQuery();
			File image = path.startsWith(imagePath) ? image(path.substring(imagePath.length())) : null;
			if (path.equals(loginPath) && ex.getRequestMethod().equals("POST")) {
				reply(ex, 200, login(body(ex), ex.getRequestHeaders().getFirst("Host")).toString());
			} else if (path.equals(feedbackPath) && ex.getRequestMethod().equals("POST")) {
				String feedback = body(ex).toString();
				System.out.println("Feedback: " + feedback);
				try (Writer log = new FileWriter(new File(DIR, "feedback.log"), true)) {
					log.write(feedback + "\n");
				}
				reply(ex, 200, "{\"Status\":true}");
			} else if (path.startsWith(SERVICE + "Vehicle/")) {
				reply(ex, 200, vehicles(path.substring((SERVICE + "Vehicle/").length()), param(query, "key")).toString());
			} else if (path.startsWith(SERVICE + "VehicleHistory/")) {
				reply(ex, 200, history(path.substring((SERVICE + "VehicleHistory/").length()), param(query, "key")).toString());
			} else if (image != null) {
				ex.getResponseHeaders().set("Content-Type", "image/png");
				sendBytes(ex, 200, Files.readAllBytes(image.toPath()));
			} else {
				reply(ex, 404, "{\"error\":\"not found\"}");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 400, "{\"error\":\"bad request\"}");
		}
	}

	/** A right user and password open a session; anything else gets UserUno "0". */
	JsonObject login(JsonObject request, String host) {
		JsonObject answer = new JsonObject();
		String password;
		try {
			password = Hashing.Decrypt(key, request.get("password").getAsString());
		} catch (IllegalArgumentException e) {
			password = null;
		}
		for (JsonElement e : users) {
			JsonObject user = e.getAsJsonObject();
			if (user.get("username").getAsString().equals(request.get("username").getAsString())
					&& user.get("password").getAsString().equals(password)) {
				String session = UUID.randomUUID().toString();
				sessions.put(session, user);
				answer.addProperty("UserUno", user.get("UserUno").getAsString());
				answer.addProperty("Url", host);
				answer.addProperty("Key", session);
				answer.addProperty("loginUno", user.get("loginUno").getAsString());
				return answer;
			}
		}
		answer.addProperty("UserUno", "0");
		return answer;
	}

	/** The user's vehicles, without their history; none where the key is not that user's session. */
	JsonArray vehicles(String userUno, String session) {
		JsonArray list = new JsonArray();
		JsonObject user = session == null ? null : sessions.get(session);
		if (user != null && user.get("UserUno").getAsString().equals(userUno)) {
			for (JsonElement e : user.getAsJsonArray("vehicles")) {
				JsonObject vehicle = e.getAsJsonObject().deepCopy();
				vehicle.remove("history");
				list.add(vehicle);
			}
		}
		return list;
	}

	/** The points of one of the session's user's vehicles. */
	JsonArray history(String vehicleUno, String session) {
		JsonObject user = session == null ? null : sessions.get(session);
		if (user != null) {
			for (JsonElement e : user.getAsJsonArray("vehicles")) {
				if (e.getAsJsonObject().get("VehicleUno").getAsString().equals(vehicleUno))
					return e.getAsJsonObject().getAsJsonArray("history");
			}
		}
		return new JsonArray();
	}

	/** The status picture for "<FolderName>/<Status>.png", where some vehicle has that folder. */
	File image(String name) {
		String[] parts = name.split("/");
		if (parts.length != 2 || !parts[1].matches("(Stop|Idle|Move|Inactive|NC)\\.png"))
			return null;
		for (JsonElement u : users)
			for (JsonElement v : u.getAsJsonObject().getAsJsonArray("vehicles"))
				if (v.getAsJsonObject().get("FolderName").getAsString().equals(parts[0]))
					return new File(DIR, "images/" + parts[1]);
		return null;
	}

	static String param(String query, String name) {
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith(name + "="))
					return pair.substring(name.length() + 1);
		return null;
	}

	static JsonObject body(HttpExchange ex) {
		return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
				.getAsJsonObject();
	}

	static void reply(HttpExchange ex, int status, String json) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		sendBytes(ex, status, json.getBytes(StandardCharsets.UTF_8));
	}

	static void sendBytes(HttpExchange ex, int status, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
