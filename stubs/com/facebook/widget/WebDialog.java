// Stand-in for the Facebook Android SDK 3.x (not loadable here, see the README): the requests
// dialog sends the request to the recipients of its "to" parameter (one id, a comma list or a JSON
// array) and completes on the main thread; with no recipient it completes as closed by the user.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/**
	 * Request ids come from a local counter seeded with the clock and rising by one per request
	 * sent, rather than from the server as in the SDK.
	 */
	private static final AtomicLong nextRequestId = new AtomicLong(System.currentTimeMillis());

	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
		this.session = session;
		this.parameters = parameters;
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				complete();
			}
		});
	}

	private void complete() {
		// A null or closed session reaches the listener only when show runs, whereas the SDK's
		// dialog builder throws FacebookException as soon as it is built with such a session.
		if (session == null || !session.isOpened()) {
			listener.onComplete(null, new FacebookException("session is not open"));
			return;
		}
		List<String> recipients;
		try {
			recipients = recipients(parameters.getString("to"));
		} catch (FacebookException e) {
			listener.onComplete(null, e);
			return;
		}
		if (recipients.isEmpty()) {
			listener.onComplete(null, new FacebookOperationCanceledException("no recipient"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("request", String.valueOf(nextRequestId.incrementAndGet()));
		for (int i = 0; i < recipients.size(); i++) {
			values.putString("to[" + i + "]", recipients.get(i));
		}
		listener.onComplete(values, null);
	}

	private static List<String> recipients(String to) {
		List<String> ids = new ArrayList<String>();
		if (to == null) {
			return ids;
		}
		try {
			if (to.trim().startsWith("[")) {
				JSONArray array = new JSONArray(to);
				for (int i = 0; i < array.length(); i++) {
					ids.add(array.getString(i));
				}
				return ids;
			}
		} catch (Exception e) {
			throw new FacebookException("invalid recipients " + to);
		}
		for (String id : to.split(",")) {
			if (id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	public static class RequestsDialogBuilder {
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, parameters, listener);
		}
	}
}
