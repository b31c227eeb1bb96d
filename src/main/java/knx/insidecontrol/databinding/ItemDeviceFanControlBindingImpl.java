/*
 * Finds the seven fan row views under root by id, in constructor order; the slider id must name a
 * BubbleSeekBar or a subclass, since the inferred cast of findViewById throws ClassCastException
 * for any other view class.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/item_device_fan_control.xml by id.
 */
public class ItemDeviceFanControlBindingImpl extends ItemDeviceFanControlBinding {
  public ItemDeviceFanControlBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.cl_device_name_container),
        root.findViewById(R.id.iv_fan_left),
        root.findViewById(R.id.iv_fan_right),
        root.findViewById(R.id.iv_update_icon),
        root.findViewById(R.id.slider),
        root.findViewById(R.id.tv_device_name),
        root.findViewById(R.id.v_filler));
  }
}
