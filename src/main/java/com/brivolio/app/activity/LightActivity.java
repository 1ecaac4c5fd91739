/*
 * Lets the user pick a lamp effect and, in single-colour mode, mix its colour with three sliders
 * while a Bluetooth link is up. onResume runs initData, which fetches the shared Bluetooth and
 * instruction helpers and, when connected, loads the stored record for the device address into the
 * radio buttons, sliders and preview swatch. Effect taps and user slider moves send a mode or RGB
 * command through InstructClass, then write the changed record back to SQLite under the same
 * address. Without a connection, slider moves snap back to zero and a reminder dialog is shown
 * instead of sending anything. The handler paints the swatch from colour bytes carried by messages
 * of type 1003.
 */
package com.brivolio.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivolio.app.dialog.MainDialog;
import com.brivolio.app.entity.Instruct;
import com.brivolio.app.method.InstructSQLiteClass;
import com.brivolio.app.sdk.BluetoothClass;
import com.brivolio.app.sdk.InstructClass;
import com.brivolio.app.sdk.Lamp;
import com.brivolio.app.sdk.RGB;

public class LightActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, BluetoothClass.BluetoothConnectible {

    RadioButton rb_setting_predefine_monochrome, rb_setting_predefine_rainbow,
            rb_setting_predefine_breath, rb_setting_predefine_shining;
    SeekBar sb_setting_single_red, sb_setting_single_green,
            sb_setting_single_blue;
    TextView tv_setting_single_red, tv_setting_single_green,
            tv_setting_single_blue, tv_r, tv_g, tv_b;

    ImageView iv_color;
    /**
     * Last byte array handed to the handler, kept for logging and colour extraction.
     */
    byte[] data;

    /**
     * The three helpers below are assigned only in initData, which onResume runs before any
     * listener can fire, so the listeners use them without a null check.
     */
    BluetoothClass bluetoothClass;
    InstructSQLiteClass instructSQLiteClass;
    InstructClass instructClass;

    MyApplication application = MyApplication.getInstance();
    AlertDialog.Builder builder;

    /**
     * 红色，绿色，蓝色，亮度
     */
    int red, green, blue, light;
    int progress;
    /**
     * Colour sent with each RGB command; it is rebuilt on every initData and, while connected,
     * starts from the red, green and blue of instruct.
     */
    RGB rgb;
    /**
     * Stored settings record for the connected device; it stays null until initData runs while
     * connected, which the listeners check before use.
     */
    Instruct instruct;
    /**
     * Bluetooth address of the connected device, used as the key both when reading and when
     * updating the record.
     */
    String address;
    Button bt_help;
    RelativeLayout rl_help;
    MainDialog mainDialog;

    /**
     * Only builds views and wires listeners; data loading is left to onResume so the screen is
     * refreshed each time it comes back to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lighting);
        Log.e("SettingActivity1", "onCreate");
        initView();
        setOnClick();
    }

    /**
     * The activity itself is the click listener for the four effect buttons and the change
     * listener for the three colour sliders; the help button and overlay get their own listeners
     * in initView.
     */
    private void setOnClick() {
        rb_setting_predefine_monochrome.setOnClickListener(this);
        rb_setting_predefine_rainbow.setOnClickListener(this);
        rb_setting_predefine_breath.setOnClickListener(this);
        rb_setting_predefine_shining.setOnClickListener(this);
        sb_setting_single_red.setOnSeekBarChangeListener(this);
        sb_setting_single_green.setOnSeekBarChangeListener(this);
        sb_setting_single_blue.setOnSeekBarChangeListener(this);
    }

    private void initView() {
        rb_setting_predefine_monochrome = (RadioButton) findViewById(R.id.rb_setting_predefine_monochrome);
        rb_setting_predefine_breath = (RadioButton) findViewById(R.id.rb_setting_predefine_breath);
        rb_setting_predefine_rainbow = (RadioButton) findViewById(R.id.rb_setting_predefine_rainbow);
        rb_setting_predefine_shining = (RadioButton) findViewById(R.id.rb_setting_predefine_shining);
        sb_setting_single_red = (SeekBar) findViewById(R.id.sb_setting_single_red);
        sb_setting_single_green = (SeekBar) findViewById(R.id.sb_setting_single_green);
        sb_setting_single_blue = (SeekBar) findViewById(R.id.sb_setting_single_blue);
        tv_setting_single_red = (TextView) findViewById(R.id.tv_setting_single_red);
        tv_setting_single_green = (TextView) findViewById(R.id.tv_setting_single_green);
        tv_setting_single_blue = (TextView) findViewById(R.id.tv_setting_single_blue);
        tv_r = (TextView) findViewById(R.id.tv_r);
        tv_g = (TextView) findViewById(R.id.tv_g);
        tv_b = (TextView) findViewById(R.id.tv_b);
        rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        bt_help = (Button) findViewById(R.id.bt_help);
        // 显示帮助
        bt_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_help.setVisibility(View.VISIBLE);
            }
        });
        // 点击帮助层后隐藏
        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    rl_help.setVisibility(View.GONE);
            }
        });


        iv_color = (ImageView) findViewById(R.id.iv_color);
    }

    /**
     * 灯效按钮点击，发送对应模式并修改数据库中的模式和颜色
     */
    @Override
    public void onClick(View v) {
        // Taps are ignored unless connected; instruct and address are only loaded on
        // that path in initData, so a screen that was resumed before the connection loads them now.
        if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
            if (instruct == null) initData();
            // Style codes 0 single colour, 1 rainbow, 2 breath and 3 shining must match the switch
            // in initData, which checks the button back from the stored style.
            switch (v.getId()) {
                case R.id.rb_setting_predefine_monochrome:// 单色
                    instruct.setStyle(0);
                    instructClass.processLampMode1(Lamp.LAMP_MODE_MONOCHROMATIC);
                    System.out.println("单色");
                    break;
                case R.id.rb_setting_predefine_breath:// 呼吸
                    instruct.setStyle(2);
                    instructClass.processLampMode1(Lamp.LAMP_MODE_BREATHE);
                    System.out.println("呼吸");
                    break;
                case R.id.rb_setting_predefine_rainbow:// 彩虹
                    instruct.setStyle(1);
                    instructClass.processLampMode1(Lamp.LAMP_MODE_RAINBOW);
                    System.out.println("彩虹");
                    break;
                case R.id.rb_setting_predefine_shining:// 炫彩
                    instruct.setStyle(3);
                    instructClass.processLampMode1(Lamp.LAMP_MODE_DAZZLES);
                    System.out.println("炫彩");
                    break;

                default:
                    break;
            }
            // Any effect choice clears the custom colour on screen, in the record and in rgb;
            // these programmatic setProgress calls reach onProgressChanged with fromUser false, so
            // they send no RGB command.
            sb_setting_single_red.setProgress(0);
            sb_setting_single_green.setProgress(0);
            sb_setting_single_blue.setProgress(0);
            tv_setting_single_blue.setText("0");
            tv_setting_single_green.setText("0");
            tv_setting_single_red.setText("0");
            instruct.setRed(0);
            instruct.setGreen(0);
            instruct.setBlue(0);
            rgb.setBlue(0);
            rgb.setGreen(0);
            rgb.setRed(0);
            iv_color.setBackgroundColor(Color.rgb(rgb.getRed(), rgb.getGreen(),
                    rgb.getBlue()));

            // The new style and the zeroed colour are persisted together, once per tap.
            instructSQLiteClass.UpdateInstruct(instruct, address);
        }

    }

    /**
     * Asks for confirmation before sending the dormancy command; cancelling only closes the
     * dialog.
     */
    private void showDialog() {
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_dormancy);
        builder.setMessage(R.string.sure_dormancy);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                instructClass.sendDormancy();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * Reloads the helpers and rebuilds the screen state, either from the stored record when
     * connected or from all-zero defaults otherwise.
     */
    private void initData() {

        rgb = new RGB();
        bluetoothClass = BluetoothClass.getBluetoothClass();
        instructClass = InstructClass.Initialize();
        instructSQLiteClass = new InstructSQLiteClass(LightActivity.this);
        mainDialog = new MainDialog(this);
        if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
            address = bluetoothClass.getBluetoothDevice().getAddress();
            instruct = instructSQLiteClass.SelectInstruct(address);
            rgb.setRed(instruct.getRed());
            rgb.setGreen(instruct.getGreen());
            rgb.setBlue(instruct.getBlue());

            // Stored channels are 0..255 while the sliders show 0..100; dividing by 2.55 and
            // truncating maps a stored 127 to 49 and a stored 255 to 100.
            red = (int) (instruct.getRed() / 2.55);
            green = (int) (instruct.getGreen() / 2.55);
            blue = (int) (instruct.getBlue() / 2.55);
            light = instruct.getBrightness();
            switch (instruct.getStyle()) {
                case 0:
                    rb_setting_predefine_monochrome.setChecked(true);
                    break;

                case 1:
                    rb_setting_predefine_rainbow.setChecked(true);
                    break;

                case 2:
                    rb_setting_predefine_breath.setChecked(true);
                    break;

                case 3:
                    rb_setting_predefine_shining.setChecked(true);
                    break;

                default:
                    break;
            }
            light = instruct.getBrightness();
            iv_color.setBackgroundColor(Color.rgb(instruct.getRed(),
                    instruct.getGreen(), instruct.getBlue()));
        } else {
            // Without a connection the screen falls back to black, zero sliders and the
            // single-colour button; instruct and address keep whatever they held before.
            red = 0;
            green = 0;
            blue = 0;
            light = 0;
            iv_color.setBackgroundColor(Color.rgb(red, green, blue));
            rb_setting_predefine_monochrome.setChecked(true);
        }

        // The labels show the same 0..100 value as the sliders, not the 0..255 channel value.
        sb_setting_single_red.setProgress(red);
        sb_setting_single_green.setProgress(green);
        sb_setting_single_blue.setProgress(blue);
        tv_setting_single_red.setText(String.valueOf(red));
        tv_setting_single_green.setText(String.valueOf(green));
        tv_setting_single_blue.setText(String.valueOf(blue));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running initData here rather than in onCreate picks up a connection or record change
        // made while the screen was in the background.
        initData();
        System.out.println("SettingActivity---onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("SettingActivity---onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("SettingActivity---onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("SettingActivity---onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("SettingActivity---onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen from the application's shared list when it is destroyed.
        application.list.remove(this);
        System.out.println("SettingActivity---onDestroy");
    }

    /**
     * 先给 RGB 里面的 red green blue 赋值，再发送RGB命令
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        // Only user drags act; the setProgress calls in this class re-enter with fromUser false
        // and are ignored here.
        if (fromUser) {
            if (bluetoothClass.getConnectedState() == BluetoothClass.STATE_CONNECTED) {
                if (instruct == null) initData();
                // A slider move while single colour is checked re-marks the record as style 0
                // before the colour is stored.
                if (rb_setting_predefine_monochrome.isChecked()) instruct.setStyle(0);
                switch (seekBar.getId()) {
                    case R.id.sb_setting_single_red:
                        if (rb_setting_predefine_monochrome.isChecked()) {
                            // Slider percent becomes a 0..255 channel with integer math: progress
                            // 50 gives 50*255/100 = 127 and progress 100 gives 255, while the
                            // label keeps the percent.
                            red = progress * 255 / 100;
                            tv_setting_single_red.setText(String
                                    .valueOf(progress));
                            instruct.setRed(red);
                            rgb.setRed(red);
                            // rgb holds all three channels, so each command resends the full
                            // colour with only the moved channel changed.
                            instructClass.processLampRGB(rgb);
                        } else {
                            // In any effect other than single colour the slider is pushed back to
                            // zero; the record is still written below, with its colour unchanged.
                            seekBar.setProgress(0);
                        }
                        break;
                    case R.id.sb_setting_single_green:
                        if (rb_setting_predefine_monochrome.isChecked()) {
                            green = progress * 255 / 100;
                            tv_setting_single_green.setText(String
                                    .valueOf(progress));
                            instruct.setGreen(green);
                            rgb.setGreen(green);
                            instructClass.processLampRGB(rgb);
                        } else {
                            seekBar.setProgress(0);
                        }
                        break;

                    case R.id.sb_setting_single_blue:
                        if (rb_setting_predefine_monochrome.isChecked()) {
                            blue = progress * 255 / 100;
                            tv_setting_single_blue.setText(String
                                    .valueOf(progress));
                            instruct.setBlue(blue);
                            rgb.setBlue(blue);
                            instructClass.processLampRGB(rgb);
                        } else {
                            seekBar.setProgress(0);
                        }
                        break;
                }
                // The record is saved on every user change event, so a drag writes it repeatedly
                // with the latest channel values.
                instructSQLiteClass.UpdateInstruct(instruct, address);
                iv_color.setBackgroundColor(Color.rgb(rgb.getRed(),
                        rgb.getGreen(), rgb.getBlue()));
            } else {

                // Not connected: the moved slider is reset without touching instruct, rgb or the
                // database.
                switch (seekBar.getId()) {
                    case R.id.sb_setting_single_red:
                        seekBar.setProgress(0);
                        break;
                    case R.id.sb_setting_single_green:
                        seekBar.setProgress(0);
                        break;

                    case R.id.sb_setting_single_blue:
                        seekBar.setProgress(0);
                        break;
                    case R.id.sb_setting_speed:
                        seekBar.setProgress(0);
                        break;
                }
                // The reminder opens only when one is not already showing, so a drag that fires
                // many change events yields a single dialog.
                if (!mainDialog.isShow()) {

                    mainDialog.ReminderDialog();
                }

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Both connection callbacks are left empty; this screen instead reads the connection state
     * from bluetoothClass whenever it needs it.
     */
    @Override
    public void sendData(byte[] data) {

    }

    @Override
    public void ConnectState(int connectedstate) {

    }

    /**
     * Created on the main thread during construction, so its messages are handled there and may
     * update iv_color directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("what", msg.what + "");
            switch (msg.what) {
                case 1003:
                    data = (byte[]) msg.obj;
                    for (int i = 0; i < data.length; i++) {
                        Log.e("data", data[i] + "");
                    }

                    // Only arrays whose byte at index 2 is 1 carry a colour, read from indexes 6
                    // to 8, so such an array must hold at least nine bytes.
                    switch (data[2]) {
                        case 1:
                            // Masking with 0xFF turns a signed byte into 0..255, so byte -1
                            // becomes 255 instead of a negative value passed to Color.rgb.
                            red = data[6] & 0xFF;
                            green = data[7] & 0xFF;
                            blue = data[8] & 0xFF;
                            Log.e("SettingActivity1", red + "--" + green + "--" + blue);
                            iv_color.setBackgroundColor(Color.rgb(red, green,
                                    blue));
                            break;

                        default:
                            break;
                    }

                    break;

            }
        }
    };
}
