package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * For a layout-large/item_list_room_landscape.xml; none exists yet, so it binds as the plain layout
 * does.
 */
public class ItemListRoomLandscapeBindingLargeImpl extends ItemListRoomLandscapeBindingImpl {
  public ItemListRoomLandscapeBindingLargeImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root);
  }
}
