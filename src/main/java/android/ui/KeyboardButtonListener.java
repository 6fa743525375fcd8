/*
 * Click listener whose only action is a log line; it stores the CMouseCtl passed to it.
 */
package android.ui;

import android.util.Log;
import android.view.View;

final class KeyboardButtonListener implements View.OnClickListener{
	KeyboardButtonListener(CMouseCtl mouseCtl){
		this.mouseCtl=mouseCtl;
	}
	public final void onClick(View view) {
		
		
		Log.i("CMouseCtl", "onClick keyboard_button_listener");

	}
	private CMouseCtl mouseCtl = null;
}
