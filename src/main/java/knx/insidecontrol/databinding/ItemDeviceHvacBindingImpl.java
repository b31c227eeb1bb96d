/*
 * Finds the seven row views under root by id, in the superclass parameter order, and passes 0 as
 * the local field count; an id missing from the layout leaves its field null.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/item_device_hvac.xml by id.
 */
public class ItemDeviceHvacBindingImpl extends ItemDeviceHvacBinding {
  public ItemDeviceHvacBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.cl_device_name_container),
        root.findViewById(R.id.iv_comfort),
        root.findViewById(R.id.iv_night),
        root.findViewById(R.id.iv_protection),
        root.findViewById(R.id.iv_standby),
        root.findViewById(R.id.iv_update_icon),
        root.findViewById(R.id.tv_device_name));
  }
}
