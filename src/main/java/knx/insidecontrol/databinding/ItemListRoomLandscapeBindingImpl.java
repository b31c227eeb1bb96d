/*
 * Finds the icon and name views of the landscape room item by id; the Large, Normal, Small and
 * Xlarge subclasses reuse this constructor unchanged.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/item_list_room_landscape.xml by id.
 */
public class ItemListRoomLandscapeBindingImpl extends ItemListRoomLandscapeBinding {
  public ItemListRoomLandscapeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Zero local fields, because the layout declares no variables.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.icon_tv),
        root.findViewById(R.id.text_tv_name));
  }
}
