/*
 * Formats a date with a pattern, so "yyyy-MM-dd" gives "2027-06-30"; each call makes its own
 * formatter, so none is shared between threads.
 */
package cc.velleza.s520watch.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
