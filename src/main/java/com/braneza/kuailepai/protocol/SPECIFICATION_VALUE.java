package com.braneza.kuailepai.protocol;

/** One value a specification of the goods can take. */
public class SPECIFICATION_VALUE {
	public String id;

	public String getId() {
		return id;
	}
}
