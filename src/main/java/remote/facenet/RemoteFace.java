/*
 * Main activity of the remote. It builds the GridPage UI, creates a DataHelper through which every
 * TvRequest is sent, and listens for broadcast acks to learn connection results and discovered
 * devices. On start it connects to the address last stored in shared preferences, and a CONNECT
 * SUCCESS ack stores the confirmed address again for the next launch. Search results are kept in
 * static fields that IpListClickListener reads when the user picks an entry from showIpList.
 * Settings screens return through onActivityResult with request code 1, which either reconnects to
 * a new address or updates vibration feedback.
 */
package remote.facenet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.feedback.Feedback;
import android.facenet.Help;
import android.facenet.IPAddressActivity;
import android.link.Connector;
import android.remote.DataHelper;
import android.os.Bundle;
import android.os.Vibrator;
import android.remote.command.TvRequest;
import android.protocol.ByteUtils;
import android.protocol.MixedMessage;
import android.common.log.Logger;
import android.common.tools.StringTools;
import android.ui.GridPage;
import android.ui.SearchProgress;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class RemoteFace extends Activity {

	/**
	 * Filled from the default display's metrics in initDisplay.
	 */
	private static int screenHeight = 0;
	private static int screenWidth = 0;
	private static boolean reconnectEnabled = true;
	private static boolean connecting = false;
	/**
	 * Set by UpdateReceiver from CONNECT acks: true only after a CONNECT SUCCESS.
	 */
	public static boolean connected = false;
	/**
	 * Raw list text following the TOGET_TVIP marker in the last search ack.
	 */
	static String tvIpList = "";
	public static boolean ipListReady = false;// 是否准备好了IP list
	/**
	 * Built from tvIpList by StringTools.splitIpList. It is shared with showIpList and
	 * IpListClickListener.
	 */
	static CharSequence[] ipListItems = null;// 显示IP列表
	/**
	 * Static, so the three-second toast throttle covers every receiver instance. Its starting
	 * value of 0 lets the first toast always show.
	 */
	static long lastToastTime = 0;
	private static GestureDetector gestureDetector = null;
	private RemoteFace instance = null;
	private static ByteUtils byteUtils = new ByteUtils();
	static private boolean vibratorEnabled = true;
	private static String lastIp = null;
	private Connector connector = new Connector();
	private boolean vibratorState = true;
	private Vibrator vibrator = null;
	private DataHelper connectionService = null;
	private RemoteFace.UpdateReceiver updateReceiver = null;
	/**
	 * Latest ack text from the broadcast. It is overwritten on every receive.
	 */
	String lastAck = "";
	private GridPage mainView = null;
	/**
	 * Becomes true only at the end of onCreate and false in onDestroy, so searchTvs does nothing
	 * outside that window.
	 */
	private boolean running = false;
	private View.OnClickListener clickListener = null;

	/**
	 * Builds a MixedMessage with the action byte and both shorts set to 0, and writes it into a
	 * buffer of bodySize bytes. It is sent through the static DataHelper.service, which must
	 * already exist.
	 */
	public static void sendMouseAction(int act) {
		Logger.log("verbose", "RemoteFace", "ToSendMouseAction: " + act +" "+0);
		MixedMessage mMsg = new MixedMessage();
		mMsg.setParams((byte) act, (short) 0, (short) 0);
		byte[] mixedEncodeMsg = new byte[MixedMessage.bodySize()];
		mMsg.write(mixedEncodeMsg);
		Logger.log("verbose", "RemoteFace", "ToSendMouseAction: "
				+ ByteUtils.decodeMessage(mixedEncodeMsg));
		DataHelper.service.sendBytes(mixedEncodeMsg);
	}

	/**
	 * Every save also sets silentMode to true. commit writes synchronously before the log line
	 * runs.
	 */
	final void saveSetting(String keyName, String keyVal) {
		SharedPreferences prefs = getSharedPreferences("andriod.tv.PrefsFile",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putBoolean("silentMode", true);// Put the values from
															// the UI
		prefsPrivateEditor.putString(keyName, keyVal);
		prefsPrivateEditor.commit();// Commit to storage
		Logger.log("verbose", "RemoteFace", "dbStore success " + keyVal);
	}

	public static void sendBytes(byte[] msg) {
		DataHelper.service.sendBytes(msg);
	}

	/**
	 * Only sends the request. The outcome arrives later as a CONNECT ack handled by
	 * UpdateReceiver.
	 */
	final void connectTcp(String ip) {
		Logger.log("verbose", "RemoteFace", "ToBulidTcpConn ip:" + ip);

		TvRequest conReq = new TvRequest();
		conReq.setConnect();
		conReq.setAddress(ip);

		sendData(conReq);// 连接
	}

	/**
	 * Stored under IPADDR, the same key readIpData reads at startup and in onServiceReady.
	 */
	final void storeIpData(String data) {
		Log.v("RemoteFace", "ToStoreIPData");
		saveSetting("IPADDR", data);
		Log.v("RemoteFace", "ToStoreIPData success " + data);
	}

	private String readIpData() {
		String value = "127.0.0.1";
		Logger.log("verbose", "RemoteFace", "ToReadIPData");
		SharedPreferences prefs = getSharedPreferences("andriod.tv.PrefsFile",
				Context.MODE_PRIVATE);

		prefs.getBoolean("silentMode", false);

		value = prefs.getString("IPADDR", "127.0.0.1");
		Logger.log("verbose", "RemoteFace", "ToReadIPData success " + value);
		return value;

	}

	/**
	 * mainView must already be set, because the ad text view is read from it. The method always
	 * returns true.
	 */
	private boolean initDisplay() {
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		vibratorState = true;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		Feedback.getInstance().setVibrator(vibrator);
		instance = this;

		Logger.log("error", "RemoteFace", "goToGetAd ");
		TextView adView = mainView.adText;
		clickListener = new AdClickListener(this);
		adView.setOnClickListener(clickListener);
		Logger.log("error", "RemoteFace", "TextView "
				+ adView.toString());

		Logger.log("verbose", "RemoteFace", "initActionAttr success!");
		return true;
	}

	/**
	 * Search results come back asynchronously as a TOGET_TVIP ack, which fills ipListItems.
	 */
	final void searchTvs() {
		Logger.log("verbose", "RemoteFace", "ToSearchIP");
		if (running == false)
			return;
		Logger.log("verbose", "RemoteFace", "ToGetTvList ip");
		TvRequest com = new TvRequest();
		com.setSearch();
		sendData(com);

		// The progress view is shown only after the search request has been handed to the service.
		new SearchProgress(this);
	}

	/**
	 * Reconnects to the stored address, the same way onCreate does.
	 */
	public final void onServiceReady() {

		String ip = readIpData();
		Logger.log("verbose", "RemoteFace", "ToSericeConnTv get ini IP: " + ip);
		connectTcp(ip);
	}

	public final void sendData(TvRequest data) {
		Logger.log("verbose", "RemoteFace", "ToSendData");
		// connectionService is created in onCreate, so requests made before that point have no
		// service to go through.
		connectionService.sendMessage(data);
	}

	public final void showIpList() {
		Logger.log("verbose", "RemoteFace", "showIpList");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getText(R.string.info5));
		// The current static array is passed here. IpListClickListener later indexes that same
		// field by the chosen position.
		builder.setItems(RemoteFace.ipListItems,
				new IpListClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.v("RemoteFace", "dispatchKeyEvent");
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				Log.v("RemoteFace", "KEY_DOWN KEYCODE_BACK");
				// When devType is anything other than 100, back sends an exit request and finishes
				// at once. Only 100 asks for confirmation first.
				if (ByteUtils.devType != 100) {
					TvRequest com = new TvRequest();
					com.setExit();
					sendData(com);// EXIT
					finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("        确认离开?       ").setCancelable(false)
							.setPositiveButton("是",
									new ExitClickListener(this, this))
							.setNegativeButton("否", new CancelDialogListener(this));
					AlertDialog exitDialog = builder.create();
					exitDialog.show();
				}
				// Returning true stops the back key from also reaching the default handling, which
				// would close the activity without sending an exit request.
				return true;

			case KeyEvent.KEYCODE_SEARCH:
				Log.v("RemoteFace", "KEY_DOWN KEYCODE_SEARCH");
				searchTvs();// 找电视
				return true;
			}
		}
		// Key-up events and all other keys fall through to the normal dispatch.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Only results for request code 1 with result code 1 are handled. Anything else leaves
		// settings unchanged.
		if (reqCode != 1 || resultCode != 1)
			return;
		// An IP_Address extra means a new address was entered. Without one, the result is treated
		// as a vibration setting.
		CharSequence data1 = data.getCharSequenceExtra("IP_Address");
		if (data1 != null) {
			Log.e("RemoteFace", "recv from IPAddressActivity data:" + data1);

			storeIpData(data1.toString());
			Log.e("RemoteFace", "ToStoreIPData");

			TvRequest conReq = new TvRequest();
			conReq.setReconnect();
			conReq.setAddress(data1.toString());
			sendData(conReq);// 连接
			Log.e("RemoteFace", "setReConn start");
		} else {
			// Defaults to true when the extra is absent.
			vibratorState = data.getBooleanExtra("vibrator_state", true);
			Feedback.getInstance().setEnabled(vibratorState);
		}
		// Runs in both branches, so VIBRATORSTATE is rewritten even after an address change.
		SharedPreferences.Editor prefsPrivateEditor = getSharedPreferences(
				"andriod.tv.PrefsFile", Context.MODE_PRIVATE).edit();
		prefsPrivateEditor.putBoolean("silentMode", true);
		prefsPrivateEditor.putBoolean("VIBRATORSTATE", vibratorState);
		prefsPrivateEditor.commit();
		Log.e("RemoteFace", "vibrator_state: " + vibratorState);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		Logger.log("error", "RemoteFace", "onConfigurationChanged");
		super.onConfigurationChanged(configuration);
		try {
			super.onConfigurationChanged(configuration);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		GridPage page = new GridPage(this);
		// The view must exist before initDisplay, which reads mainView.adText.
		this.setContentView(page.view);
		this.mainView = page;

		initDisplay();// 初始化 ui

		Logger.log("verbose", "RemoteFace", "ToStartSerives");
		// The service is created before connectTcp below, since sendData goes through it.
		connectionService = new DataHelper(this);// 服务连接
		// 启动网络连接服务

		Logger.log("verbose", "RemoteFace", "ToRegisterReceiver");
		updateReceiver = new RemoteFace.UpdateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("andriod.tv.network.ack");
		// The receiver is registered before the first connect request, so that request's ack can
		// be received. Only senders holding the ACK permission can deliver to it.
		registerReceiver(updateReceiver, filter, "remote.facenet.permission.ACK", null);

		String ip = readIpData();
		Logger.log("verbose", "RemoteFace",
				"ToSericeConnTv get ini IP: " + ip);
		connectTcp(ip);// 上次连接

		// running is set after the initial connect, so a search key pressed during onCreate would
		// be ignored.
		running = true;
		Logger.log("verbose", "RemoteFace", "Starting App --> onCreate");
	}

	/** 
	 * 创建菜单项
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 2, 3 and 4 must match the cases in onOptionsItemSelected.
		menu.add(0, 2, 0, R.string.menu_help).setIcon(R.drawable.help)
				.setAlphabeticShortcut('H');
		menu.add(0, 3, 0, R.string.menu_search).setIcon(R.drawable.search)
				.setAlphabeticShortcut('s');
		menu.add(0, 4, 0, R.string.menu_settings).setIcon(R.drawable.setting)
				.setAlphabeticShortcut('S');

		return true;
	}

	/**
	 * 程序结束
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered before the service is destroyed, so no ack is handled for a
		// torn-down service.
		unregisterReceiver(updateReceiver);
		connectionService.destroy();
		running = false;
	}

	/**
	 * H opens the address screen with request code 1, the same as the settings menu, and R starts
	 * a search.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("RemoteFace", "onKeyDown");
		Intent intent;
		switch (keyCode) {
		case KeyEvent.KEYCODE_H:
			intent = new Intent(this, IPAddressActivity.class);
			intent.putExtra("IP_Address", "");
			startActivityForResult(intent, 1);
			// response in onActivityResult
			break;
		case KeyEvent.KEYCODE_R:
			searchTvs();// 找电视
			break;
		}
		// Always passes on to super, so these keys are not consumed.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case 2:
			Log.v("RemoteFace", "MENU_HELP");
			Intent intent = new Intent();
			intent.setClass(this, Help.class);
			startActivity(intent);
			break;
		case 3:
			Log.v("RemoteFace", "MENU_SEARCH");
			searchTvs();// 找电视
			break;
		case 4:
			Log.v("RemoteFace", "MENU_SETTINGS");
			intent = new Intent(this, IPAddressActivity.class);
			intent.putExtra("IP_Address", "");
			startActivityForResult(intent, 1);
			break;
		case 5:
			Log.v("RemoteFace", "MENU_SETTINGS");
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Parses ack broadcasts. CONNECT acks update stored state and the connected flag. TOGET_TVIP
	 * acks replace the device list and return silently. Every other ack, including CONNECT ones,
	 * ends in a throttled toast.
	 */
	public static class UpdateReceiver extends BroadcastReceiver {
		private RemoteFace owner;

		public UpdateReceiver(RemoteFace context) {
			owner = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log("debug", "RemoteFace", "UpdateReceiver onReceive");

			owner.lastAck = intent.getStringExtra("Ack");
			Logger.log("debug", "RemoteFace", "recvInfo: " + owner.lastAck);

			// 接收网络返回消息, 不论成功与否都将情况打印输出.
			String msg;
			int index;
			// The whole ack text is stored under IPSTATE, whether the connection succeeded or
			// failed.
			if (owner.lastAck.indexOf("CONNECT") >= 0) {
				Logger.log("verbose", "RemoteFace", "ToStoreIPState");
				owner.saveSetting("IPSTATE", owner.lastAck);
				// 收到的消息是TCP连接结果
				if (owner.lastAck.indexOf("CONNECT SUCCESS") >= 0) {
					// The text after the first ": " is saved as the address. For example, "CONNECT
					// SUCCESS: x" stores "x".
					String[] stringArray = owner.lastAck.split(": ");
					owner.storeIpData(stringArray[1]);
					connected = true;
				} else {
					connected = false;
				}
			} else if (owner.lastAck.indexOf("TOGET_TVIP") >= 0) {
				// 收到的消息是自动获取IP列表
				tvIpList = owner.lastAck.substring(owner.lastAck.indexOf("TOGET_TVIP")
						+ "TOGET_TVIP".length());
				Logger.log("debug", "RemoteFace", "UpdateReceiver IP LIST:"
						+ tvIpList);
				// ipListReady is set only after the items are built, so readers that check it see
				// a complete array.
				ipListItems = StringTools.splitIpList(tvIpList);
				ipListReady = true;
				return;
			}
			// 其他情况, 生成动态提示窗口数据
			index = owner.lastAck.indexOf("@");// 消息中所包含的提示信息
			// Without an "@", index is -1 and the whole ack becomes the message.
			msg = owner.lastAck.substring(index + 1);

			// A toast at 10000 ms suppresses one at 12500 ms (a 2500 ms gap) but allows one at
			// 13001 ms.
			long curTime = System.currentTimeMillis();
			// 3秒内只提示一次
			if (curTime - lastToastTime > 3000) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				lastToastTime = curTime;
			}
		}
	}
}
