package com.braneza.kuailepai.protocol;

import org.json.JSONObject;

/** The status of a server answer: succeed is 1 or 0, error_desc says why or what was done. */
public class STATUS {
	public int succeed;
	public String error_desc;

	public static STATUS fromJson(JSONObject jsonObject) {
		STATUS status = new STATUS();
		status.succeed = jsonObject.optInt("succeed");
		status.error_desc = jsonObject.optString("error_desc");
		return status;
	}
}
