/*
 * Draws a bitmap centred at (mPointX, mPointY) that turns with the finger, and reports each
 * gesture through the Handler passed to the constructor. On touch down it records the starting
 * angle and whether the touch lies near enough to the centre, then sends message 0. Each move
 * inside that area computes the current angle, sends message 1 with the horizontal offset and a
 * folded angle, and redraws. Touch up or cancel sends message 2 and redraws unrotated. onDraw
 * turns bitmapBig by the difference between the current and starting raw angles.
 */
package com.brivolio.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brivolio.app.activity.R;

import java.util.Calendar;

public class RotateView extends View {
	// 画笔
	private Paint mPaint = new Paint();
	// 中心位置
	private float mPointX = 0f, mPointY = 0f;
	private int flag = 0;
	Context mContext;
	// 半径
	private int mRadius = 0;
	public int mAngle = 0;
	private float downRawX;
	private float downRawY;
	private float currentRawX;
	private float currentRawY;
	private int degree;

	private int beginAngle = 0;

	private int currentAngle = 0;
	// 图片
	private Bitmap bitmapOut, bitmapBig;

	private Bitmap bitmapLittle;
	private float dis;
	private String TAG = "NewView";
	/**
	 * Index 0 becomes the rotating bitmapBig, index 1 the downsampled bitmapLittle, and index 2
	 * bitmapOut, whose width serves as the touch radius.
	 */
	int[] bitMap = { R.drawable.control_ri, R.drawable.d,
			R.drawable.bg_left_3 };
	int imageIndex = 0;
	boolean isUp = false;
	boolean isTouch = false;
	private int quadrant = 0;
	private int startDegree = 0;
	private int endDegree = 0;

	private float start_x, start_y, end_x, end_y;
	public float move_dis;
	private int last = 0;
	private boolean istrue = false;
	/**
	 * The constructor replaces this with its handler argument, so messages reach the caller.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Log.e("message", msg.obj + "");
				break;
			default:
				break;
			}
		}
	};
	long beginTime;
	long endTime;
	Calendar now;

	public RotateView(Context context, int px, int py, int radius, Handler handler) {
		super(context);
		mContext = context;
		myHandler = handler;
		mPointX = px;
		mPointY = py;
		mRadius = radius;
		// 获取资源图片
		BitmapFactory.Options options1 = new BitmapFactory.Options();
		options1.inSampleSize = 1;

		BitmapFactory.Options options2 = new BitmapFactory.Options();
		// Decodes index 1 at roughly a sixth of its size; the decoder may round 6 down to a power
		// of two.
		options2.inSampleSize = 6;

		BitmapFactory.Options options3 = new BitmapFactory.Options();
		options3.inSampleSize = 1;
		bitmapLittle = BitmapFactory
				.decodeResource(getResources(), bitMap[1], options2)
				.copy(Bitmap.Config.ARGB_8888, true);

		bitmapBig = BitmapFactory
				.decodeResource(getResources(), bitMap[0], options1).copy(
						Bitmap.Config.ARGB_8888, true);

		bitmapOut = BitmapFactory
				.decodeResource(getResources(), bitMap[2], options3).copy(
						Bitmap.Config.ARGB_8888, true);

		this.setBackgroundColor(Color.TRANSPARENT);
		Log.e(TAG, "RotateViewBegin");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			downRawX = event.getRawX();
			downRawY = event.getRawY();
			start_x = event.getX();
			start_y = event.getY();
			now = Calendar.getInstance();
			beginAngle = computeCurrentAngle(event.getX(), event.getY());
			startDegree = getStartAngle(beginAngle);
			isUp = false;
			Log.e("beginAngle", beginAngle + "");

			// The distance is compared with the full width of bitmapOut, so with a 200-pixel-wide
			// bitmapOut a touch 250 pixels from the centre sets isTouch false and later moves are
			// ignored.
			if (getDistance(event.getX(), event.getY()) > bitmapOut.getWidth())
				isTouch = false;
			else
				isTouch = true;
			myHandler.sendEmptyMessage(0);
			break;
		case MotionEvent.ACTION_MOVE:
			end_x = event.getX();
			end_y = event.getY();
			currentRawX = event.getRawX();
			currentRawY = event.getRawY();
			if (!isTouch)
				break;

			// currentAngle runs 0 to 359, clockwise from the right on screen: right is 0, below
			// 90, left 180, above 270.
			currentAngle = computeCurrentAngle(event.getX(), event.getY());

			int foldedAngle = 0;
			// Folds the angle into its distance from the top, the same on both sides: above is 0,
			// right or left 90, below 180; for example 300 gives 30 and 200 gives 70.
			if (currentAngle == 270) {
				foldedAngle = 0;
			} else if (currentAngle > 270 && currentAngle < 360) {
				foldedAngle = currentAngle - 270;
			} else if (currentAngle == 0) {
				foldedAngle = 90;
			} else if (currentAngle > 0 && currentAngle < 90) {
				foldedAngle = currentAngle + 90;
			} else if (currentAngle == 90) {
				foldedAngle = 180;
			} else if (currentAngle > 90 && currentAngle < 270) {
				foldedAngle = 270 - currentAngle;
			}
			end_x = event.getX();
			// Measured from the centre here, but from the touch-down point on release.
			move_dis = end_x - mPointX;
			

			Message message = Message.obtain();
			message.what = 1;
			Log.e("move", end_x + "###" + mPointX);
			float dis_y = end_y - start_y;
			float dis_x = end_x - start_x;

			int degree = foldedAngle;
			Log.e("degree", "beginAngle:" + startDegree + "---currentAngle:"
					+ foldedAngle + "---degree:" + degree);
			if (degree < 0 && degree > -180) {
				degree = -degree;
			}
			if (degree <= -180) {
				degree = 360 + degree;
			}

			if (degree < 0 && dis_y > 0 && dis_x > 0) {
				degree = -degree;
			}
			else if (degree > 0 && dis_x > 0 && dis_y > 0) {
			} else if (degree < 0 && dis_y > 0 && dis_x < 0) {
				degree = -degree;
			}
			if (degree < -180) {
				degree = 360 + degree;
			}
			
			 // For example, a touch-down at the right (fold 90) moving to below (fold 180) gives
			 // endDegree 270, and last then becomes 360 - 270 = 90.
			 endDegree = startDegree + degree;
			Log.e("dis", startDegree + "-----" + degree);
			 if(endDegree<=180)
			 last = endDegree;

			if (degree >= 180) {
				istrue = true;
			}
			if (degree < 180) {
				istrue = false;
			}

			if (endDegree > 180) {
				last = 360 - endDegree;
			}
			// Only move_dis and foldedAngle are sent; degree and last stay internal.
			Bundle bundle = new Bundle();
			bundle.putFloat("move_dis", move_dis);
			bundle.putInt("mAngle", foldedAngle);
			message.setData(bundle);
			myHandler.sendMessage(message);

			invalidate();
			Log.e("currentAngle", "start:" + startDegree + "###endDegree:"
					+ endDegree + "###旋转角度:" + degree + "###最终角度：" + last);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			end_x = event.getX();
			move_dis = end_x - start_x;
			// isUp makes the next onDraw use angle 0, returning the bitmap to its unrotated pose.
			startDegree = 0;
			myHandler.sendEmptyMessage(2);
			isUp = true;
			if (!isTouch)
				break;

			invalidate();
			break;
		default:
			// Other action codes are left unconsumed.
			return false;
		}
		return true;
	}

	/**
	 * Applies the same fold as ACTION_MOVE; for every input from 0 to 359 the results match,
	 * including 180 mapping to 90.
	 */
	private int getStartAngle(int beginAngle) {

		int a = 0;
		if (beginAngle == 270) {
			a = 0;
		} else if (beginAngle > 270 && beginAngle < 360) {
			a = beginAngle - 270;
		} else if (beginAngle == 0) {
			a = 90;
		} else if (beginAngle > 0 && beginAngle < 90) {
			a = beginAngle + 90;
		} else if (beginAngle == 90) {
			a = 180;
		} else if (beginAngle > 90 && beginAngle < 180) {
			a = 270 - beginAngle;
		} else if (beginAngle == 180) {
			a = 90;
		}  else if (beginAngle > 180 && beginAngle < 270) {
			a = 270 - beginAngle;
		}
		return a;
	}

	@Override
	public void onDraw(Canvas canvas) {

		if (isUp) {
			mAngle = 0;
		} else {
			// Uses the unfolded angles, so a drag across the right from 350 to 10 gives -340
			// degrees, which draws the same as +20.
			mAngle = currentAngle - beginAngle;
		}

		// A nonzero angle creates a new rotated bitmap on every draw.
		Bitmap tempBig = adjustPhotoRotation(bitmapBig, mAngle);
		drawInCenter(canvas, tempBig, mPointX, mPointY, TAG);
	}

	/**
	 * Returns bm itself for 0 degrees or if memory runs out, and a new bitmap otherwise.
	 */
	Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
		Bitmap bm1 = null;
		if (orientationDegree != 0) {
			Matrix m = new Matrix();
			m.setRotate(orientationDegree, (float) bm.getWidth() / 2,
					(float) bm.getHeight() / 2);
			try {
				bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), m, true);
				return bm1;
			} catch (OutOfMemoryError ex) {
				return bm;
			}
		}
		return bm;
	}

	private void drawInCenter(Canvas canvas, Bitmap bitmap, float left,
			float top, String text) {

		// A rotated bitmap's bounds grow for angles that aren't multiples of 90, so centring by
		// its own size keeps the visual centre fixed.
		canvas.drawBitmap(bitmap, left - bitmap.getWidth() / 2, top
				- bitmap.getHeight() / 2, null);

	}

	/**
	 * Same angle rule as computeCurrentAngle, but about (x1, y1) instead of the view's centre.
	 */
	private int computeCurrentAngle1(float x1, float x, float y1, float y) {
		float dis;
		int degree;
		dis = (float) Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
		degree = (int) (Math.acos((x - x1) / dis) * 180 / Math.PI);
		if (y < y1)
			degree = -degree;
		if (degree < 0) {
			degree = 360 + degree;
		}
		Log.e("RoundSpinView", "degree:" + degree);
		return degree;
	}

	/**
	 * A touch exactly at the centre makes dis 0 and acos NaN, which the int cast turns into 0.
	 */
	private int computeCurrentAngle(float x, float y) {
		float dis;
		int degree;
		dis = (float) Math.sqrt((x - mPointX) * (x - mPointX) + (y - mPointY)
				* (y - mPointY));
		degree = (int) (Math.acos((x - mPointX) / dis) * 180 / Math.PI);
		if (y < mPointY) {
			degree = -degree;
		}
		if (degree < 0) {
			degree = 360 + degree;
		}
		Log.e("RoundSpinView", "x:" + x + ",y:" + y + ",degree:" + degree);
		return degree;
	}

	private float getDistance(float x, float y) {
		float dis;
		dis = (float) Math.sqrt((x - mPointX) * (x - mPointX) + (y - mPointY)
				* (y - mPointY));
		return dis;
	}
}
