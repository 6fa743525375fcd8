/*
 * Callbacks for DataHelper's binding to DataService. On connect, it stores the service and marks
 * DataHelper connected, and it prompts the activity if a request failed earlier. On disconnect, it
 * clears both, unbinds and shows a toast.
 */
package android.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.common.log.Logger;
import android.os.IBinder;
import android.service.ServiceBinder;
import android.widget.Toast;

final class DataServiceConnection implements ServiceConnection
{
	private DataHelper owner;
	
	DataServiceConnection(DataHelper owner){
		this.owner=owner;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className,IBinder service){
		Logger.log( "error", "DataHelper", "onServiceConnected" );
		// These are static fields, written through the instance reference.
		owner.connected = 1;
		// Succeeds only for a binder of type ServiceBinder; any other binder throws
		// ClassCastException.
		owner.service = ((ServiceBinder)service).getService();
		if (owner.state==10001){
			// 连接前有未能发送的请求，通知界面
			owner.remoteFace.onServiceReady();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className){
		Logger.log( "error", "DataHelper", "onServiceDisconnected" );
		owner.service = null;
		owner.connected = 0;
		if(owner.connection != null){
			owner.remoteFace.unbindService(owner.connection);
			// Unbound now, so destroy does not unbind it again.
			owner.connection = null;
		}
		Toast.makeText(owner.remoteFace, "Service Failed.", Toast.LENGTH_SHORT).show();
	}
}
