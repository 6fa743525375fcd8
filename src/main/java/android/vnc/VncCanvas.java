/*
 * Shows the remote framebuffer and runs the session's reader thread. run connects, creates a
 * bitmap at the server's size, asks for a full update and then loops over server messages, writing
 * rectangles into the bitmap and asking for the next incremental update after each one. The UI
 * draws the bitmap scaled by scale from originX, originY; pan, setScale and toCanvasEvent keep
 * that mapping and clamp it to the framebuffer. connection must be set before start, and close
 * ends the thread quietly through connection.closed.
 */
package android.vnc;

import android.app.Activity;
import android.common.log.Logger;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.rectregion.BitmapTiler;
import android.rectregion.RectFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 远程帧缓冲的视图: 缩放并平移地画出帧缓冲位图; 读线程接收服务器消息并更新位图
 */
public final class VncCanvas extends View implements Runnable {
	static final float MIN_SCALE = 0.25F, MAX_SCALE = 4F;

	RfbConnection connection;
	// 帧缓冲, 连接后由读线程建立
	volatile Bitmap bitmap;
	float scale = 1;
	// 视图左上角对应的帧缓冲坐标
	float originX, originY;
	// 远端指针位置
	int pointerX, pointerY;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final RectFactory rectPool = new RectFactory();

	public VncCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在读线程里连接并接收更新
	 */
	final void start() {
		new Thread(this, "VncCanvas").start();
	}

	@Override
	public final void run() {
		try {
			connection.connect();
			bitmap = Bitmap.createBitmap(connection.width, connection.height, Bitmap.Config.ARGB_8888);
			Canvas bitmapCanvas = new Canvas(bitmap);
			Rect src = new Rect();
			DataInputStream in = connection.in;
			connection.requestUpdate(false);
			while (true) {
				switch (in.readUnsignedByte()) {
				case 0: // FramebufferUpdate
					in.readByte();
					for (int n = in.readUnsignedShort(); n > 0; n--) {
						int x = in.readUnsignedShort(), y = in.readUnsignedShort();
						int w = in.readUnsignedShort(), h = in.readUnsignedShort();
						int encoding = in.readInt();
						if (encoding == 0) {
							readRaw(in, x, y, w, h);
						} else if (encoding == 1) {
							// CopyRect: 位图内的复制, 源与目标可能重叠
							int sx = in.readUnsignedShort(), sy = in.readUnsignedShort();
							src.set(sx, sy, sx + w, sy + h);
							BitmapTiler.drawTiled(bitmap, bitmapCanvas, null, src, x, y, rectPool);
						} else {
							throw new IOException("Unsupported encoding " + encoding);
						}
					}
					// Asking again only after a whole update keeps a single update request
					// outstanding; postInvalidate is used because this is not the UI thread.
					connection.requestUpdate(true);
					postInvalidate();
					break;
				case 1: // SetColourMapEntries
					// Skips one padding byte and the two-byte first colour, then six bytes per
					// entry.
					connection.skip(3);
					connection.skip(in.readUnsignedShort() * 6);
					break;
				case 2: // Bell
					break;
				case 3: // ServerCutText
					connection.skip(3);
					connection.skip(in.readInt());
					break;
				default:
					throw new IOException("Unknown server message");
				}
			}
		} catch (IOException e) {
			// A closed connection means close was called, so the exception is expected and nothing
			// is shown.
			if (connection.closed)
				return;
			Logger.log("error", "VncCanvas", "connection " + e);
			final String text = "远程桌面连接失败(Remote desktop connection failed): "
					+ (e.getMessage() == null ? e.toString() : e.getMessage());
			// The toast and finish run on the main looper because this is the reader thread.
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
					((Activity) getContext()).finish();
				}
			});
		}
	}

	/**
	 * Raw: 每像素 4 字节 B G R X
	 */
	private void readRaw(DataInputStream in, int x, int y, int w, int h) throws IOException {
		byte[] buf = new byte[w * h * 4];
		in.readFully(buf);
		int[] pixels = new int[w * h];
		// E.g. bytes 10 20 30 00 give 0xFF302010: alpha is forced opaque and the fourth byte is
		// ignored.
		for (int i = 0, j = 0; i < pixels.length; i++, j += 4)
			pixels[i] = 0xff000000 | (buf[j + 2] & 0xff) << 16 | (buf[j + 1] & 0xff) << 8 | (buf[j] & 0xff);
		bitmap.setPixels(pixels, 0, w, x, y, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap b = bitmap;
		if (b == null)
			return;
		canvas.save();
		canvas.scale(scale, scale);
		canvas.drawBitmap(b, -originX, -originY, null);
		canvas.restore();
	}

	/**
	 * 把视图坐标换成帧缓冲坐标(就地修改)
	 */
	final MotionEvent toCanvasEvent(MotionEvent evt) {
		// E.g. scale 2 and origin (100, 50) turn a touch at (40, 20) into (120, 60).
		evt.setLocation(originX + evt.getX() / scale, originY + evt.getY() / scale);
		return evt;
	}

	/**
	 * 左键在 down 为真且不是抬起时按下
	 */
	final boolean sendPointerEvent(MotionEvent evt, boolean down) {
		return sendPointerEventWithButton(evt, down && evt.getAction() != MotionEvent.ACTION_UP, false);
	}

	final boolean sendPointerEventWithButton(MotionEvent evt, boolean down, boolean right) {
		pointerX = Math.max(0, Math.min((int) evt.getX(), connection.width - 1));
		pointerY = Math.max(0, Math.min((int) evt.getY(), connection.height - 1));
		connection.sendPointer(down ? (right ? 4 : 1) : 0, pointerX, pointerY);
		return true;
	}

	/**
	 * 平移视图像素 dx, dy, 不出帧缓冲
	 * 
	 * @return 是否移动了
	 */
	final boolean pan(int dx, int dy) {
		// dx is in view pixels, so it is divided by scale; the upper bound keeps the view inside
		// the framebuffer, e.g. width 1024, view 800 and scale 2 allow at most 624, and a
		// framebuffer narrower than the view pins the origin at 0.
		float x = Math.max(0, Math.min(originX + dx / scale, connection.width - getWidth() / scale));
		float y = Math.max(0, Math.min(originY + dy / scale, connection.height - getHeight() / scale));
		boolean moved = x != originX || y != originY;
		originX = x;
		originY = y;
		if (moved)
			invalidate();
		return moved;
	}

	/**
	 * 缩放(限于 MIN_SCALE..MAX_SCALE), 视图中心不动
	 */
	final void setScale(float s) {
		s = Math.max(MIN_SCALE, Math.min(s, MAX_SCALE));
		// Keeps the framebuffer point under the view centre fixed: with an 800-wide view, going
		// from scale 1 to 2 adds 400 × 0.5 = 200 to originX, and pan(0, 0) then clamps the result.
		originX += getWidth() / 2F * (1 / scale - 1 / s);
		originY += getHeight() / 2F * (1 / scale - 1 / s);
		scale = s;
		pan(0, 0);
		invalidate();
	}

	final void close() {
		connection.close();
	}
}
