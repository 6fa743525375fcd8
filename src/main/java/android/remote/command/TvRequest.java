/*
 * Starts with order 0 and empty data; each setter overwrites the single order, so the last one
 * called before sending wins, and setAddress only fills the data string.
 */
package android.remote.command;

/**
 * One order to DataService: DataHelper.sendMessage writes the order and the data string, and
 * ServiceBinder.onTransact switches on the order.
 */
public final class TvRequest {
	private int order = 0;
	private String data = "";

	// 建立连接
	public final void setConnect() {
		order = 10001;
	}

	// 重新连接
	public final void setReconnect() {
		order = 10003;
	}

	// 退出服务
	public final void setExit() {
		order = 10004;
	}

	// 搜索设备
	public final void setSearch() {
		order = 10005;
	}

	public final void setAddress(String address) {
		data = address;
	}

	public final int getOrder() {
		return order;
	}

	public final String getData() {
		return data;
	}
}
