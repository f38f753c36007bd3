/*
 * Forwards address book and sharing requests to the shared open API singleton on the caller's
 * thread; the callback game object name goes to a separate callback singleton.
 */
package bp.bridge;

import bp.callbackbridge.CallbackBridgeForOpenAPI;
import bp.openapi.BpOpenAPI;

public class BridgeForOpenAPI {

	public static void SetCallbackGameObjectName(String gameObjectName) {
		CallbackBridgeForOpenAPI.GetInstance().SetCallbackGameObjectName(gameObjectName);		
	}

	public static void RequestAddressBook() {
		BpOpenAPI.GetInstance().requestAddressBook();
	}

	/**
	 * Recipients arrive as a JSON array string and are passed on unparsed, as are the SMS phone
	 * numbers below.
	 */
	public static void RequestToSendEmail(String subject, String message, String emailJsonArrayString) {
		BpOpenAPI.GetInstance().requestToSendEmail(subject, message, emailJsonArrayString);		
	}

	public static void RequestToSendLine(String message) {
		BpOpenAPI.GetInstance().requestToSendLine(message);
	}

	public static void RequestToSendSMS(String message, String phoneNumberJsonArrayString) {
		BpOpenAPI.GetInstance().requestToSendSMS(message, phoneNumberJsonArrayString);
	}

	public static void RequestToSendTwitter(String message) {
		BpOpenAPI.GetInstance().requestToSendTwitter(message);
	}
}
