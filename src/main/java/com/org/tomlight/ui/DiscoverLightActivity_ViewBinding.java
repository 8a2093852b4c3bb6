/*
 * ButterKnife binding for the discover screen. The constructor finds the device list and the two
 * menu views, stores the list in the activity and wires each menu view's click to its activity
 * method. The one-argument form searches the window's decor view. unbind clears the list field,
 * removes both click listeners and drops the stored views, and works only once per binding.
 */
package com.org.tomlight.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.tomlight.R;

public class DiscoverLightActivity_ViewBinding implements Unbinder {
    private DiscoverLightActivity target;
    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    private View view2131230927;
    private View view2131230866;

    public DiscoverLightActivity_ViewBinding(DiscoverLightActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DiscoverLightActivity_ViewBinding(final DiscoverLightActivity target, View source) {
        this.target = target;
        target.lightRecyclerView = Utils.findRequiredViewAsType(source, R.id.lightRecyclerView, "field 'lightRecyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.left_menu_Layout, "method 'onLeftMenuLayoutClick'");
        this.view2131230927 = view;
        // DebouncingOnClickListener collapses rapid repeated clicks, so one quick double tap does
        // not start two send threads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLeftMenuLayoutClick(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.discover_light_menu_layout, "method 'onDiscoverLightMenuLayoutClick'");
        this.view2131230866 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDiscoverLightMenuLayoutClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DiscoverLightActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.lightRecyclerView = null;
        this.view2131230927.setOnClickListener(null);
        this.view2131230927 = null;
        this.view2131230866.setOnClickListener(null);
        this.view2131230866 = null;
    }
}
