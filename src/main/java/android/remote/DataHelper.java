/*
 * Binds an activity, which must be a RemoteFace, to DataService and sends it Parcels over the
 * service's binder. Key bytes and raw byte arrays go under one transaction code, and
 * order-plus-string requests under another. Connection state lives in static fields that
 * DataServiceConnection sets on connect and clears on disconnect. getInstance exposes the latest
 * instance only once connected. A request made before connecting is recorded in state, so the
 * connection callback can tell the activity to retry.
 */
package android.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.DataService;
import android.protocol.Header;
import android.protocol.SingleByteMessage;
import android.remote.command.TvRequest;
import android.common.log.Logger;

import remote.facenet.RemoteFace;

public final class DataHelper
{

	//命令码
	
	private final static int keyCode = 20001;		//byte
	/**
	 * Transaction codes for transact: keyCode serves sendKey and sendBytes, and msgCode serves
	 * sendMessage.
	 */
	private final static int msgCode = 20002;		//string
	
	//Service对象和连接对象
	public static DataService service = null;
	static ServiceConnection connection = null;
	private static Intent serviceIntent = null;
	/**
	 * Set to 1 once onServiceConnected has run, and to 0 before that or after a disconnect.
	 */
	static int connected = 0;
	
	private static DataHelper instance = null;
	
	RemoteFace remoteFace;
	/**
	 * An instance field initialised true, so every new DataHelper rebuilds the static intent and
	 * connection.
	 */
	private boolean needInit = true;
	
	/**
	 * Set to 10001 when sendMessage runs before connection; the connection callback checks this
	 * value.
	 */
	int state = 0;

	public DataHelper( final Activity activity){
		Logger.log("verbose", "DataHelper", "DataHelper create");
			// The activity must be a RemoteFace, or this cast throws ClassCastException.
			remoteFace = (RemoteFace) activity;
		instance = this;
		
		if(needInit){
			Logger.log("error", "DataHelper", "init");
			serviceIntent = new Intent(remoteFace, DataService.class);
			Logger.log("error", "DataHelper", "serviceIntent: "+serviceIntent.toString());
		connection = new DataServiceConnection(this);
			Logger.log("error", "DataHelper", "serviceConnection: "+connection.toString());
			needInit = (null == serviceIntent || null == connection);
			Logger.log("error", "DataHelper", "IsNeedInit " + needInit);
		}
		

		// Binding starts the service if it is not running.
		boolean bindResult = remoteFace.bindService( serviceIntent, connection, Context.BIND_AUTO_CREATE );
		if(!bindResult){
			Logger.log("error", "DataHelper", "activity bindService call state "+needInit);
		}
	}
	
	public static DataHelper getInstance(){
		Logger.log("verbose", "DataHelper", "GetDataHelper");
		
		DataHelper dataHelper = null;
		
		if(connected == 1){
			dataHelper = instance;
		}
		
		return dataHelper;
	}
	
	/**
	 * Precondition: service is connected. Packs a header and the low byte of val (300 becomes 44)
	 * and sends them after the length headerSize()+1.
	 */
	public static Parcel sendKey(final int val){
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		Logger.log( "info", "DataHelper", "SendDataToService: send key val "+val );
		SingleByteMessage message = new SingleByteMessage();
		message.value = (byte) val;
			
		try {
			data.writeInterfaceToken("");
			data.writeInt(Header.headerSize()+1);
			
			Logger.log("info", "DataHelper", "SendDataToService: packet len  "+(Header.headerSize()+1));
			// Scratch buffer of 64 bytes, so the header plus one byte must fit in it.
			byte[] buf = new byte[64];
		message.header.write( buf );
		buf[Header.headerSize() + 0] = message.value;
		data.writeByteArray(buf, 0, Header.headerSize()+1);
			service.getBinder().transact(keyCode, data, reply, 0);
			// Rethrows any exception the service wrote into the reply.
			reply.readException();
		}catch (RemoteException e) {
			e.printStackTrace();
		}finally {
			// reply goes back to the caller, who owns it
			data.recycle();
			}
		return reply;
	}
	
	/**
	 * Precondition: service is connected and nLen is at most sBytes.length. Writes nLen, then the
	 * first nLen bytes.
	 */
	public static Parcel sendBytes(final String sLabel,final byte[] sBytes,final int nLen){
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		
		Logger.log( "info", "DataHelper", "obj " + sLabel + " SendDataToService: send byte arr,len: "+nLen );
			
		try {
			data.writeInterfaceToken("");
			data.writeInt(nLen);
		data.writeByteArray(sBytes, 0, nLen);
			service.getBinder().transact(keyCode, data, reply, 0);
			reply.readException();
		}catch (RemoteException e) {
			e.printStackTrace();
		}finally {
			// reply goes back to the caller, who owns it
			data.recycle();
			}
		return reply;
	}
	
	public final Parcel sendMessage(final  TvRequest request){
		Parcel reply=null;
		// Returns null without sending when the service is not connected.
		if (connected==0){
			Logger.log("error", "DataHelper", "SendDataToService: service not start let start wait serivce!");
			state = 10001;
		}else{
			final Parcel data = Parcel.obtain();
			reply = Parcel.obtain();
			Logger.log("info", "DataHelper", "SendDataToService: send MSG ORDER " + request.getOrder());
			Logger.log("info", "DataHelper", "SendDataToService: send MSG Data " + request.getData());
		try {
			data.writeInterfaceToken("");
			data.writeInt( request.getOrder() );
				
			data.writeString(request.getData());
				
			service.getBinder().transact(msgCode, data, reply, 0);
			reply.readException();
		}catch (RemoteException e) {
			e.printStackTrace();
		}finally {
			// reply goes back to the caller, who owns it
			data.recycle();
			}
		}
		return reply;
	}

	/**
	 * Unbinds only while a connection object is held.
	 */
	public final void destroy(){
		if(connection != null){
			Logger.log( "error", "DataHelper", "ToDestroy" );
			remoteFace.unbindService( connection );
		}
	}
}
