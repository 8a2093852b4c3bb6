/*
 * ButterKnife binding for a discovered-device row. The constructor looks up the icon, title, hint
 * and checkbox by id inside the row view and stores them in the holder's fields;
 * findRequiredViewAsType fails when a view is missing or has another type. unbind clears those
 * fields and may be called only once per binding.
 */
package com.org.tomlight.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.org.tomlight.R;

public class DiscoverLightActivity$LightAdapterViewHolder_ViewBinding implements Unbinder {
    private DiscoverLightActivity.LightAdapterViewHolder target;

    public DiscoverLightActivity$LightAdapterViewHolder_ViewBinding(DiscoverLightActivity.LightAdapterViewHolder target, View source) {
        this.target = target;
        target.light_item_icon = Utils.findRequiredViewAsType(source, R.id.light_item_icon, "field 'light_item_icon'", ImageView.class);
        target.light_item_title = Utils.findRequiredViewAsType(source, R.id.light_item_title, "field 'light_item_title'", TextView.class);
        target.light_item_hint = Utils.findRequiredViewAsType(source, R.id.light_item_hint, "field 'light_item_hint'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        DiscoverLightActivity.LightAdapterViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.light_item_icon = null;
        target.light_item_title = null;
        target.light_item_hint = null;
        target.checkBox = null;
    }
}
