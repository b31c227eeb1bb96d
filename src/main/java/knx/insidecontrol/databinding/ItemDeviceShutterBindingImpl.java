/*
 * Looks up the eight views of the inflated shutter item layout by id and passes them to
 * ItemDeviceShutterBinding, with no observable local fields.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/item_device_shutter.xml by id.
 */
public class ItemDeviceShutterBindingImpl extends ItemDeviceShutterBinding {
  /**
   * root must be the inflated item_device_shutter layout; findViewById gives null for any id that
   * is missing from it.
   */
  public ItemDeviceShutterBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The views are passed by position, so changing the order of these lookups would hand a view
    // to the wrong parameter.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.cl_device_name_container),
        root.findViewById(R.id.iv_down),
        root.findViewById(R.id.iv_stop),
        root.findViewById(R.id.iv_up),
        root.findViewById(R.id.iv_update_icon),
        root.findViewById(R.id.sb_height_adjust),
        root.findViewById(R.id.sb_position_adjust),
        root.findViewById(R.id.tv_device_name));
  }
}
