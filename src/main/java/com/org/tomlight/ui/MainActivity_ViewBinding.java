/*
 * Wires MainActivity's views. It finds the required list and button under a root view, assigns the
 * list field, and routes button clicks to onDiscoverLightButtonClick through a debouncing
 * listener. unbind undoes all of this and may be called only once.
 */
package com.org.tomlight.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.tomlight.R;

/**
 * Binds the lamp list and the button that opens the discover screen.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;
    private View viewDiscoverLightButton;

    public MainActivity_ViewBinding(MainActivity target) {
        // With no root given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        // Throws, naming the field, if the view is absent or not a RecyclerView.
        target.deviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.deviceRecyclerView, "field 'deviceRecyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.discoverLightButton, "method 'onDiscoverLightButtonClick'");
        this.viewDiscoverLightButton = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDiscoverLightButtonClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, since the first cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.deviceRecyclerView = null;
        // Removing the listener stops the button from still reaching the activity.
        this.viewDiscoverLightButton.setOnClickListener(null);
        this.viewDiscoverLightButton = null;
    }
}
