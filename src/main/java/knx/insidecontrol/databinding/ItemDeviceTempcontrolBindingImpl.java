/*
 * Looks up the six views of the inflated temperature-control item by id and passes them to
 * ItemDeviceTempcontrolBinding in its parameter order.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/item_device_tempcontrol.xml by id.
 */
public class ItemDeviceTempcontrolBindingImpl extends ItemDeviceTempcontrolBinding {
  public ItemDeviceTempcontrolBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // iv_temp_down comes before iv_temp_up to match ivTempDown and then ivTempUp in the parent, so
    // swapping these two lookups would wire the images backwards.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.cl_device_name_container),
        root.findViewById(R.id.iv_temp_down),
        root.findViewById(R.id.iv_temp_up),
        root.findViewById(R.id.iv_update_icon),
        root.findViewById(R.id.tv_device_name),
        root.findViewById(R.id.tv_status));
  }
}
