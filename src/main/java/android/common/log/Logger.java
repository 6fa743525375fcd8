/*
 * Routes a message to the android.util.Log method named by vType; any other type string logs
 * nothing.
 */
package android.common.log;

import android.util.Log;

public final class Logger {

	public static void log(String vType,String vTag,String vStr){
		if(vType.equals("verbose"))
			Log.v(vTag,vStr);
		else if(vType.equals("debug"))
			Log.d(vTag,vStr);
		else if(vType.equals("info"))
			Log.i(vTag,vStr);
		else if(vType.equals("warn"))
			Log.w(vTag,vStr);
		else if(vType.equals("error"))
			Log.e(vTag,vStr);
	}
}
