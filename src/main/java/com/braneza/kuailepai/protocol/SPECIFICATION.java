/*
 * Builds a specification from one JSON entry of an answer by reading its attr_type and the id of
 * each of its values.
 */
package com.braneza.kuailepai.protocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A specification of the goods, such as a colour, and the values it can take. */
public class SPECIFICATION {
	public static final String SINGLE_SELECT = "1";
	public String attr_type;
	public ArrayList<SPECIFICATION_VALUE> value = new ArrayList<SPECIFICATION_VALUE>();

	public static SPECIFICATION fromJson(JSONObject jsonObject) {
		SPECIFICATION specification = new SPECIFICATION();
		// attr_type stays null when the key is absent, so callers can tell a missing type from an
		// empty one.
		specification.attr_type = jsonObject.optString("attr_type", null);
		JSONArray values = jsonObject.optJSONArray("value");
		for (int i = 0; values != null && i < values.length(); i++) {
			SPECIFICATION_VALUE specification_value = new SPECIFICATION_VALUE();
			// Only the id is read from each value; a value with no id gets an empty string.
			specification_value.id = values.optJSONObject(i).optString("id");
			specification.value.add(specification_value);
		}
		return specification;
	}
}
