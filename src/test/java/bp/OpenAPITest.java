/*
 * Tests BridgeForOpenAPI, which reads the address book and starts share intents for mail, SMS,
 * LINE and Twitter. It answers the OpenAPI callback object with a JSON payload whose EventId tells
 * success or failure. Contacts answers the contacts queries, and install() adds apps to the
 * package manager so that a share either finds a matching app or not. Each share test first calls
 * with nothing installed and expects the failure id, then installs an app and expects the success
 * id and the started intent.
 */
package bp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import bp.bridge.BridgeForOpenAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/** Jobs 14 to 18: the address book and the share intents. */
public class OpenAPITest extends GameTest {
	/**
	 * The device's contacts: phone and email rows, answered by column name as the contacts provider
	 * does; each row fills contact_id, display_name and data1 and leaves other columns empty.
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor takes its columns from the caller's projection, so it has exactly the
			// columns asked for. Any URI other than phone or email returns an empty cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				addRow(cursor, "1", "Mina Park", "010-1234-5678");
				addRow(cursor, "3", "Joon Lee", "010-9999-0000");
			} else if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
				addRow(cursor, "1", "Mina Park", "mina@mail.example");
				addRow(cursor, "2", "Sora Kim", "sora@mail.example");
			}
			return cursor;
		}

		/**
		 * Fills each requested column by name from the three known values; a requested column
		 * outside those three gets null.
		 */
		private static void addRow(MatrixCursor cursor, String id, String name, String data) {
			Map<String, String> row = new HashMap<String, String>();
			row.put(ContactsContract.Data.CONTACT_ID, id);
			row.put(ContactsContract.Data.DISPLAY_NAME, name);
			row.put(ContactsContract.Data.DATA1, data);
			String[] columns = cursor.getColumnNames();
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Installs an app whose activity takes that intent filter. */
	private void install(String packageName, IntentFilter filter) {
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
		pm.addActivityIfNotPresent(component);
		// Implicit intents given to startActivity only resolve to activities whose filter has the
		// DEFAULT category, so without it the app would not be found.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(component, filter);
	}

	private static IntentFilter filter(String action, String type) throws Exception {
		IntentFilter filter = new IntentFilter(action);
		// addDataType can throw MalformedMimeTypeException, hence the throws clause.
		filter.addDataType(type);
		return filter;
	}

	private String eventId(String method) throws Exception {
		// EventId from the last reply to that method; the tests read the success and failure codes
		// from it.
		return new JSONObject(lastMessage("OpenAPI", method)).getString("EventId");
	}

	@Test
	public void addressBookSendsEachContactOnce() throws Exception {
		// Registers Contacts under the contacts authority so that the bridge's queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		BridgeForOpenAPI.SetCallbackGameObjectName("OpenAPI");
		BridgeForOpenAPI.RequestAddressBook();

		// The reply is read right after the call with no idle(), so the address book is answered
		// synchronously.
		JSONObject answer = new JSONObject(lastMessage("OpenAPI", "AddressBookEvent_CallbackData"));
		assertEquals("0", answer.getString("EventId"));
		JSONArray book = answer.getJSONArray("AddressBook");
		Map<String, String> byName = new HashMap<String, String>();
		for (int i = 0; i < book.length(); i++) {
			JSONObject contact = book.getJSONObject(i);
			byName.put(contact.getString("Name"), contact.getString("PhoneNumber") + "/" + contact.getString("Email"));
		}
		// Phone and email rows are merged by contact id. Contact 1 has both, 2 has only an email
		// and 3 only a phone, which gives 3 entries. A missing field is an empty string, and phone
		// numbers lose their dashes, so 010-1234-5678 becomes 01012345678.
		assertEquals(3, byName.size());
		assertEquals("01012345678/mina@mail.example", byName.get("Mina Park"));
		assertEquals("/sora@mail.example", byName.get("Sora Kim"));
		assertEquals("01099990000/", byName.get("Joon Lee"));
	}

	@Test
	public void emailStartsTheMailAppOrFails() throws Exception {
		BridgeForOpenAPI.SetCallbackGameObjectName("OpenAPI");
		BridgeForOpenAPI.RequestToSendEmail("Join me", "Play Kon with me", "[\"mina@mail.example\",\"joon@mail.example\"]");
		// With no mail app installed the reply is 11 and nothing is started.
		assertEquals("11", eventId("EmailEvent_CallbackData"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The mail app's filter uses the type plain/text, not text/plain.
		install("com.mail.app", filter(Intent.ACTION_SEND, "plain/text"));
		BridgeForOpenAPI.RequestToSendEmail("Join me", "Play Kon with me", "[\"mina@mail.example\",\"joon@mail.example\"]");
		assertEquals("10", eventId("EmailEvent_CallbackData"));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		// Recipients arrive as a JSON array string and leave as a String array in EXTRA_EMAIL.
		assertArrayEquals(new String[] {"mina@mail.example", "joon@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Join me", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void lineOpensTheEncodedMessageOrReportsNotInstalled() throws Exception {
		BridgeForOpenAPI.SetCallbackGameObjectName("OpenAPI");
		BridgeForOpenAPI.RequestToSendLine("play Kon & win");
		// 22 means LINE is not installed.
		assertEquals("22", eventId("LineEvent_CallbackData"));

		IntentFilter line = new IntentFilter(Intent.ACTION_VIEW);
		line.addDataScheme("line");
		install("jp.naver.line.android", line);
		BridgeForOpenAPI.RequestToSendLine("play Kon & win");
		assertEquals("20", eventId("LineEvent_CallbackData"));
		// The text is form-encoded into the line URI, so spaces become + and & becomes %26. 20 is
		// the success id.
		assertEquals("line://msg/text/play+Kon+%26+win", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void smsGoesToAnSmsAppOrFails() throws Exception {
		BridgeForOpenAPI.SetCallbackGameObjectName("OpenAPI");
		BridgeForOpenAPI.RequestToSendSMS("Play Kon", "[\"01012345678\",\"01099990000\"]");
		assertEquals("31", eventId("SMSEvent_CallbackData"));

		install("com.sms.app", filter(Intent.ACTION_SEND, "text/plain"));
		BridgeForOpenAPI.RequestToSendSMS("Play Kon", "[\"01012345678\",\"01099990000\"]");
		assertEquals("30", eventId("SMSEvent_CallbackData"));
		Intent sms = shadowOf(activity).getNextStartedActivity();
		// Without an SMS app the reply is 31, and with one it is 30. The JSON list of numbers is
		// joined with ; into the address extra.
		assertEquals("01012345678;01099990000", sms.getStringExtra("address"));
		assertEquals("Play Kon", sms.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void twitterUsesTheAppOrFallsBackToTheWebPage() throws Exception {
		BridgeForOpenAPI.SetCallbackGameObjectName("OpenAPI");
		BridgeForOpenAPI.RequestToSendTwitter("Kon #1");
		assertEquals("40", eventId("TwitterEvent_CallbackData"));
		// Without the app, the tweet web page opens with the text form-encoded, # becoming %23,
		// and the reply is still 40.
		assertEquals("https://www.twitter.com/intent/tweet?text=Kon+%231", shadowOf(activity).getNextStartedActivity().getDataString());

		install("com.other.share", filter(Intent.ACTION_SEND, "text/plain"));
		install("com.twitter.android", filter(Intent.ACTION_SEND, "text/plain"));
		BridgeForOpenAPI.RequestToSendTwitter("Kon #1");
		Intent tweet = shadowOf(activity).getNextStartedActivity();
		// With two text/plain share apps installed, the intent names the Twitter component
		// directly instead of leaving the choice open.
		assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.ShareActivity"), tweet.getComponent());
		assertEquals("Kon #1", tweet.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("40", eventId("TwitterEvent_CallbackData"));
	}
}
