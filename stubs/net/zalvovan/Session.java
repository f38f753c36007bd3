// Stand-in for the maker's sign-in SDK (not served anywhere): disconnecting from the Google+
// channel disconnects the games client and tells the listener.
package net.zalvovan;

public class Session {
	public interface DisconnectFromChannelListener {
		void onDisconnect(Result result);
	}

	private static final Session instance = new Session();

	public static Session getInstance() {
		return instance;
	}

	public void disconnectFromChannel(Channel channel, DisconnectFromChannelListener listener) {
		if (channel == Channel.GooglePlus) {
			GooglePlus.getGoogleAPIClient().disconnect();
		}
		listener.onDisconnect(new Result());
	}
}
