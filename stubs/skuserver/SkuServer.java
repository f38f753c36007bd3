// Stand-in for the maker's SKU (product) server: a small HTTPS server on this machine over
// catalogue.json beside this file. Its keystore is the one the build makes (system property
// sku.keystore, password changeit). Point the manifest meta-data
// net.zalvovan.m.billing.raven.sku.host at "localhost:" + getPort().
package skuserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Scanner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuServer {
	private final HttpsServer server;
	private final JSONObject catalogue;

	private SkuServer(HttpsServer server, JSONObject catalogue) {
		this.server = server;
		this.catalogue = catalogue;
	}

	/** Starts the server on a free localhost port. */
	public static SkuServer start() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("sku.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		final SkuServer skuServer = new SkuServer(https, new JSONObject(read(SkuServer.class.getResourceAsStream("catalogue.json"))));
		https.createContext("/product/product_update_check", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					skuServer.respond(exchange, skuServer.versionCheck());
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		https.createContext("/product/product_list_select", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					skuServer.respond(exchange, skuServer.listSelect(param(exchange)));
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		https.start();
		return skuServer;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private JSONObject versionCheck() throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("RESULTCODE", "0000");
		answer.put("RESULTMESSAGE", "success");
		answer.put("LASTUPDATE", catalogue.getString("LASTUPDATE"));
		return answer;
	}

	/** The rows of the request's store (STORE_CD, without case) and game (APP_NO). */
	private JSONObject listSelect(String param) throws JSONException {
		JSONObject answer = new JSONObject();
		JSONObject request;
		try {
			request = new JSONObject(param);
		} catch (Exception e) {
			answer.put("RESULTCODE", "9000");
			answer.put("RESULTMESSAGE", "invalid param");
			return answer;
		}
		JSONArray rows = new JSONArray();
		JSONArray products = catalogue.getJSONArray("DATA");
		for (int i = 0; i < products.length(); i++) {
			JSONObject row = products.getJSONObject(i);
			if (row.getString("STORE_CD").equalsIgnoreCase(request.optString("storeCd"))
					&& row.getString("APP_NO").equals(request.optString("gameCode"))) {
				rows.put(row);
			}
		}
		answer.put("RESULTCODE", "0000");
		answer.put("RESULTMESSAGE", "success");
		answer.put("TOTALROWS", rows.length());
		answer.put("LASTUPDATE", catalogue.getString("LASTUPDATE"));
		answer.put("DATA", rows);
		return answer;
	}

	private void respond(HttpExchange exchange, JSONObject answer) throws IOException {
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		// No connection outlives a stopped server.
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The form field "param" of a request body. */
	private static String param(HttpExchange exchange) throws IOException {
		for (String pair : read(exchange.getRequestBody()).split("&")) {
			if (pair.startsWith("param=")) {
				return URLDecoder.decode(pair.substring("param=".length()), "UTF-8");
			}
		}
		return "";
	}

	private static String read(InputStream in) {
		try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return scanner.hasNext() ? scanner.next() : "";
		}
	}
}
