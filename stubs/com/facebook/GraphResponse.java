/* Stand-in for the Facebook SDK's Graph response: the JSON answer, null when there is none. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private JSONObject json;

	GraphResponse(JSONObject json) {
		this.json = json;
	}

	public JSONObject getJSONObject() {
		return json;
	}
}
