/*
 * Turns an on-screen keyboard (landscape) or a mouse pad view (portrait) into key packets sent
 * through DataHelper. For each tap, the keyboard calls onPress, onKey and onRelease in turn.
 * onPress records the first pressed code in pressedKey and sends ordinary keys at once; onKey
 * handles layout, shift, combination and exit keys only when the code matches pressedKey;
 * onRelease resets pressedKey. In combination mode, presses are not sent: onKey collects them in
 * combState, and when the mode is switched off, sendCombKeys sends them as one packet and
 * remembers them in combKeys. Both send paths write into the one static packetBuffer, and layout
 * switches clear the shared SelectableKeyboard.keysByCode lookup.
 */
package android.facenet;

import android.app.Activity;
import android.common.log.Logger;
import android.common.tools.StringTools;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.protocol.keymap.AndroidKeyMap;
import android.protocol.keymap.AndroidScanKeyMap;
import android.protocol.keymap.PcKeyMap;
import android.protocol.ByteUtils;
import android.protocol.Header;
import android.protocol.IntArrayField;
import android.protocol.ProtocolField;
import android.protocol.ShortArrayField;
import android.protocol.TwoShortMessage;
import android.remote.DataHelper;
import android.ui.CMouseCtl;
import android.ui.LatinKeyboardView;
import android.ui.SelectableKeyboard;
import android.ui.StickyKeyTracker;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import remote.facenet.R;

public class BoardMouse extends Activity implements KeyboardView.OnKeyboardActionListener
{
    /**
     * Codes last sent as a combination, in the "|a|b|" form; onPress swallows the next press of
     * any code listed here and then clears the string.
     */
    private static String combKeys = "";
    /**
     * Shared scratch buffer for every outgoing packet, single keys and combinations alike; each
     * send rewrites it before passing a length to DataHelper.sendBytes.
     */
    private static byte[] packetBuffer = new byte[1024];
    private CMouseCtl mousectl = null;
    
    private KeyboardView keyboardView = null;
    private SelectableKeyboard mainKeyboard = null;
    private SelectableKeyboard symbolKeyboard = null;
    private SelectableKeyboard bigSymbolKeyboard = null;
    private StringBuilder composingText = new StringBuilder();
    public FrameLayout softLayout = null;
    private String wordSeparators;
    // -65535 marks "no key pressed"
    private int pressedKey = -65535;
    /**
     * Shift toggle flipped by key 10020; it chooses between the symbol and big-symbol layouts and,
     * on device type 0x64, whether codes 97-122 are sent unchanged.
     */
    private boolean shiftOn = false;
    /**
     * True while presses are collected into a combination instead of being sent one by one.
     */
    private boolean combMode = false;
    private StickyKeyTracker combState = new StickyKeyTracker();
    
    private DataHelper dataHandle = null;  
    /**
     * Lets the landscape keyboard view be built once, so rotating back reuses the same view and
     * whatever layout it currently shows.
     */
    private boolean isFirstKeyboard = true;

    /**
     * Builds the content for the current orientation: landscape shows the keyboard view, portrait
     * puts a new mouse control view in its place. Both go inside softLayout, which is looked up
     * from the current content, so onCreate must set R.layout.mykeyboard before the first call.
     */
    private void decToDisplay()
    {
        Log.v("myKeyboard", "decToDisplay");
        softLayout = (FrameLayout)findViewById(R.id.SoftLayout1);
        int nCurOrientation = getResources().getConfiguration().orientation;
        if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	Log.v("myKeyboard", "ORIENTATION_LANDSCAPE");
        	
            if(isFirstKeyboard == true)
            {    
               wordSeparators = getResources().getString(R.string.word_separators);
               mainKeyboard = new SelectableKeyboard(this, R.xml.mobilepckeyboard1);
               keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.keyboardmodel, null);
               keyboardView.setOnKeyboardActionListener(this);
               keyboardView.setKeyboard(mainKeyboard);
               
               ((LatinKeyboardView)keyboardView).boardMouse = this;
               isFirstKeyboard = false;
            }
        softLayout.removeAllViews();
        softLayout.addView(keyboardView);
        setContentView(softLayout);
        
        } else if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	Log.v("myKeyboard", "ORIENTATION_PORTRAIT");
        softLayout.removeAllViews();
       
              {
            	  // A new CMouseCtl is created on every switch to portrait, replacing the
            	  // reference to the previous one.
            	  mousectl = new CMouseCtl(this);

                  softLayout.addView(mousectl.getMouseView());
              }
        setContentView(softLayout);
        }
        
    }
    
    /**
     * Clears the highlight of key 10016 and redraws after a layout or shift change. Callers pass 1
     * after showing the main layout, 2 after the symbol layout and 3 after the big-symbol layout,
     * which also updates the shifted state; any other flag only redraws.
     */
    private void updateShiftState(int keyboardFlag)
    {
        Keyboard.Key shiftKey = null;
        if(keyboardFlag == 1)
        {
        	shiftKey = SelectableKeyboard.keysByCode.get(10016);
        }else if(keyboardFlag == 2)
        {
        	shiftKey = SelectableKeyboard.keysByCode.get(10016);
        }else if(keyboardFlag == 3)
        {
            	 	// Sets the view shifted whenever shiftOn is true; otherwise it inverts the
            	 	// view's current shifted state.
            	 	keyboardView.setShifted(shiftOn || !keyboardView.isShifted());
                	shiftKey = SelectableKeyboard.keysByCode.get(10016);
        }
       
        if(shiftKey != null)
        {
        	shiftKey.on = false;       	
        }
        keyboardView.invalidate();
    }
    
    /**
     * Sends every code in a "|a|b|" string as one array packet and shows their labels in a toast.
     * The string is stored in combKeys before parsing, so even one with fewer than two separators,
     * which sends nothing, replaces the previous combination.
     */
    private void sendCombKeys(String keys)
    {
    	Log.v("myKeyboard", "onPress comb keys: "+keys);
    	combKeys = keys;
    	String[] arr = splitCombKeys(combKeys);
    	if(arr == null) {
    		return;
    	}
    	ProtocolField pf = null;
	    // Device type 0x64 gets a short-array field filled from AndroidScanKeyMap, where unmapped
	    // codes are left out of the packet but still shown in the toast; other types get an
	    // int-array field filled from PcKeyMap.
	    if (ByteUtils.devType == 0x64)
	    {
	    	pf = new ShortArrayField();
	    }
	    else
	    {
	    	pf = new IntArrayField();
	    }
	    String display = "";
	    for (int i = 0; i < arr.length; i++)
	    {
	    	if (arr[i].length() <= 0)
	    		continue;
	    	// Four codes get fixed names in the toast; all others use their key label from the
	    	// current layout, falling back to keysByCodeBackup.
	    	if(Integer.parseInt(arr[i]) == 10016) {
	    		display += "shift + ";
	    	}
	    	else if(Integer.parseInt(arr[i]) == 10046) {
	    		display += "del + ";
	    	}
	    	else if(Integer.parseInt(arr[i]) == 10013) {
	    		display += "return + ";
	    	}
	    	else if(Integer.parseInt(arr[i]) == 10018) {
	    		display += "alt + ";
	    	}
	    	else {
		    	Keyboard.Key p = SelectableKeyboard.keysByCode.get(Integer.parseInt(arr[i]));
		    	if(p != null) {
		    		display += p.label;
		    	}else {
		    		p = SelectableKeyboard.keysByCodeBackup.get(Integer.parseInt(arr[i]));
		    		display += p.label;
		    	}
	    	}
	    	if (ByteUtils.devType == 0x64)
			{
				Integer scanKey = AndroidScanKeyMap.codes.get(Integer.parseInt(arr[i]));
				if (scanKey != null)
				{
					pf.add((short) scanKey.intValue());
				}
			}
	    	else
	    	{
	    		Integer scanKey = PcKeyMap.codes.get(Integer.parseInt(arr[i]));
				if (scanKey != null)
				{
					pf.add((short) scanKey.intValue());
				}
				else if (Integer.parseInt(arr[i])> 96 && Integer.parseInt(arr[i]) < 123)
	    		{
					// Lower-case codes with no PcKeyMap entry are sent as upper case, e.g. 97
					// becomes 65; any other unmapped code is sent unchanged.
					pf.add((short)(Integer.parseInt(arr[i])-32));
	    		}
				else {
	    			pf.add((short) Integer.parseInt(arr[i]));
	    		}
	    	}
	    }
	    // The field serializes itself into the shared buffer, a zero byte is put right after it,
	    // and pf.size() bytes are sent.
	    pf.write(packetBuffer);
	    packetBuffer[pf.size()] = 0;	
	    Logger.log("verbose", "myKeyboard", "onPressEvent "  
	    		+  pf.decode(packetBuffer));
	    DataHelper.sendBytes("myKeyboard", packetBuffer,  pf.size() );
	    //显示组合键
	    Toast.makeText(getBaseContext(), display, Toast.LENGTH_LONG).show();
    }
    
    /**
     * After a layout switch, re-marks the combination key from combMode and reapplies the
     * collected sticky keys to the new layout, but only while combState is active.
     */
    private void refreshCombKey() {
    	Log.v("myKeyboard", "comSwitchViewHandle");
    	if(combState.isActive()) {
			Keyboard.Key key = SelectableKeyboard.keysByCode.get(-123);
			if(key != null) {
				key.on = combMode;
				combState.restoreStickyKeys();
				keyboardView.invalidateAllKeys();
			}
		}
    }
    
    // Returns the key codes written between "|" separators, e.g. "|1|2|" -> {"1", "2"}
    private static String[] splitCombKeys(String text)
    {
    	// Each separator after the first closes one code, so count-1 slots are needed; with fewer
    	// than two separators there is no complete code.
    	int count = StringTools.countOccurrences(text, "|");
    	if (count < 2)
    		return null;
    	String[] result = new String[count-1];
    	String temp = text;
    	int i = 0;
    	// Each pass takes the text between the first two remaining separators, then drops
    	// everything up to and including the first one. For "|1|2|" (count 3), the passes give
    	// "1", then "2", and the last pass finds no second separator. "||" yields an empty entry,
    	// which callers skip.
    	while (count > 0)
    	{
    		int begin = temp.indexOf("|");
    		int end = temp.indexOf("|", begin+1);
    		if (begin >= 0 && end > begin)
    		{
    			result[i] = temp.substring(begin+1, end);
    			i++;
    		}
    		temp = temp.substring(begin+1);
    		count --;
    	}
    	
    	for (i=0; i<result.length; i++)
    	{
    		Log.v("myKeyboard", "getKeys from comb keys: "+result[i]);
    	}
    	return result;
    }

    /**
     * Rebuilds the content for the new orientation without recreating the activity. The keyboard
     * view is reused because isFirstKeyboard is already false.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	Logger.log("error", "myKeyboard", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        decToDisplay();
        super.onConfigurationChanged(newConfig);
    }
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The DataHelper instance is only logged here; sending goes through its static methods.
		dataHandle = DataHelper.getInstance();
		if(dataHandle == null) {
			Log.i("myKeyboard", "dataHandle == null");
		}
		else {
			Log.i("myKeyboard", dataHandle.toString());
		}
		
		setContentView(R.layout.mykeyboard);
		Log.v("myKeyboard", "onCreate");
		
		decToDisplay();
	}
    
	@Override
	public void onKey(int keyCode, final int[] keyCodes)
	{
		// Command keys act only when this is the code onPress recorded; any other code just
		// redraws all keys.
		if(keyCode != pressedKey) {
			keyboardView.invalidateAllKeys();
		}else {
			// 10020 flips shiftOn. On the main layout it updates the shifted state; on the symbol
			// layouts it swaps symbol and big-symbol, building the target layout anew each time.
			if(keyCode == 10020)
			{
				shiftOn = !shiftOn;
				Keyboard keyboard = keyboardView.getKeyboard();
				if (mainKeyboard == keyboard)
				{
				    keyboardView.setShifted(shiftOn || !keyboardView.isShifted());
				    updateShiftState(1);
				}
				else if(symbolKeyboard == keyboard)
				{
					bigSymbolKeyboard = new SelectableKeyboard(
					          this, R.xml.mobilepcbigsymbols);
					keyboardView.setKeyboard(bigSymbolKeyboard);
					updateShiftState(3);
					SelectableKeyboard.keysByCode.get(10020).on = true;
					keyboardView.invalidate();
				   
				   refreshCombKey();
				}
				else if(bigSymbolKeyboard == keyboard)
				{
					symbolKeyboard = new SelectableKeyboard(
					          this, R.xml.mobilepcsymbols);
					keyboardView.setKeyboard(symbolKeyboard);
					updateShiftState(2);
					refreshCombKey();
				}
			}else if(keyCode == -121)
			{
				// -121 switches between the main layout and a symbol layout, emptying keysByCode
				// before the new layout is built. From main, shiftOn picks symbol or big-symbol;
				// from either symbol layout it returns to main and restores the 10020 highlight
				// when shiftOn is set.
				SelectableKeyboard.keysByCode.clear();
				if (mainKeyboard == keyboardView.getKeyboard()){
					if(shiftOn == false){
						symbolKeyboard = new SelectableKeyboard(
						          this, R.xml.mobilepcsymbols);
						keyboardView.setKeyboard(symbolKeyboard);
						updateShiftState(2);
					}
					else{
						bigSymbolKeyboard = new SelectableKeyboard(
						          this, R.xml.mobilepcbigsymbols);
						keyboardView.setKeyboard(bigSymbolKeyboard);
						updateShiftState(3);
						Keyboard.Key key = SelectableKeyboard.keysByCode.get(10020);
						
		                if(key != null)
		                {
		                    key.on = true;
		                }
						keyboardView.invalidate();
					}
					
					
				}
				else
				{
					mainKeyboard = new SelectableKeyboard(this, R.xml.mobilepckeyboard1);
					keyboardView.setKeyboard(mainKeyboard);
					if(shiftOn != false)
					{
						keyboardView.setShifted(shiftOn || !keyboardView.isShifted());
						Keyboard.Key key = SelectableKeyboard.keysByCode.get(10020);
		                    key.on = true;
		                keyboardView.invalidate();
					}
					updateShiftState(1);
				}
				refreshCombKey();
			}else if(keyCode == -123) {
				Log.v("myKeyboard", "handleComb");
				// -123 toggles combination mode. Leaving it joins the up to five filled sticky
				// slots of combState (-65535 marks an empty slot) into "|a|b|", sends them and
				// ends the session; entering it resets combState.
				combMode = !combMode;
				if(!combMode) {
					String keystring = "";
					keystring +=  "|";
					for(int i = 0; i < 5; i++) {
						if(combState.stickyKeys[i] != -65535) {
							keystring+=combState.stickyKeys[i]+"";
							keystring+=  "|";
						}
					}
					sendCombKeys(keystring);
					combState.endSession();
				}
				else {
					combState.reset();
				}
				Keyboard.Key key = SelectableKeyboard.keysByCode.get(-123);
				
				if(key != null) {
					key.on = combMode;
					keyboardView.invalidateAllKeys();
				}
			}
			else if(keyCode == 10016)
			{
			}
			else if(keyCode == -122)
			{
				finish();
			}
			
			// While collecting, every code except 10020 and codes at or below -121 toggles its
			// sticky slot; -123 falls below that bound, so the mode key itself is never collected.
			if(combMode && (keyCode != 10020 && keyCode > -121)) {
				combState.toggleSticky(keyCode);
				keyboardView.invalidate();
			}
		}
	}
	
	@Override
	public void onRelease(int primaryCode)
	{
		// When the released code differs from the recorded one, the 10020 highlight is resynced
		// from shiftOn. pressedKey then returns to -65535 so the next onPress is recorded, though
		// the early return for a missing 10020 key skips that reset.
		if(primaryCode != pressedKey){
			Keyboard.Key shiftKey = SelectableKeyboard.keysByCode.get(10020);
			if (shiftKey == null) return;
			shiftKey.on = shiftOn;
			keyboardView.invalidateAllKeys();
		}
		pressedKey = -65535;
	}

	@Override
	public void onText(CharSequence text)
	{
		Log.v("myKeyboard", "onText");
		
	}

	@Override
	public void swipeDown()
	{
		Log.v("myKeyboard", "swipeDown");
	}

	@Override
	public void swipeLeft()
	{
		Log.v("myKeyboard", "swipeLeft");
	}

	@Override
	public void swipeRight()
	{
		Log.v("myKeyboard", "swipeRight");
	}

	@Override
	public void swipeUp()
	{
		Log.v("myKeyboard", "swipeUp");
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		Log.v("myKeyboard", "onKeyDown "+keyCode+" "+ event.getAction());
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event)
	{
		Log.v("myKeyboard", "onKeyUp "+keyCode+" "+ event.getAction());
	    return super.onKeyUp(keyCode, event);
	}
	
	@Override
    public void onPress(int primaryCode)
	{
           Log.v("myKeyboard", "onPress: "+primaryCode+" "+pressedKey);
        // Only the first press since the last reset is recorded, so onKey ignores command codes
        // from overlapping presses.
        if(pressedKey == -65535) {
            pressedKey = primaryCode;
        }
        // the first press of a key that was just sent as part of a combination is swallowed
        if(combKeys.length() > 3 )
        {
        	String keystring = "";
        	keystring +=  "|";
        	keystring +=  primaryCode;
        	keystring += "|";
        	if (combKeys.indexOf(keystring) >= 0)
        	{
        		Log.v("myKeyboard", "onPress no send: "+primaryCode);
        		combKeys = "";
        		return;
        	}
        }
        
        // 10122 and 10123 go out as fixed codes through DataHelper.sendKey, bypassing the packet
        // path below.
        if(primaryCode == 10122) {
        	
        	DataHelper.sendKey(47);
        	return;
        }else if(primaryCode == 10123)
        {
        	DataHelper.sendKey(48);
        	return;
        }
        // Nothing is sent here in combination mode, because onKey collects the code instead; the
        // combination key -123 is never sent.
        if(primaryCode != -123 && !combMode)
        {
    		Logger.log("verbose", "myKeyboard", "broadDealVal get initVal : "
					+ primaryCode);
    		int val;
    		// Negative codes send -10000. Codes above 10000 use AndroidKeyMap on 0x64 or PcKeyMap
    		// otherwise, else -10000; 10020 on other types defaults to 20 instead. Codes 97-122
    		// pass unchanged only on 0x64 with shift off and are otherwise lowered by 32, e.g. 97
    		// becomes 65. All remaining codes pass through as is.
    		if (primaryCode < 0)
    		{
    			val = -10000;
    		}
    		else
    		{
    			if (primaryCode == 10020 && ByteUtils.devType != 0x64)
    			{
    				val = 20;
    			}
    			else
    			{
    				val = -10000;
    			}
    			if (primaryCode > 10000)
    			{
    				if (ByteUtils.devType == 0x64)
    				{
    					Integer mapped = AndroidKeyMap.codes.get(primaryCode);
    					if (mapped != null)
    					{
    						val = mapped.intValue();
    					}
    				}
    				else
    				{
    					Integer mapped = PcKeyMap.codes.get(primaryCode);
    					if (mapped != null)
    					{
    						val = mapped.intValue();
    					}
    				}
    			}
    			else if(primaryCode> 96 && primaryCode < 123)
    			{
    				if (ByteUtils.devType == 0x64 && !shiftOn)
    					val = primaryCode;
    				else
    					val = primaryCode-32;
    			}
    			else
    			{
    				val = primaryCode;
    			}
    			Logger.log("verbose", "myKeyboard", "broadDealVal get val : "
    					+ val);
    		}

    		// After the header, at Header.headerSize() the value goes in as two shorts (value, 0)
    		// on 0x64 or as one int otherwise, four bytes either way. The zero byte after them is
    		// written but falls outside the sent length.
    		TwoShortMessage eventData = new TwoShortMessage();
			eventData.first = (short)val;
			eventData.second = 0;
			Logger.log("verbose", "AKeyPacket", "SetData " + eventData.first);
			eventData.header.write(packetBuffer);
			if (ByteUtils.devType == 0x64)
			{
				ByteUtils.writeShort(eventData.first, packetBuffer, Header.headerSize());
				ByteUtils.writeShort(eventData.second, packetBuffer, Header.headerSize() + 2);
			}
			else
			{
				ByteUtils.writeInt(eventData.first, packetBuffer, Header.headerSize());
			}
			packetBuffer[Header.headerSize() + 4] = 0;
			Logger.log("verbose", "myKeyboard", "onPressEvent " + ByteUtils.decodeMessage(packetBuffer));
			DataHelper.sendBytes("myKeyboard", packetBuffer, Header.headerSize() + 4);
        }
    }
		
}
