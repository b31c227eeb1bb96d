/*
 * Binds the xlarge room layout just as the large binding does, looking up all three lists by id,
 * rv_fav_devices included, so the favourites list is non-null whenever the layout has it.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout-xlarge/fragment_room.xml by id, the favourites list included.
 */
public class FragmentRoomBindingXlargeImpl extends FragmentRoomBinding {
  public FragmentRoomBindingXlargeImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.rv_devices),
        root.findViewById(R.id.rv_fav_devices),
        root.findViewById(R.id.rv_rooms));
  }
}
