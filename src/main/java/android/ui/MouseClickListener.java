/*
 * Sends a two-action pair through RemoteFace for the overlay's mouse buttons: 3 then 4 for left,
 * and 5 then 6 for right.
 */
package android.ui;

import android.common.log.Logger;
import android.view.View;

import remote.facenet.R;
import remote.facenet.RemoteFace;

final class MouseClickListener implements View.OnClickListener{
	MouseClickListener(CMouseCtl mouseCtl){
		this.mouseCtl=mouseCtl;
	}
	private CMouseCtl mouseCtl = null;
	
	public final void onClick(View view) {
		
		int id=view.getId();
		Logger.log("error", "CMouseCtl", "listener3 getId()"+id);
		// These ids come from the mymouse layout, where CMouseCtl attached this listener.
		switch (id) {
		case R.id.mouseleft:
			RemoteFace.sendMouseAction(3);
			RemoteFace.sendMouseAction(4);
			break;
		case R.id.mouseright:
			RemoteFace.sendMouseAction(5);
			RemoteFace.sendMouseAction(6);
			break;
		default:

			break;
		}
	}
}
