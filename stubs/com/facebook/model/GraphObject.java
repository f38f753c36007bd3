// Stand-in for the Facebook Android SDK 3.x (not loadable here, see the README): a graph response
// body.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
