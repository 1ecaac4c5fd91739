package com.brivolio.app.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Talks to one BLE device over GATT and reports every status to the handler as a Message whose
 * what code is 0, 1, 3, 4 or 1001.
 */
public class BluetoothConnectionService {

    private static final String TAG = BluetoothConnectionService.class.getSimpleName();

    /**
     * 非安全方式UUID
     */
    final UUID MY_UUID_INSECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Context
     */
    Context context;

    /**
     * Handler
     */
    public Handler handler;

    /**
     * Message
     */
    Message msg;

    /**
     * 接收数据
     */
    byte[] receivedData;

    /**
     * 本地蓝牙适配器
     */
    BluetoothAdapter bluetoothAdapter;

    /**
     * 连接类
     */
    BluetoothClass bluetoothClass;

    /**
     * 连接设备
     */
    BluetoothDevice bluetoothDevice;

    /**
     * 是否为蓝牙4.0
     */
    boolean isBluetoothLe;

    /**
     * 是否连接蓝牙
     */
    boolean isConnectionWanted;

    /**
     * 蓝牙4.0 Gatt
     */
    BluetoothGatt bluetoothGatt;
    final UUID UUID_SWALLE2_NOTIFY = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    final UUID UUID_SWALLE2_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /** The notify characteristic's client configuration descriptor, which switches its notifications on. */
    final UUID UUID_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * 蓝牙4.0 BluetoothGattCallback
     */
    BluetoothLeGattCallback bluetoothLeGattCallback;

    /**
     * 蓝牙4.0 BluetoothGattCharacteristic
     */
    BluetoothGattCharacteristic bluetoothGattCharacteristic;

    /**
     * BluetoothSocket
     */
    BluetoothSocket bluetoothSocket;

    /**
     * InputStream
     */
    InputStream inputStream;
    /**
     * OutputStream
     */
    OutputStream outputStream;

    public BluetoothConnectionService(Context context, BluetoothClass bluetoothClass) {
        this.context = context;
        this.handler = bluetoothClass.handler;
        this.bluetoothAdapter = bluetoothClass.bluetoothAdapter;
        bluetoothLeGattCallback = new BluetoothLeGattCallback();
    }

    /**
     * 连接蓝牙4.0
     *
     * @param address
     */
    public void connection(String address) {
        // Set before connecting so that a later disconnected state is reported as what 3 only
        // once. disconnect() clears it first, so a requested disconnect is not also reported as a
        // drop.
        isConnectionWanted = true;
        msg = new Message();
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        // Timeout: if service discovery has not finished within 5000 ms, run closes the link and
        // sends what 4. onServicesDiscovered or disconnect() cancels it, and so does a new
        // connection before posting its own.
        handler.removeCallbacks(run);
        handler.postDelayed(run, 5000);
        // Closing any previous Gatt first keeps at most one client open per service.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothLeGattCallback);
    }

    /**
     * Gatt回调
     */
    public class BluetoothLeGattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.e("onConnectionStateChange", status + "");
            // A link that goes down is reported whatever the status, an attempt that fails at once
            // included; other callbacks with a non-success status send nothing, and an attempt that
            // gets no answer is reported through the timeout.
            if (status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothGatt.STATE_DISCONNECTED) {
                // 连接成功
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    // 获取远程Gatt服务
                    bluetoothGatt.discoverServices();
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    // 连接断开
                    if (isConnectionWanted) {
                        msg = new Message();
                        msg.what = BluetoothClass.STATE_LOSE_CONNECTION;
                        handler.sendMessage(msg);
                        isConnectionWanted = false;
                    }
                }
            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        /**
         * 发现服务
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The service and notify characteristic are only looked up when the device reports
                // a name and offers the service; otherwise no notifications are enabled.
                if (bluetoothDevice.getName() != null && gatt.getService(UUID_SWALLE2_SERVICE) != null) {
                    BluetoothGattService bluetoothGattService = gatt.getService(UUID_SWALLE2_SERVICE);
                    // 向gatt中注册监听特定uuid的特征值
                    Log.e("onServicesDiscovered", bluetoothGattService.getUuid() + "----" + gatt.getServices());
                    bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUID_SWALLE2_NOTIFY);
                    bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                    // The device sends notifications only once its descriptor asks for them.
                    BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(UUID_CLIENT_CONFIG);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        bluetoothGatt.writeDescriptor(descriptor);
                    }
                }
            }
            // The timeout is cancelled and what 1 is sent whatever the discovery status, so what 1
            // does not prove the characteristic was found.
            handler.removeCallbacks(run);
            msg = new Message();
            msg.what = BluetoothClass.STATE_CONNECTED;
            handler.sendMessage(msg);
            super.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        /**
         * 读特征
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] data = characteristic.getValue();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                sb.append(data[i]);
                if (i != data.length - 1) {
                    sb.append(",");
                }
            }
            Log.e("onCharacteristicRead", sb + "");
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        /**
         * 读取byte[]
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            System.out.println("接到数据了");
            byte[] data = characteristic.getValue();
            // receivedData keeps the latest packet, the same array that is sent as obj with what
            // 1001.
            receivedData = data;
            Message msg = Message.obtain();
            msg.obj = data;
            msg.what = 1001;
            handler.sendMessage(msg);
            StringBuffer sb = new StringBuffer();
            if (data.length == 10) {
                for (int i = 0; i < data.length; i++) {
                    sb.append(data[i]);
                    if (i != data.length - 1) {
                        sb.append(",");
                    }
                }
            }

            // A 10-byte packet with byte 2 equal to 2 carries two versions, from bytes 3-5 and
            // 6-8, joined with dots; bytes 1, 2, 3 give "1.2.3". Bytes are signed, so values above
            // 127 print negative.
            if (data.length == 10 && data[2] == InstructClass.CODE_VERSION) {
                if (FeedbackClass.getFeedbackClass().versionible != null) {
                    String v1 = data[3] + "." + data[4] + "." + data[5];
                    String v2 = data[6] + "." + data[7] + "." + data[8];
                    FeedbackClass.getFeedbackClass().versionible.Version(v1, v2);
                }
            }
            // Decoded with the platform default charset; the low-battery notice fires only when
            // the whole packet equals the text below exactly.
            String text = new String(data);
            Log.e("RECEIVE_DATA", sb + "");
            if (text.equals("ABa1a0p6t0d0d30BA")) {
                System.out.println("电量过低！！！");
                if (FeedbackClass.getFeedbackClass().powerible != null)
                    FeedbackClass.getFeedbackClass().powerible.LowBattery();

            }
            super.onCharacteristicChanged(gatt, characteristic);
        }


    }


    /**
     * 连接错误
     */
    Runnable run = new Runnable() {
        // Runs on the handler thread 5000 ms after connection(). It drops the Gatt and sends what
        // 4 with the device as obj, so the receiver knows which device failed.
        @Override
        public void run() {
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
            msg = new Message();
            msg.what = BluetoothClass.STATE_CONNECTION_FAILED;
            msg.obj = bluetoothDevice;
            handler.sendMessage(msg);
            handler.removeCallbacks(run);
        }
    };

    /**
     * 发送Byte[]数据
     */
    public void write(byte[] data) {
        // Writes are dropped without notice until service discovery has found the characteristic,
        // and while no Gatt is open.
        if (bluetoothGattCharacteristic != null && bluetoothGatt != null) {
            bluetoothGattCharacteristic.setValue(data);
            bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
            System.out.println("数据发送了！！！");
        }
    }


    /**
     * 断开连接
     */
    public void disconnect() {
        isConnectionWanted = false;
        handler.removeCallbacks(run);
        // Only disconnects: the Gatt stays open until disconnect1() or the next connection()
        // closes it.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            msg = new Message();
            msg.what = BluetoothClass.STATE_DISCONNECT;
            handler.sendMessage(msg);
        }
    }

    /**
     * Closes and forgets the Gatt without calling disconnect() and leaves isConnectionWanted as it
     * is; sends what 0 like disconnect().
     */
    public void disconnect1() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            msg = new Message();
            msg.what = BluetoothClass.STATE_DISCONNECT;
            handler.sendMessage(msg);
            bluetoothGatt = null;
        }
    }          //断开蓝牙

}
