/*
 * Turns callbacks from the send thread into the shared connected flag and broadcast text. Error 1
 * comes after a heartbeat failure that reconnecting did not cure, and error 2 after a failed
 * packet write. The success message reports SocketHelper.host.
 */
package android.service;

import android.common.log.Logger;

final class DataConnection extends TcpConnectionBase {
	private DataService service;
	private boolean ready = false;

	DataConnection(DataService service) {
		super();
		this.service = service;
	}

	public final void onConError(int error) {
		Logger.log("warn", "DataService", "onConError");
		DataService.connected = false;
		// Any other error code still clears the flag but broadcasts nothing.
		if (error == 1) {
			String msg = "CONNECT BROKEN@连接断开(CONNECT BROKEN)!";
			service.sendBroadcastMsg(msg);
		} else if (error == 2) {
			String msg = "CONNECT SOCKET@数据发送失败,可能网络阻塞或者网络断开(SEND FAILED)!";
			service.sendBroadcastMsg(msg);
		}
		System.out.println("socket onConError");
	}

	public final void onConSucc() {
		Logger.log("warn", "DataService", "onConSucc");
		DataService.connected = true;
		String msg = "(^_^) CONNECT SUCCESS@连接成功 (CONNECT SUCCESS): "
				+ SocketHelper.host;
		service.sendBroadcastMsg(msg);
		System.out.println("socket onConSucc");
	}

}
