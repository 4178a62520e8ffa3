/*
 * Keeps the user's current choice of specification values and quantity in one lazily created
 * instance, shared by every caller of getInstance for the life of the process.
 */
package com.braneza.kuailepai.model;

import java.util.ArrayList;

import com.braneza.kuailepai.protocol.SPECIFICATION_VALUE;

/** What the user has chosen for the goods: specification values and quantity. */
public class GoodDetailDraft {
	private static GoodDetailDraft instance;
	public ArrayList<SPECIFICATION_VALUE> selectedSpecification = new ArrayList<SPECIFICATION_VALUE>();
	public int goodQuantity = 1;

	public static GoodDetailDraft getInstance() {
		if (instance == null) {
			instance = new GoodDetailDraft();
		}
		return instance;
	}

	public void addSelectedSpecification(SPECIFICATION_VALUE specification_value) {
		// Appends without checking for duplicates; values stay until a caller clears the list.
		selectedSpecification.add(specification_value);
	}
}
