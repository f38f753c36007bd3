// Stand-in for the maker's push SDK service: each intent it is handed is a push message, passed to
// onMessage, which logs it.
package net.zalvovan.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMIntentService extends IntentService {
	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	protected void onMessage(Context context, Intent intent) {
		StringBuilder message = new StringBuilder();
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				message.append(' ').append(key).append('=').append(intent.getExtras().get(key));
			}
		}
		Log.i("GCMIntentService", "push message:" + message);
	}
}
