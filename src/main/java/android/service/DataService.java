/*
 * An Android bound service that owns one DataConnection and one ServiceBinder. Clients reach it
 * through the binder's onTransact, and they learn results only from broadcasts on the
 * "andriod.tv.network.ack" action, which a permission guards. The connected flag and lastIp are
 * static and shared with ConnectTask, ServiceBinder and DataConnection, so all threads see one
 * link state. onBind creates the helper objects lazily, and onDestroy stops the link.
 */
package android.service;

import android.app.Service;
import android.content.Intent;
import android.common.log.Logger;
import android.remote.TvAddrHelper;
import android.os.IBinder;
import android.protocol.ByteUtils;
import android.protocol.data.SharedCodec;
import android.protocol.data.SharedData;
import android.protocol.data.SharedHelper;

public class DataService extends Service{
	static final int outerMsgType = 20001;
	static final int innerMsgType = 20002;
	private static byte[] buffer = new byte[128];
	public static SharedData sharedData = null;
	private static SharedCodec sharedCodec = null;
	private static SharedHelper sharedHelper = null;

	/**
	 * It is volatile because binder threads, ConnectTask threads and the send thread all read and
	 * write it.
	 */
	static volatile boolean connected = false;
	/**
	 * Empty until a connect succeeds; tryReconnect dials whatever is stored here.
	 */
	static String lastIp = "";
	
	private ServiceBinder binder = new ServiceBinder(this);
	private TvAddrHelper tvIpHelper = null;
	DataConnection connection = new DataConnection(this);
	private ByteUtils byteUtils=new ByteUtils();
	public DataService() {
		super();
	}
	
	/**
	 * Only receivers holding the permission get the Ack extra, which carries the status text.
	 */
	final void sendBroadcastMsg(String message) {
		Logger.log("warn", "DataService", "sendBroadMsg");
		Intent intent = new Intent("andriod.tv.network.ack");
		intent.putExtra("Ack", message);
		sendBroadcast(intent, "remote.facenet.permission.ACK");
	}
	public final ServiceBinder getBinder() {
		Logger.log("warn", "DataService", "getIBind");
		return binder;
	}
	/**
	 * When the link is down, it makes one synchronous reconnect to lastIp on the caller's thread.
	 * If that fails, it gives up and broadcasts the failure.
	 */
	public final void sendBytes(byte[] data) {
		if (connected) {
			connection.send(data);
		} else {
			if (binder.tryReconnect()) {
				connection.send(data);
			} else {
				String msg = "CONNECT EXCEPTION@按键数据发送失败,请检查网络(CONNECT EXCEPTION)!";
				sendBroadcastMsg(msg);
			}
		}
	}
	public IBinder onBind(Intent intent) {
		Logger.log("warn", "DataService", "onBind.");
		if (this.binder == null) {
			this.binder = new ServiceBinder(this);
		}
		if (tvIpHelper == null) {
			tvIpHelper = new TvAddrHelper();
		}
		// These protocol objects are static, so they are created once per process on the first
		// bind.
		if (sharedData == null) {
			sharedData = new SharedData();
		}
		if (sharedCodec == null) {
			sharedCodec = new SharedCodec();
		}
		if (sharedHelper == null) {
			sharedHelper = new SharedHelper();
		}
		return binder;
	}
	public void onCreate() {
		Logger.log("warn", "DataService", "onCreate.");
		super.onCreate();

	}
	public void onDestroy() {
		Logger.log("warn", "DataService",
				"onDestroy.  stop tcp connect");
		// stop is called only while connected, because it joins the send thread that a successful
		// start creates.
		if (connected) {
			connection.stop();
		}
		connected = false;
		super.onDestroy();
	}
	public void onRebind(Intent intent) {
		Logger.log("warn", "DataService", "onRebind");
		super.onRebind(intent);
	}
	public void onStart(Intent intent, int startId) {
		Logger.log("warn", "DataService", "onStart.");
		super.onStart(intent, startId);
	}
	public boolean onUnbind(Intent intent) {
		Logger.log("warn", "DataService", "onUnbind");
		return super.onUnbind(intent);
	}
}
