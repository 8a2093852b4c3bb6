/*
 * Connects LightControlActivity's annotated fields and click handlers to views in its layout and
 * releases them on unbind. The constructor looks up each required view and assigns the four widget
 * fields on the target. It also installs a DebouncingOnClickListener on four clickable views, each
 * forwarding to the matching handler. It keeps those four views in fields so that unbind can
 * detach their listeners.
 */
package com.org.tomlight.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.tomlight.R;
import com.org.tomlight.weiget.colorpicker.RBQLSLHSBColorPickerView;

public class LightControlActivity_ViewBinding implements Unbinder {
  private LightControlActivity target;

  private View view7f0800cf;

  private View view7f080101;

  private View view7f080052;

  private View view7f080053;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public LightControlActivity_ViewBinding(LightControlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LightControlActivity_ViewBinding(final LightControlActivity target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the id is missing from the layout or the view is not of the given
    // class; the description string names the field in that error.
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.deviceNameTextView, "field 'deviceNameTextView'", TextView.class);
    target.pickerColorView = Utils.findRequiredViewAsType(source, R.id.colorPickerView, "field 'pickerColorView'", RBQLSLHSBColorPickerView.class);
    target.seekBarBrightness = Utils.findRequiredViewAsType(source, R.id.slider_brightness, "field 'seekBarBrightness'", SeekBar.class);
    target.seekBarTemperature = Utils.findRequiredViewAsType(source, R.id.slider_temp_color, "field 'seekBarTemperature'", SeekBar.class);
    // The same local is reused for each click target, so each view is saved in its own field
    // before the next lookup.
    view = Utils.findRequiredView(source, R.id.left_menu_Layout, "method 'onLeftMenuLayoutClick'");
    view7f0800cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftMenuLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nightLamp, "method 'onNightLampClick'");
    view7f080101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNightLampClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auxiliaryLampOff, "method 'onAuxiliaryLampOffClick'");
    view7f080052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuxiliaryLampOffClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auxiliaryLampOn, "method 'onAuxiliaryLampOnClick'");
    view7f080053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuxiliaryLampOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LightControlActivity target = this.target;
    // A second unbind call fails here because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceNameTextView = null;
    target.pickerColorView = null;
    target.seekBarBrightness = null;
    target.seekBarTemperature = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    view7f0800cf.setOnClickListener(null);
    view7f0800cf = null;
    view7f080101.setOnClickListener(null);
    view7f080101 = null;
    view7f080052.setOnClickListener(null);
    view7f080052 = null;
    view7f080053.setOnClickListener(null);
    view7f080053 = null;
  }
}
