/*
 * Converts between formatted dates and epoch-second strings in the default time zone.
 */
package cn.com.melraren.dta_trainee.dta.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeDate {

	/**
	 * Reads e.g. "1970年01月02日" as local midnight: 86400000 ms, returned as "86400" under UTC.
	 * Returns null when parsing fails.
	 */
	public static String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			// milliseconds to seconds
			String str = String.valueOf(l / 1000);
			re_time = str;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return re_time;
	}
	public static String getStrTime(String cc_time){
        String re_StrTime = null;
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        // The input is in seconds: "86400" becomes 86400000 ms, which formats as "1970-01-02"
        // under UTC. A null or non-numeric string throws NumberFormatException.
        long lcc_time =Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time*1000));
        return re_StrTime;
     }

}
