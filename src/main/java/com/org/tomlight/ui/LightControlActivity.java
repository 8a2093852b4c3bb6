/*
 * Sends lighting commands for one device by encoding each user action into a UUID with
 * CommandUUIDUtils.createUUID and handing it to BleManager's advertiser. onCreate reads the Device
 * from the launching intent's "device" extra, then wires the color picker listener and one shared
 * listener onto both sliders, while the click handlers are attached through the view binding.
 * Every handler returns early while device is null, so a launch without that extra leaves the
 * screen inert. Each command carries the device id, the MAC, a group value chosen from the MAC, an
 * opcode and up to three parameters.
 */
package com.org.tomlight.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.tomlight.R;
import com.org.tomlight.ble.BleManager;
import com.org.tomlight.ble.CommandUUIDUtils;
import com.org.tomlight.ble.Opcode;
import com.org.tomlight.mode.Device;
import com.org.tomlight.utils.RBQLog;
import com.org.tomlight.weiget.colorpicker.RBQLSLHSBColorPickerView;

import java.util.UUID;

public class LightControlActivity extends AppCompatActivity {
    @BindView(R.id.deviceNameTextView)
    TextView deviceNameTextView;
    @BindView(R.id.colorPickerView)
    RBQLSLHSBColorPickerView pickerColorView;
    @BindView(R.id.slider_brightness)
    SeekBar seekBarBrightness;
    @BindView(R.id.slider_temp_color)
    SeekBar seekBarTemperature;
    /**
     * Only closes the screen; no command is sent.
     */
    @OnClick(R.id.left_menu_Layout)
    public void onLeftMenuLayoutClick(View view) {
      finish();
    }

    /**
     * Sends OpcodeNightLamp with all three parameters zero.
     */
    @OnClick(R.id.nightLamp)
    public void onNightLampClick(View view) {
        if (device == null) {
            return;
        }
        int deviceid = device.getDeviceId();
        String mac =  device.getDeviceMac();
        // The all-zero MAC addresses every lamp (group 0xFFFF)
        UUID uuid = CommandUUIDUtils.createUUID(deviceid, mac.equals("000000000000")?65535:0, mac, Opcode.OpcodeNightLamp, 0, 0, 0);
        BleManager.share().startAdvertiser(uuid);
    }

    /**
     * Off and on share OpcodeAuxiliaryLamp and differ only in the first parameter, 0 here and 1 in
     * onAuxiliaryLampOnClick.
     */
    @OnClick(R.id.auxiliaryLampOff)
    public void onAuxiliaryLampOffClick(View view) {
        if (device == null) {
            return;
        }
        int deviceid = device.getDeviceId();
        String mac =  device.getDeviceMac();
        UUID uuid = CommandUUIDUtils.createUUID(deviceid, mac.equals("000000000000")?65535:0, mac, Opcode.OpcodeAuxiliaryLamp, 0, 0, 0);
        BleManager.share().startAdvertiser(uuid);
    }

    @OnClick(R.id.auxiliaryLampOn)
    public void onAuxiliaryLampOnClick(View view) {
        if (device == null) {
            return;
        }
        int deviceid = device.getDeviceId();
        String mac =  device.getDeviceMac();
        UUID uuid = CommandUUIDUtils.createUUID(deviceid, mac.equals("000000000000")?65535:0, mac, Opcode.OpcodeAuxiliaryLamp, 1, 0, 0);
        BleManager.share().startAdvertiser(uuid);
    }

    /**
     * Minimum gap in milliseconds between slider-driven advertisements while dragging.
     */
    private static final long IntervalTime = 300L;
    /**
     * Lowest brightness ever sent, so a slider at 0 is sent as 1.
     */
    private static final int minValue = 1;
    /**
     * Time of the last throttled send; because it starts at 0, the first progress change always
     * passes the throttle check.
     */
    private long lastTime = 0;
    RBQLSLHSBColorPickerView.RBQLSLHSBColorPickerViewListener colorPickerListener = new RBQLSLHSBColorPickerView.RBQLSLHSBColorPickerViewListener() {

        @Override
        public void onColorChange(int red, int green, int blue) {
            if (device == null) {
                return;
            }
            RBQLog.i("R:"+red+",G:"+green+",B:"+blue);
            int deviceid = device.getDeviceId();
            String mac =  device.getDeviceMac();
            UUID uuid = CommandUUIDUtils.createUUID(deviceid, mac.equals("000000000000")?65535:0, mac, Opcode.OpcodeRGB, red, green, blue);
            BleManager.share().startAdvertiser(uuid);
        }

        @Override
        public void onPowerClick(boolean isOn) {
            if (device == null) {
                return;
            }
            int deviceid = device.getDeviceId();
            String mac =  device.getDeviceMac();
            UUID uuid = CommandUUIDUtils.createUUID(deviceid, mac.equals("000000000000")?65535:0, mac, Opcode.OpcodeOnOff, isOn?0x01:0x00, 0x00, 0x00);
            BleManager.share().startAdvertiser(uuid);
        }
    };
    /**
     * Shared by both sliders, so whichever bar moves, the command is built from both bars' current
     * progress, with brightness as the first parameter and color temperature as the second.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (device == null) {
                return;
            }
            // Throttle advertising while the slider is being dragged
            long time = System.currentTimeMillis();
            // Example: after a send at 1000 ms sets lastTime to 1000, a change at 1200 ms is
            // dropped (gap 200 < 300) and one at 1350 ms is sent (gap 350).
            if (time - lastTime >= IntervalTime) {
                lastTime = time;
                int brightness = seekBarBrightness.getProgress();
                if (brightness<minValue) {
                    brightness = minValue;
                }
                int tempColor = seekBarTemperature.getProgress();
                int deviceid = device.getDeviceId();
                String mac =  device.getDeviceMac();
                UUID uuid = CommandUUIDUtils.createUUID(deviceid, mac.equals("000000000000")?65535:0, mac, Opcode.OpcodeCW, brightness, tempColor, 0);
                BleManager.share().startAdvertiser(uuid);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Sends without the throttle check when the finger lifts, so the final position reaches
        // the lamp even if the last progress change fell inside the throttle window.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (device == null) {
                return;
            }
            int brightness = seekBarBrightness.getProgress();
            if (brightness<minValue) {
                brightness = minValue;
            }
            int tempColor = seekBarTemperature.getProgress();
            int deviceid = device.getDeviceId();
            String mac =  device.getDeviceMac();
            UUID uuid = CommandUUIDUtils.createUUID(deviceid, mac.equals("000000000000")?65535:0, mac, Opcode.OpcodeCW, brightness, tempColor, 0);
            BleManager.share().startAdvertiser(uuid);
        }
    };
    /**
     * Null until onCreate reads the intent extra, and stays null if the extra is absent.
     */
    private Device device;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_control);
        // Must run after setContentView because binding looks up views in the inflated layout, and
        // before the listener calls below, which use the bound fields.
        ButterKnife.bind(this);
        device = getIntent().getParcelableExtra("device");
        if (device != null) {
            RBQLog.i("要控制的灯的mac:" + device.getDeviceMac());
            String name = device.getDeviceName();
            if (!TextUtils.isEmpty(name)) {
                deviceNameTextView.setText(name);
            }
        }
        pickerColorView.setmListener(colorPickerListener);
        seekBarBrightness.setOnSeekBarChangeListener(seekBarChangeListener);
        seekBarTemperature.setOnSeekBarChangeListener(seekBarChangeListener);
    }
}
