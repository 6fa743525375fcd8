/*
 * Keyboard whose keys are all AdjustedKey instances, each registered by its first code in two
 * static maps that StickyKeyTracker reads. The constructor loads the static selected and normal
 * key drawables that StickyKeyTracker swaps in.
 */
package android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.protocol.data.SharedData;
import android.service.DataService;

import java.util.HashMap;
import java.util.Map;

import remote.facenet.R;

public final class SelectableKeyboard extends Keyboard{
	
	public static Map<Integer, Key> keysByCode = new HashMap<Integer, Key>();
	public static Map<Integer, Key> keysByCodeBackup = new HashMap<Integer, Key>();
	private static SharedData sharedData = null;
	private Key enterKey;
	static Drawable selectDrawable = null;
	static Drawable buttonBackground = null;
	
	/**
	 * Called from the Keyboard constructor while the layout is parsed, so it runs before this
	 * class's constructor body. A later key with the same first code replaces the earlier map
	 * entry, and the maps keep entries from any keyboard built before.
	 */
	@Override
	protected final Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		Key key = new AdjustedKey(res, parent, x, y, parser);

		if (key.codes[0] == '\n') {
			enterKey = key;
		}

		keysByCode.put(Integer.valueOf(key.codes[0]), key);
		keysByCodeBackup.put(Integer.valueOf(key.codes[0]), key);
		return key;
	}
	
	public SelectableKeyboard(Context context, int xmlLayoutResId ) {

		super(context, xmlLayoutResId);

		sharedData = DataService.sharedData;
		
		selectDrawable = new BitmapDrawable(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.keyselect));
		
		buttonBackground = new BitmapDrawable(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.btbg));
		
	}
}
