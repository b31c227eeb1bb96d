/*
 * Assigns a DemoInitFragment's four view fields from the given root view by resource id, and sets
 * them back to null on unbind. There is only the two-argument constructor, so the caller must pass
 * the fragment's inflated view.
 */
package knx.insidecontrol.view.demo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import knx.insidecontrol.R;

public class DemoInitFragment_ViewBinding implements Unbinder {
    private DemoInitFragment target;

    @UiThread
    public DemoInitFragment_ViewBinding(DemoInitFragment target, View source) {
        this.target = target;

        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.logo_house, "field 'ivLogo'", ImageView.class);
        target.tvDemoText = Utils.findRequiredViewAsType(source, R.id.demo_text, "field 'tvDemoText'", TextView.class);
        target.btnDemo = Utils.findRequiredViewAsType(source, R.id.demo_button, "field 'btnDemo'", TextView.class);
        target.clBackground = Utils.findRequiredViewAsType(source, R.id.cl_background, "field 'clBackground'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DemoInitFragment target = this.target;
        // Unbinding twice throws. The target reference is cleared before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivLogo = null;
        target.tvDemoText = null;
        target.btnDemo = null;
        target.clBackground = null;
    }
}
