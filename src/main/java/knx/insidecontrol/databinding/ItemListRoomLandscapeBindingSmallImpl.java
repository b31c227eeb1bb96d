package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * For a layout-small/item_list_room_landscape.xml; none exists yet, so it binds as the plain layout
 * does.
 */
public class ItemListRoomLandscapeBindingSmallImpl extends ItemListRoomLandscapeBindingImpl {
  public ItemListRoomLandscapeBindingSmallImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root);
  }
}
