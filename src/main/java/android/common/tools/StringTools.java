/*
 * Static text helpers: the second within a minute of a millisecond time, a count of
 * non-overlapping substring matches, and parsing of a '|'-delimited list into a static array that
 * splitIpList fills and returns.
 */
package android.common.tools;

import android.common.log.Logger;

public final class StringTools {
 	
	private static CharSequence[] ipList =null;
	private static boolean flag=false;
	
	/**
	 * For example, 125000 ms gives 125000 % 60000 = 5000, then 5 seconds.
	 */
	public static int secondOfMinute(long time){
		return (int) ((time % (60 * 1000)) / 1000);
	}
	
	public static int countOccurrences(String src, String find) {
		int count = 0;
		int pos = 0;
		int idx=0;

		while (pos < src.length() && (idx = src.indexOf(find, pos)) >= 0)
		{
			++count;
			pos = idx + find.length();
		}
		return count;
	}
	/**
	 * Each call replaces the static ipList. "|a|b|" has 3 bars and gives {"a","b"}, while fewer
	 * than 2 bars gives {" "}.
	 */
	public static CharSequence[] splitIpList(String str){
		String rest=str;
		int nCount = countOccurrences(str,"|");
		Logger.log("debug","CTools","GetFormatIPList: "+nCount);
		if (nCount > 1){
			ipList =new CharSequence[countOccurrences(str, "|")-1];
			int nLen = ipList.length;
			int nIndex = 0;
			while (nLen > 0){
				int begin = rest .indexOf("|");
				int end =rest .indexOf("|",begin+1);
				if(begin >=0 && end>begin){
					ipList[nIndex] = rest.substring(begin+1, end);
					Logger.log("debug","CTools","GetFormatIPList: "+ipList[nIndex]);
					nIndex++;
				}
				rest=rest.substring(begin+1);
				nLen--;
			}
		}else{
			ipList =new CharSequence[1];
			ipList[0]=" ";
		}
		return ipList;
	}
}
