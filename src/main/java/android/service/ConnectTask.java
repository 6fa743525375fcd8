/*
 * Runs one connection command on its own thread, so the binder call that starts it returns at
 * once. The type picks close, rebuild or build of the TCP link through the service's
 * DataConnection. It updates the shared DataService.connected flag and lastIp and broadcasts the
 * outcome as text. Every branch ends with a three-second sleep before the thread finishes.
 */
package android.service;

import android.common.log.Logger;
import android.os.SystemClock;
import android.protocol.ByteUtils;

final class ConnectTask extends Thread {
	private DataService service;
	private final int type;
	private final String address;

	ConnectTask(DataService service, int type, String address) {
		super();
		this.service = service;
		this.type = type;
		this.address = address;
	}

	public final void run() {
		try {
			// Type 10002 is the branch logged as CLOSE_CONN. It broadcasts only when a link was
			// open, so a second close sends nothing.
			if (type == 10002) {
				Logger.log("warn", "DataService", "DoNetWorking CLOSE_CONN");
				if (DataService.connected) {
					service.connection.stop();
					DataService.connected = false;
					String msg = "Q_Q CONNECT CLOSE@连接关闭(CONNECT CLOSE): " + address;
					service.sendBroadcastMsg(msg);
				}
			} else if (type == 10003) {
				Logger.log("warn", "DataService", "DoNetWorking REBUILD_CONN");
				if (DataService.connected) {
					DataService.connected = false;
					service.connection.stop();
				}
				// The port is 2000 when ByteUtils.devType is 100 and 6002 otherwise, the same
				// choice that ServiceBinder.tryReconnect makes.
				if (ByteUtils.devType == 100) {
					DataService.connected = service.connection.start(address,
							2000);
				} else {
					DataService.connected = service.connection.start(address,6002);
				}
				if (DataService.connected) {
					// lastIp is recorded only on success, so a later tryReconnect dials the last
					// address that worked.
					DataService.lastIp = address;
					String msg = "(^_^) CONNECT SUCCESS@重连成功(CONNECT SUCCESS): "
							+ address;
					service.sendBroadcastMsg(msg);
				} else {
					String msg = "Q_Q CONNECT FAILED@重连失败(CONNECT FAILED): "
							+ address;
					service.sendBroadcastMsg(msg);
				}
			} else if (type == 10001) {
				// This branch takes the same steps as the rebuild branch; only the broadcast
				// wording differs.
				Logger.log("warn", "DataService", "DoNetWorking BUILD_CONN");
				if (DataService.connected) {
					service.connection.stop();
					DataService.connected = false;
				}
				if (ByteUtils.devType == 100) {
					DataService.connected = service.connection.start(address,
							2000);
				} else {
					DataService.connected = service.connection.start(address,6002);
				}
				if (DataService.connected) {
					DataService.lastIp = address;
					String msg = "(^_^) CONNECT SUCCESS@连接建立(CONNECT SUCCESS): "
							+ address;
					service.sendBroadcastMsg(msg);
				} else {
					String msg = "Q_Q CONNECT FAILED@连接失败(CONNECT FAILED): "
							+ address;
					service.sendBroadcastMsg(msg);
				}
			}
			SystemClock.sleep(3000L);
		} catch (Exception e) {
			return;
		}
		finally {
			interrupt();
		}
	}
}
