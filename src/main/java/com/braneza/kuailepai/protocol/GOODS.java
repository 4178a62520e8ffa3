package com.braneza.kuailepai.protocol;

import java.util.ArrayList;

/** The goods an answer is about: the answer's status and the goods' specifications. */
public class GOODS {
	public STATUS status;
	public ArrayList<SPECIFICATION> specification = new ArrayList<SPECIFICATION>();
}
