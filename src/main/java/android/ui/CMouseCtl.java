/*
 * Touch-pad view for the BoardMouse activity: touches become movement bytes and short taps become
 * mouse actions, both sent through RemoteFace. A constructor sets the touch listener, either on
 * this view or on the activity's softLayout, and then initView inflates the overlay and creates
 * the bar buttons. getMouseView must then be called to fill the bar and obtain the overlay. Clicks
 * go to MouseClickListener for the left and right mouse buttons and to ButtonClickListener for the
 * bar; both keep this instance so they can reach boardMouse.
 */
package android.ui;

import android.content.Context;
import android.common.log.Logger;
import android.remote.MoveCalculator;
import android.facenet.BoardMouse;
import android.protocol.MixedMessage;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Locale;

import remote.facenet.R;
import remote.facenet.RemoteFace;

public class CMouseCtl extends View implements GestureDetector.OnGestureListener,View.OnTouchListener{

	/**
	 * The owning activity. Listeners and Intents reach it through this field, and initView needs
	 * it set before it runs.
	 */
	BoardMouse boardMouse=null;

	


	// View controlled by CMouseCtl.
	private LayoutInflater inflater = null;
	private FrameLayout rootLayout = null;

	private FrameLayout overlayLayout = null;
	private MoveCalculator touchParser = new MoveCalculator();
	
	private GestureDetector gestureDetector = null;
	
	private View.OnClickListener mouseClickListener = null;

	private Button leftButton;
	private Button rightButton;
	private Button keyboardButton;
	private Button cursorButton;
	private Button remoteButton;
	private LinearLayout buttonBar;
	

	/**
	 * Shared by all three bar buttons, which it tells apart by id.
	 */
	private View.OnClickListener buttonListener = new ButtonClickListener(
			this);
	private View.OnClickListener keyboardListener=new KeyboardButtonListener(this);
	

	
	//mouse action parser
	private static long lastDownTime=0;
	/**
	 * Like lastDownTime, these fields are static, so every CMouseCtl instance shares one copy.
	 */
	private static float lastX=0;
	private static float lastY=0;
	private static float startX=0;
	private static float startY=0;
	

	/**
	 * Used when the view is inflated from XML; the view listens to its own touches.
	 */
	public CMouseCtl(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.log("verbose", "CMouseCtl", "Context context");
		// Inflated from a BoardMouse layout, the context is that activity.
		this.boardMouse = (BoardMouse) context;

		this.setOnTouchListener(this);
		gestureDetector = new GestureDetector(this);
		
		initView();


	}
	
	/**
	 * Used when the view is built in code. Touches come from the activity's softLayout rather than
	 * this view, so softLayout must already exist.
	 */
	public CMouseCtl(BoardMouse boardMouse) {
		super(boardMouse.getBaseContext());
		Logger.log("info", "CMouseCtl", "CMouseCtl create");
		this.boardMouse= boardMouse;
		
		this.boardMouse.softLayout.setOnTouchListener(this);
		gestureDetector = new GestureDetector(this);
		initView();

	}

	/**
	 * Prepares the overlay and the bar buttons but does not attach the bar buttons anywhere;
	 * getMouseView adds them.
	 */
	private void initView() {
		Context context = boardMouse.getBaseContext();

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// inflate the "mouse overlay"
		rootLayout = (FrameLayout) inflater.inflate(R.layout.mymouse, null);

		mouseClickListener = new MouseClickListener(this);
		
		//Button action
		
		leftButton = (Button) rootLayout.findViewById(R.id.mouseleft);
		rightButton = (Button) rootLayout.findViewById(R.id.mouseright);
		leftButton.setOnClickListener(mouseClickListener);
		rightButton.setOnClickListener(mouseClickListener);
				
		// Each bar button has weight 1 with wrap_content, so the bar's spare width is split
		// equally between whichever buttons getMouseView adds.
		keyboardButton = new Button(boardMouse );
		keyboardButton.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		keyboardButton.setText(boardMouse.getResources().getText(R.string.jianpan));
		// Ids 1234 to 1236 are the values ButtonClickListener switches on, so a change here needs
		// the same change there.
		keyboardButton.setId(1234);
		keyboardButton.setOnClickListener(buttonListener);	

		cursorButton = new Button(boardMouse );
		cursorButton.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		cursorButton.setText(boardMouse.getResources().getText(R.string.xubiao));
		cursorButton.setId(1235);
		cursorButton.setOnClickListener(buttonListener);

		remoteButton = new Button(boardMouse );
		remoteButton.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		remoteButton.setText(boardMouse.getResources().getText(R.string.yaokong));
		remoteButton.setId(1236);
		remoteButton.setOnClickListener(buttonListener);

		buttonBar = (LinearLayout) rootLayout.findViewById(R.id.buttonbar);
		
		
	}	
	
	public final FrameLayout getMouseView() {
		
		// Any language code containing "zh" also gets the remote button; for example "zh" gives
		// three buttons and "en" gives two.
		String language = Locale.getDefault().getLanguage();
		if (language.indexOf("zh") >= 0) {
		// Clearing first matters because adding a view that still has a parent throws, so a second
		// call would fail without it.
		buttonBar.removeAllViews();

		buttonBar.addView(keyboardButton);
		buttonBar.addView(cursorButton);
		buttonBar.addView(remoteButton);
		}
		else
		{
			buttonBar.removeAllViews();
			buttonBar.addView(keyboardButton);
			buttonBar.addView(cursorButton);
		}
		
		return rootLayout;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		 Logger.log("info", "CMouseCtl", "onFling!");
		return false;
	}

	public void onLongPress(MotionEvent e) {
			

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
				return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
		
	}

	/**
	 * Returns true only for down and up, which consumes them; other actions, such as moves, return
	 * false after their bytes are sent.
	 */
	public boolean onTouch(View v, MotionEvent event) {
				

		// Movement is sent for every action, before the tap check, whenever handleTouch returns
		// more than 0. Each move has its own buffer: the service queues it to send later, and
		// the header size follows the device type.
		byte[] touched=new byte[MixedMessage.bodySize()];
		if(MoveCalculator.handleTouch(event, touched)>0){
			RemoteFace.sendBytes(touched);
		}
		
		boolean handled=false;
		
		
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN: 
			// Timestamp for the up event's tap check. Because it is static, a down in one instance
			// affects the check in another.
			lastDownTime=System.currentTimeMillis();
			handled=true;
			break;
		
		// Tap rule: the up must come within 100 ms of the last down. For example, down at 1000 ms
		// and up at 1080 ms sends the pair; up at 1100 ms sends nothing.
		case MotionEvent.ACTION_UP:
			// a short touch counts as a left click
			if(System.currentTimeMillis()-lastDownTime<100){
				Logger.log("info", "CMouseCtl", "click had happen!");
				// This is the same 3-then-4 pair that MouseClickListener sends for the left
				// button.
				RemoteFace.sendMouseAction(3);
				RemoteFace.sendMouseAction(4);
			}	
			handled=true;
			break;
			
		}
		
		return handled;



	}
	



}
