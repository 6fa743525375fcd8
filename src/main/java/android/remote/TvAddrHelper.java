/*
 * Holds the shared state for finding remote addresses. When constructed, it starts one
 * BroadcastListener and one BroadcastSender thread that fill tvAddrs. refreshTvList turns that map
 * into a '|'-delimited string in ipList, the form StringTools.splitIpList parses, or into fixed
 * menu entries when nothing was heard.
 */
package android.remote;

import android.common.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TvAddrHelper{
	//接收广播，收到TV客户端IP加入列表
	private static String statusText = "";
	static boolean running = true;
	/**
	 * Shared countdown: both threads decrement retryCount per datagram, and reaching 0 clears
	 * tvAddrs and restores 300.
	 */
	static int maxRetries = 300;
	static int retryCount = 300;   //收到应答的剩余次数，用完后清空列表
	// The listener and sender add while a search lists it.
	static Map tvAddrs = new ConcurrentHashMap();//用于放TV Clinet Addr.
	public static String ipList="";
	static long lastSeen = 0;      //上一次广播的时间
	private static long timeoutMillis=1000 * 60;  //1分钟无信息进入不活动闲置状态。

	private static BroadcastListener b_listener=null;
	private static BroadcastSender b_sender=null;
	
	public TvAddrHelper(){
		Logger.log( "debug", "tvAddrHelper", "tvAddrHelper" );
		Logger.log( "debug", "tvAddrHelper", "tvStart" );
		
		if(lastSeen==0){
			lastSeen = System.currentTimeMillis();
		}
		
		b_listener = new BroadcastListener(this);

		b_listener.start();
		b_sender = new BroadcastSender(this);
		b_sender.start();
	}

	public static long ipToLong(String addr){
		String[] addrArray = addr.split("[.]");
		return 16777216L * Long.parseLong(addrArray[0]) + 65536L * Long.parseLong(addrArray[1])
				+ 256L * Long.parseLong(addrArray[2]) + Long.parseLong(addrArray[3]);
	}
	public static boolean refreshTvList() {
		Logger.log("debug", "tvAddrHelper", "getTvIpAddrList!");
		// More than 60 s since the last reply or datagram clears the list and returns false.
		if(System.currentTimeMillis() - lastSeen > timeoutMillis)
			{
				ipList="|<Q>重启(Restart)|<H>手动(Handle)|";
				tvAddrs.clear();
				return false;
			}
			else
			{
				if(tvAddrs.isEmpty()){
					Logger.log("debug", "tvAddrHelper", "getTvIpAddrList!"+" sleep 3 秒");
				}
				ipList = "|";
				// Entries follow the map's iteration order, not the keys' numeric order.
				for ( Object key : tvAddrs.keySet() )
				{
					Logger.log("debug", "tvAddrHelper", "IP: "+tvAddrs.get(key));
					ipList += tvAddrs.get(key);
					ipList += "|";
				}
				
				if(tvAddrs.isEmpty()){
					ipList = "|<R>重搜(Restart)|<Q>退出(Quit)|";
				}
				Logger.log("debug", "tvAddrHelper", "getTvIpAddrList: "+ipList);
				return true;
			}
		
	}
	

}
