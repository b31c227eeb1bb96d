/*
 * Finds the five row views under root by id; sb_dimmer must name a SeekBar or a subclass, because
 * the inferred cast of findViewById throws ClassCastException for any other class.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/item_device_lightdimmer.xml by id.
 */
public class ItemDeviceLightdimmerBindingImpl extends ItemDeviceLightdimmerBinding {
  public ItemDeviceLightdimmerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.cl_device_name_container),
        root.findViewById(R.id.iv_icon),
        root.findViewById(R.id.iv_update_icon),
        root.findViewById(R.id.sb_dimmer),
        root.findViewById(R.id.tv_device_name));
  }
}
