/*
 * Activity that only shows the tv_view layout and logs its creation; it defines no other behavior.
 */
package android.facenet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import remote.facenet.R;

public class TvCtl extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_view);
		Log.v("TvCtl", "onCreate");
		
		
	}
	
}
