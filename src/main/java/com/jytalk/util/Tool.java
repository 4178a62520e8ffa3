package com.jytalk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Reads times written as "yyyy-MM-dd HH:mm:ss"; a time that can't be read counts as no difference. */
public class Tool {

	/** Seconds from now to end. */
	public long time_left(String end, String now) {
		try {
			return (parse(end) - parse(now)) / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/** -1, 0 or 1 as a is before, equal to or after b. */
	public int compare_date(String a, String b) {
		try {
			return Long.signum(parse(a) - parse(b));
		} catch (Exception e) {
			return 0;
		}
	}

	private long parse(String time) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
	}
}
