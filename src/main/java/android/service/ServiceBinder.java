/*
 * The entry point for client transactions. Code 20001 carries length-prefixed byte packets to
 * forward to the device. Code 20002 carries an int command that starts a ConnectTask, exits the
 * process or refreshes the TV address list. Forwarding reconnects to lastIp when the link is down.
 * Every call returns the shared connected flag, and since connection changes run on ConnectTask
 * threads, that value is read before they finish.
 */
package android.service;

import android.common.log.Logger;
import android.remote.TvAddrHelper;
import android.os.Binder;
import android.os.Parcel;
import android.protocol.ByteUtils;

public final class ServiceBinder extends Binder {
	private DataService service;

	public ServiceBinder(DataService service) {
		this.service = service;
	}

	/**
	 * Runs on the caller's binder thread and blocks for the whole connect. start returns false
	 * while an earlier send thread is still counted.
	 */
	final boolean tryReconnect() {
		Logger.log("warn", "DataService", "tryReconnect.....");
		if (DataService.connected) {
			service.connection.stop();
			DataService.connected = false;
		}
		if (ByteUtils.devType == 100) {
			DataService.connected = service.connection.start(
					DataService.lastIp, 2000);
		} else {
			DataService.connected = service.connection.start(
					DataService.lastIp, 6002);
		}
		if (DataService.connected) {
			String msg = "(^_^) CONNECT SUCCESS@重连成功(CONNECT SUCCESS): "
					+ DataService.lastIp;
			service.sendBroadcastMsg(msg);
		} else {
			String msg = "Q_Q CONNECT FAILED@重连失败(CONNECT FAILED): "
					+ DataService.lastIp;
			service.sendBroadcastMsg(msg);
		}
		return DataService.connected;
	}

	public final DataService getService() {
		Logger.log("warn", "DataService", "getService.");
		return this.service;
	}

	public final boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) {
		int packetLen = 0;

		Logger.log("warn", "DataService", "onTransact");
		Logger.log("warn", "DataService", "para code is: " + code);

		int dataSize = data.dataSize();
		// Requests start after the interface token that DataHelper writes.
		data.enforceInterface("");
		int dataStart = data.dataPosition();

		Logger.log("warn", "DataService",
				"handleTransactions data size: pos:" + dataSize
						+ " " + dataStart);
		if (code == DataService.outerMsgType) {
			Logger.log("warn", "DataService", "MSG TYPE : OUTERMSG");
			int pos = dataStart;
			// Each packet is a 4-byte int length followed by the array. For example, with
			// dataStart 16 and dataSize 40, the length is read at 16 and pos becomes 20. A length
			// of 12 is accepted because 20 bytes remain and 12 is more than 8. A length of 8 or
			// less, or one longer than the bytes left, stops the loop and drops the rest.
			while (pos < dataSize) {
				data.setDataPosition(pos);
				packetLen = data.readInt();

				Logger.log("warn", "DataService",
						"service read packet len:" + packetLen);

				pos += 4;
				if ((dataSize - pos < packetLen) || packetLen <= 8)
					break;

				data.setDataPosition(pos);
				byte[] b = new byte[packetLen];
				data.readByteArray(b);
				Logger.log("warn", "DataService",
						"service receive val:" + ByteUtils.decodeMessage(b));

				

				// pos moves past everything readByteArray consumed, so the next length is read
				// from the right place.
				pos = data.dataPosition();
				if (DataService.connected) {
					service.connection.send(b);
				} else {
					if (tryReconnect()) {
						service.connection.send(b);
					} else {
						String msg = "CONNECT EXCEPTION@按键数据发送失败,请检查网络(CONNECT EXCEPTION)!";
						service.sendBroadcastMsg(msg);
					}
				}
			}
		} else if (code == DataService.innerMsgType) {
			String ip = "";

			data.setDataPosition(dataStart);
			int cmd = data.readInt();
			Logger.log("warn", "DataService", "MSG TYPE: INNERMSG  VAL:" + cmd);

			// The command is a 4-byte int, so the string argument starts 4 bytes after dataStart.
			data.setDataPosition(dataStart + 4);
			switch (cmd) {
			default:
				Logger.log("warn", "DataService", "RECV ERROR MESSAGE!");
				break;
			case 10001:
				Logger.log("warn", "DataService", "INNERMSG VAL IS BUILD_CONN");
				ip = data.readString().trim();
				Logger.log("warn", "DataService", "BUILD_CONN ip: " + ip);
				Logger.log("warn", "DataService", "DoNetWorking......");
				// The connect runs on a new thread, and this call returns before the link is
				// built.
				ConnectTask conntask = new ConnectTask(this.service, 10001,ip);
				conntask.start();

				break;
			case 10002:
				Logger.log("warn", "DataService", "DoNetWorking......");
				ConnectTask task = new ConnectTask(this.service, 10002, "");
				task.start();

				break;
			case 10003:
				Logger.log("warn", "DataService",
						"REBUILD_CONN.....");
					ip = data.readString().trim();
					Logger.log("warn", "DataService",
							"REBUILD_CONN ip: " + ip);
				Logger.log("warn", "DataService", "DoNetWorking......");
				ConnectTask reTask = new ConnectTask(this.service, 10003, ip);
				reTask.start();

				break;
			case 10004:
				Logger.log("warn", "DataService", "EXIT_SERVICE..........!");
				DataService.lastIp = "";
				// Ends the whole process, so the break after it is never reached.
				System.exit(0);
				break;
			case 10005:
				Logger.log("warn", "DataService", "TOGET_TVIP..........!");
				TvAddrHelper.refreshTvList();
				String msg = "TOGET_TVIP" + TvAddrHelper.ipList;
				service.sendBroadcastMsg(msg);
			}

		}
		// For inner commands, this is the flag as it stood before any ConnectTask finished.
		return DataService.connected;
	}

}
