/*
 * Turns touch MotionEvents into MixedMessage movement packets written into a caller's buffer. All
 * tracking state is static, so every caller shares one gesture. A down event resets that state.
 * Each move produces a position delta that is sent, held as pending motion, or dropped when too
 * many packets go out in the same second of the minute.
 */
package android.remote;

import android.common.log.Logger;
import android.common.tools.StringTools;
import android.protocol.ByteUtils;
import android.protocol.MixedMessage;
import android.view.MotionEvent;
import android.view.View;

public final class MoveCalculator {

	/**
	 * 帮助生成Data数据包。
	 */
	public MoveCalculator(){
		Logger.log( "verbose", "CMoveCalc", "CMoveCalc create" );
	}

	/**
	 * velocityX and velocityY hold the motion not yet sent; lastX and lastY hold the last raw
	 * position.
	 */
	private static float lastX = 0, lastY = 0, velocityX = 0, velocityY = 0;
	private static long lastEventTime = 0;
	private static int count = 0;
	private static int lastSecond = 0;
	private static long sumDiffTime = 0;
	private static int speedCounter = 0; //speed information counter

	private static int mode = 101;   //100：累计移动量，101：直接使用本次移动量
	private View view = null;
	private MotionEvent currentEvent = null;

	/**
	 * 根据触摸事件计算移动量，需要发送时写入sData并返回1，否则返回0。
	 */
	public static int handleTouch( final MotionEvent event, byte[] sData )
	{
	       switch(event.getAction()){
	        case MotionEvent.ACTION_DOWN:
	        	lastX = event.getRawX();
	        	lastY = event.getRawY();
	        	lastEventTime = System.currentTimeMillis();
	        	lastSecond=StringTools.secondOfMinute(lastEventTime);
	        	count=0;
	        	velocityX=0;
	        	velocityY=0;
	        	return 0;
	        case MotionEvent.ACTION_UP:
	        	return 0;
	        default:
	        	break;
	        }

			float x = event.getRawX(),
			y = event.getRawY();

		float vecX = x - lastX, vecY = y - lastY;
			
			// Mode 100 adds the pending motion: pending (5,0) plus delta (3,2) becomes (8,2).
			if ( mode == 100 )
			{
				vecX += velocityX;
				vecY += velocityY;
				velocityX = vecX;
				velocityY = vecY;
			}else if ( mode == 101 )
			{
				velocityX = vecX;
				velocityY = vecY;
			}
					lastX = x;
					lastY = y;

			// Returns before the clock fields update, so the next delta's time span includes this
			// event.
			if ( vecX == 0 && vecY == 0 )
			{
				Logger.log("error", "CMoveCalc", "(velocityX == 0)&&(velocityY == 0)");
				return 0;
			}
				long vCurTime = System.currentTimeMillis();
				long vDiffTime = vCurTime - lastEventTime;
				sumDiffTime += vDiffTime;
					
				lastEventTime = vCurTime;
				
				int nowSecond=StringTools.secondOfMinute(vCurTime);
				// Throttle: after 28 sends within one second, further moves and pending motion are
				// dropped.
				if ( count>=28 && lastSecond==nowSecond ){
					Logger.log("error", "CMoveCalc", " nowSecond: " + nowSecond+ " data send too many!");
					sumDiffTime = 0;
					speedCounter = 0;
					velocityX = 0;
					velocityY = 0;
					return 0;
				}
				// A new second always sends. Otherwise the motion is held when under 34 ms have
				// accumulated and both pending components are below 30 pixels, and in all other
				// cases it is sent and counted.
				boolean canSend;
				// A new second starts a new count.
				if(lastSecond!=nowSecond){
					lastSecond=nowSecond;
					count=0;
					canSend=true;
					sumDiffTime = 0;
					speedCounter = 0;
				}else if(sumDiffTime < 34 && (Math.abs(velocityX) < 30&&Math.abs(velocityY) < 30)){
					//时间短且移动小时先不发送；连续超过2次后切回直接模式，否则累计移动量
					canSend=false;
					// The first two holds in a row keep accumulating; the third switches to mode
					// 101, which replaces pending motion with the latest delta.
					if(++speedCounter>2){
						mode = 101;
					}else{
						mode = 100;
					}
				}else{
					// The first send of a second leaves count at 0 and later sends raise it, so 29
					// packets pass before the block above applies.
					count++;
					canSend=true;
					sumDiffTime = 0;
					speedCounter = 0;
				}

			if(!canSend){
				      Logger.log("error", "CMoveCalc", "iCtr: "+count+" iSpeed: "+speedCounter+" X: "+velocityX+" Y: "+velocityY);
				      Logger.log("error", "CMoveCalc", "diffTime: "+vDiffTime+" nowSecond: "+nowSecond+" sumDiffTime: "+sumDiffTime);
				      return 0;
			}

			// Sends the pending motion and clears it, so the next step starts from zero.
			if ( velocityX != 0 || velocityY != 0 )
			{
				vecX = velocityX;
				vecY = velocityY;
				velocityX = 0;
				velocityY = 0;
			}
			
			MixedMessage message = new MixedMessage();
		message.header.sessionId=nowSecond;
		// Scales by 1/2.1415925 and truncates toward zero: a 10-pixel move gives 4.67, which is
		// sent as 4.
		message.setParams( (byte) 1, (short) ( (int) ( vecX / 2.1415925F ) ),
				(short) ( (int) ( vecY / 2.1415925F ) ) );
		message.write( sData );
		Logger.log("error", "CMoveCalc", "Calc result DataToService: "+ByteUtils.decodeMessage(sData));
		return 1;
	}
}
