/*
 * Looks up the eight row views under root by id, in constructor order; each lookup searches only
 * this root, so ids that other device rows also use, such as iv_cool, do not clash.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/item_device_hvacgeneric.xml by id.
 */
public class ItemDeviceHvacgenericBindingImpl extends ItemDeviceHvacgenericBinding {
  public ItemDeviceHvacgenericBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.cl_device_name_container),
        root.findViewById(R.id.iv_auto),
        root.findViewById(R.id.iv_cool),
        root.findViewById(R.id.iv_dry),
        root.findViewById(R.id.iv_fan),
        root.findViewById(R.id.iv_heat),
        root.findViewById(R.id.iv_update_icon),
        root.findViewById(R.id.tv_device_name));
  }
}
