/*
 * One merged contact for the address book JSON. Phone and email default to "", so a contact found
 * only by phone still yields all three keys, for example
 * {"Name":"Ann","PhoneNumber":"0101","Email":""}.
 */
package bp.openapi;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAddress {
	private String name = "";
	private String phoneNumber = "";
	private String email = "";
	
	public PhoneAddress(String name) {
		this.name = name;
	}

	public JSONObject toJSONObject() throws JSONException{
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("Name", name);
		jsonObject.put("PhoneNumber", phoneNumber);
		jsonObject.put("Email", email);
		
		return jsonObject;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
