// Stand-in for the Facebook Android SDK 3.x (not loadable here, see the README): graph requests are
// answered from graph.json beside this file, by graph path, on the main thread; a path that the
// file lacks, or a session that is not open, answers an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests) {
					request.callback.onCompleted(request.execute());
				}
			}
		});
	}

	private Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("session is not open"));
		}
		try (InputStream in = Request.class.getResourceAsStream("graph.json");
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			final JSONObject body = new JSONObject(scanner.next()).optJSONObject(graphPath);
			if (body == null) {
				return new Response(null, new FacebookRequestError("unknown path " + graphPath));
			}
			return new Response(new GraphObject() {
				@Override
				public JSONObject getInnerJSONObject() {
					return body;
				}
			}, null);
		} catch (Exception e) {
			return new Response(null, new FacebookRequestError(e.toString()));
		}
	}
}
