/*
 * Acts on an entry picked from the device list that RemoteFace.showIpList displays. Entries
 * containing a dot after position 0 are read as "name address": the first token picks the devType
 * value, and the second token is the address to connect to. Other entries are matched by marker:
 * "<R>" starts a new search, and "<H>" opens IPAddressActivity with request code 1, whose result
 * RemoteFace.onActivityResult handles.
 */
package remote.facenet;

import android.content.DialogInterface;
import android.content.Intent;
import android.facenet.IPAddressActivity;
import android.protocol.ByteUtils;
import android.common.log.Logger;

final class IpListClickListener implements DialogInterface.OnClickListener {
	private RemoteFace face;

	IpListClickListener(RemoteFace face) {
		this.face = face;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		// item indexes the static ipListItems array, so that array must still be the one the
		// dialog was built from.
		Logger.log("verbose", "RemoteFace", "get ip type " + RemoteFace.ipListItems[item].toString());
		// The dot test comes first, so an entry containing both a dot and a marker is treated as
		// an address. For example, "tv1 a.b" sets devType to 100 and connects to "a.b".
		if (RemoteFace.ipListItems[item].toString().indexOf(".") > 0) {// IP
			// The connect thread reads devType, so it is set before connecting.
			if (RemoteFace.ipListItems[item].toString().split(" ")[0].indexOf("tv") >= 0)
				ByteUtils.devType = 100;// 此处是为了信息传递设备类型
			else
				ByteUtils.devType = 300;// 此处是为了信息传递设备类型

			face.connectTcp(RemoteFace.ipListItems[item].toString().split(" ")[1]);

		} else if (RemoteFace.ipListItems[item].toString().indexOf("<R>") >= 0) {// refresh
			// A refresh only sends a new search. The list itself is replaced later when the
			// TOGET_TVIP ack arrives.
			face.searchTvs();
		} else if (RemoteFace.ipListItems[item].toString().indexOf("<Q>") >= 0) {// quit

		} else if (RemoteFace.ipListItems[item].toString().indexOf("<H>") >= 0) {// ip help
			Intent intent = new Intent(face, IPAddressActivity.class);
			intent.putExtra("IP_Address", "");
			face.startActivityForResult(intent, 1);
		}
	}
}
