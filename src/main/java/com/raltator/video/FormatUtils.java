/*
 * Formats values for display. It joins tags with commas, turns ISO 8601 periods into elapsed-time
 * text, renders dates in the default locale's medium style, and scales byte counts into units.
 */
package com.raltator.video;

import com.astech.util.CollectionUtils;
import com.google.api.client.util.DateTime;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormatUtils {

	/**
	 * The first flag makes sure commas go only between tokens, for example [a,b]
	 * gives "a,b".
	 */
	public static String joinWithComma(List<String> tags) {
		if (CollectionUtils.isEmpty(tags)) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String token : tags) {
			if (first) {
				first = false;
			
			} else {
				sb.append(",");
			}

			sb.append(token);
		}

		return sb.toString();
	}
	
	public static String formatDuration(String duration) {
		// Expects an ISO 8601 period such as "PT4M13S", which is converted to a standard duration
		// before formatting.
		return net.danlew.android.joda.DateUtils.formatElapsedTime(org.joda.time.format.ISOPeriodFormat.standard().parsePeriod(duration).toStandardDuration());
	}
	
	public static String formatDate(DateTime dateTime) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(new Date(dateTime.getValue()));
	}
	
	public static String formatFileSize(long size) {
	    if(size <= 0) return "";
	    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	    // The unit index is the floor of log base 1024 of size. For 1536 it is 1, giving 1536/1024
	    // = 1.5 and "1.5 KB". The units array covers indexes 0 to 4.
	    int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
	    return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

}
