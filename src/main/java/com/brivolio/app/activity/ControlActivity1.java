/*
 * Runs a two-part remote-control screen that sends movement instructions through InstructClass
 * while the Bluetooth link is connected. On the left, dragging the knob image sends a start
 * instruction on touch-down. While the finger moves, it works out a 0 to 180 degree angle from
 * straight up and a left/right flag (quadrant), keeps the knob inside the measured bounds of
 * iv_left_out, and sends MovingLeft on every second move. On release it snaps the knob back to the
 * bounds recorded in onWindowFocusChanged and sends stop twice. On the right, a RotateView posts
 * messages to handler, which sends the MovingRight instructions. Both sides write the shared
 * quadrant field, and the touch code needs bluetoothClass from onResume and instructClass from
 * InitData.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.BGMClass;
import com.brivolio.app.method.InstructSQLiteClass;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.app.view.RotateView;

/**
 * 遥控器界面(新)
 */
public class ControlActivity1 extends Activity {

	private LinearLayout ll_control;
	private RelativeLayout ll_right;
	// 新布局
	private Button bt_back, bt_help, bt_setting;
	private TextView tv_speed;
	private ImageView iv_move_left, iv_move_right, iv_left_out, iv_run;
	BluetoothClass bluetoothClass;
	BGMClass bgmClass;
	InstructClass instructClass;
	InstructSQLiteClass instructSQLiteClass;
	MediaPlayer player;
	String address;
	private RelativeLayout rl_left, rl_help;
	// -----获取View坐标值
	int x;
	int y;
	private int rl_height;
	private int rl_width;
	private int mAngle;
	private float dis;
	private float move_dis;
	private float startX, startY, endX, endY;
	// 方向
	private int quadrant = 0;
	// EVENT_MOVE 控制发送指令条数
	int moveCount = 0;
	/**
	 * Natural size of iv_left_out, measured in onCreate; the knob is held within 0..leftOutWidth
	 * and 0..leftOutHeight of its parent.
	 */
	private int leftOutHeight;
	private int leftOutWidth;
	// 判断方向
	private int beginAngle = 0;
	private int currentAngle = 0;
	private int direction = 0;

	private RotateView rotateView;

	private int degree_left;

	private float moveRawY;
	private float moveRawX;
	private float end_x;
	private float end_y;
	private float downRawX;
	private float downRawY;
	private float start_x;
	private float start_y;

	/**
	 * Knob bounds captured in onWindowFocusChanged; ACTION_UP and ACTION_CANCEL lay the knob out
	 * at these again.
	 */
	private int moveImageTop;
	private int moveImageLeft;
	private int moveImageBottom;
	private int moveImageRight;

	// 获取坐标位置，记录左边小图的初始位置
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// getLocationOnScreen fills the array with screen x then y; these are only logged here and
		// in computeCurrentAngle.
		int location[] = new int[2];
		iv_move_left.getLocationOnScreen(location);
		x = location[0];
		y = location[1];

		moveImageLeft = iv_move_left.getLeft();
		moveImageTop = iv_move_left.getTop();
		moveImageRight = iv_move_left.getRight();
		moveImageBottom = iv_move_left.getBottom();

		System.out.println("坐標:" + x + "---" + y);
		System.out.println("图片各个角" + "Left：" + iv_move_left.getLeft() + "Right："
				+ iv_move_left.getRight() + "Top：" + iv_move_left.getTop()
				+ "Bottom：" + iv_move_left.getBottom());
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.control1, null);
		// 获取手机屏幕
		DisplayMetrics dm1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm1);
		int height = dm1.heightPixels;
		int width = dm1.widthPixels;

		bt_help = (Button) view.findViewById(R.id.bt_help);
		bt_back = (Button) view.findViewById(R.id.bt_back);
		bt_setting = (Button) view.findViewById(R.id.bt_setting);
		rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
		ll_control = (LinearLayout) view.findViewById(R.id.ll_control);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入设置界面
				startActivity(new Intent(ControlActivity1.this,
						LightActivity.class));
			}
		});
		bt_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_help.setVisibility(View.VISIBLE);
			}
		});
		rl_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_help.setVisibility(View.GONE);
			}
		});

		// 右边----------遥控器
		ll_right = (RelativeLayout) view.findViewById(R.id.ll_right);

		// 左边----------遥控器
		iv_left_out = (ImageView) view.findViewById(R.id.iv_left_out);
		// onCreate runs before any layout pass, so an UNSPECIFIED spec of size 0 lets the image
		// report its natural size for the clamp bounds.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		iv_left_out.measure(w, h);
		Log.e("zuobiao", width + "###" + height);
		// 该值的高度
		leftOutHeight = iv_left_out.getMeasuredHeight();
		leftOutWidth = iv_left_out.getMeasuredWidth();
		Log.e("rl", leftOutHeight + "--" + leftOutHeight);
		// The rotate control gets a quarter of the screen width, three eighths of its height, the
		// value 180 and handler, so its gestures come back as messages handled below.
		rotateView = new RotateView(getApplicationContext(),
				width / 4, height * 3 / 8, 180, handler);
		ll_right.addView(rotateView);

		setContentView(view);
		// 左边遥控器中间小图
		iv_move_left = (ImageView) findViewById(R.id.iv_move_left);

		iv_move_left.setOnTouchListener(new View.OnTouchListener() {
			int lastX;
			int lastY;

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("action", event.getAction() + "");
				switch (event.getAction()) {
				// The down point is kept as raw screen coordinates twice: downRaw for the angle
				// and lastX/lastY for step offsets.
				case MotionEvent.ACTION_DOWN:
					// 记录初始坐标位置，用于移动后减去初始坐标位置而获取角度
					start_x = event.getX();
					start_y = event.getY();

					downRawX = event.getRawX();
					downRawY = event.getRawY();

					// 记录触摸点坐标
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

					startX = event.getRawX();
					startY = event.getRawY();

					if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {

						instructClass.MovingLeftStart();
					}

					break;
				case MotionEvent.ACTION_MOVE:

					end_x = event.getX();
					end_y = event.getY();
					// 获取在整个屏幕内的绝对坐标
					moveRawX = event.getRawX();
					moveRawY = event.getRawY();

					// 计算偏移量
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					endX = event.getRawX();
					endY = event.getRawY();
					dis = endX - startX;

					// quadrant 1 means left of the down point and 0 means right; with no
					// horizontal change the previous value stays, which may have been set by the
					// right-side handler.
					if (dis < 0) {
						quadrant = 1;
					} else if (dis > 0) {
						quadrant = 0;
					}

					// 获取移动后的角度
					degree = computeCurrentAngle(downRawX, moveRawX, downRawY,
							moveRawY);

					// The branches fold the 0..359 angle into 0..180 measured from straight up,
					// with the side given by quadrant. For dx=10, dy=-10 the angle is 315, and
					// 315-270 gives 45. For dx=-10, dy=10 it is 135, and 270-135 gives 135.
					float dis_y = moveRawY - downRawY;
					float dis_x = moveRawX - downRawX;
					if (dis_y > 0) {
						if (dis_x > 0) {
							degree += 90;
						} else if (dis_x < 0) {
							degree = 270 - degree;
						} else if (dis_x == 0) {
							degree = 180;
						}
					} else if (dis_y < 0) {
						if (dis_x > 0) {
							degree -= 270;
						} else if (dis_x < 0) {
							degree = 270 - degree;
						} else if (dis_x == 0) {
							degree = 0;
						}
					}

					// Clamp the knob to 0..leftOutWidth and 0..leftOutHeight, the measured size of
					// iv_left_out. The knob's own size is kept.
					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					if (right > leftOutWidth) {
						right = leftOutWidth;
						left = right - v.getWidth();
					}
					if (top < 0) {
						top = 0;
						bottom = top + v.getHeight();
					}
					if (bottom > leftOutHeight) {
						bottom = leftOutHeight;
						top = bottom - v.getHeight();
					}
					Log.e("move", left + "--" + right + "--" + top + "--"
							+ bottom);
					v.layout(left, top, right, bottom);
					// 发布指令（隔一次发送一条）
					if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED && moveCount % 2 != 0) {
						instructClass.MovingLeft(quadrant, degree);
					}
					moveCount++;

					Log.e("ACTION_MOVE", degree + "");

					// 重新设置初始坐标
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Resetting the counter makes the next drag skip its first move again.
					moveCount = 0;
					v.layout(moveImageLeft, moveImageTop, moveImageRight,
							moveImageBottom);
					if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {

						instructClass.MovingLeftStop();
						// Stop is sent once more after a 10 ms sleep, which blocks the UI thread
						// for that time.
						try {
							Thread.sleep(10);
							instructClass.MovingLeftStop();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Log.e("ACTION_UP", moveImageLeft + "--" + moveImageTop
							+ "--" + moveImageRight + "--" + moveImageBottom);
					break;
				}

				return false;
			}

		});

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		InitData();

	}

	int degree;
	/**
	 * Receives RotateView messages: what 0 and 2 both send MovingRightStartAndStop, and what 1
	 * carries move_dis and mAngle for MovingRight.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				instructClass.MovingRightStartAndStop();
				break;
			case 1:
				// 右边指令
				// 获取左右移动距离
				move_dis = msg.getData().getFloat("move_dis");
				mAngle = msg.getData().getInt("mAngle");
				// A move_dis of zero keeps the previous quadrant, as on the left side.
				if (move_dis < 0) {
					quadrant = 1;
				} else if (move_dis > 0) {
					quadrant = 0;
				}
				instructClass.MovingRight(quadrant, mAngle);
				Log.e("ControlActivity1", move_dis + "###" + mAngle);
				break;
			case 2:
				instructClass.MovingRightStartAndStop();
				break;

			default:
				break;
			}

		};
	};

	// 获取当前的角度
	private int computeCurrentAngle(float startX, float endX, float startY,
			float endY) {
		// acos of the horizontal offset over the distance gives 0..180 from the positive x axis.
		// It is negated when the finger ends above the start, since screen y grows downward, and
		// then shifted into 0..359. For dx=10, dy=-10: distance 14.14, acos(0.707) is 45, negated
		// to -45, result 315.
		int degree = -1;
		// 两边平方和开方，求出斜边
		float distance = (float) Math.sqrt((endX - startX)
				* (endX - startX) + (endY - startY)
				* (endY - startY));
		// 计算角度(但这个角度最大只能为180度)
		degree = (int) (Math.acos((endX - startX) / distance) * 180 / Math.PI);

		// 当结束时的Y小于开始的y时
		if (endY < startY) {
			degree = -degree;
		}
		// 如果当前角度为负则回到正
		if (degree < 0) {
			degree = 360 + degree;
		}

		Log.e("RoundSpinView", "x:" + x + ",y:" + y + ",degree:" + degree);
		return degree;
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("ControlActivity---onStart");

	}

	protected void onRestart() {
		super.onRestart();
		System.out.println("ControlActivity---onRestart");
	}

	protected void onResume() {
		super.onResume();
		// Fetched again on each resume; while connected, the stored Instruct for the device
		// address supplies direction.
		bluetoothClass = BluetoothClass.getBluetoothClass();
		instructSQLiteClass = new InstructSQLiteClass(this);
		if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
			address = bluetoothClass.getBluetoothDevice().getAddress();
			Instruct instruct = instructSQLiteClass.SelectInstruct(address);
			direction = instruct.getDirection();

		}
		System.out.println("ControlActivity---onResume");
	}

	protected void onPause() {
		super.onPause();
		System.out.println("ControlActivity---onPause");
	}

	protected void onStop() {
		super.onStop();
		System.out.println("ControlActivity---onStop");
	}

	// 初始化UI;
	public void InitUI() {
		// 初始化布局
		WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
		m.getDefaultDisplay();

	}

	// 初始化数据
	public void InitData() {
		// The player made here is passed to BGMClass and released in onDestroy.
		player = new MediaPlayer();
		bgmClass = new BGMClass(this, player);
		// 创建指令发送;
		instructClass = InstructClass.Initialize();

	}

	protected void onDestroy() {
		super.onDestroy();
		System.out.println("ControlActivity---onDestroy");
		player.release();
	}

}
