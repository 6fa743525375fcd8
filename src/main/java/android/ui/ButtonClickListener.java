/*
 * Click handler for the three bar buttons CMouseCtl builds in code, told apart by the ids it gives
 * them: 1234 and 1235 show a short toast, and 1236 opens the TvCtl activity.
 */
package android.ui;

import android.content.Intent;
import android.facenet.TvCtl;
import android.view.View;
import android.widget.Toast;

import remote.facenet.R;

final class ButtonClickListener implements View.OnClickListener{
	ButtonClickListener(CMouseCtl mouseCtl){
		this.mouseCtl=mouseCtl;
	}

	private CMouseCtl mouseCtl = null;

	public final void onClick(View view) {

		switch (view.getId()) {
		case 1234:
			Toast.makeText(mouseCtl.boardMouse.getBaseContext(), R.string.hengben, Toast.LENGTH_SHORT).show();
			break;
		case 1235:
			Toast.makeText(mouseCtl.boardMouse.getBaseContext(), R.string.tishi2, Toast.LENGTH_SHORT).show();
			break;
		case 1236:
			// The BoardMouse activity is both the Intent's source context and the one that starts
			// it.
			Intent intent = new Intent();
			intent.setClass(mouseCtl.boardMouse, TvCtl.class);
			mouseCtl.boardMouse.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
