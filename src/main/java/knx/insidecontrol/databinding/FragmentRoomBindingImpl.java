package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/fragment_room.xml by id; that file has no favourites list, so
 * rvFavDevices is null.
 */
public class FragmentRoomBindingImpl extends FragmentRoomBinding {
  public FragmentRoomBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.rv_devices),
        null,
        root.findViewById(R.id.rv_rooms));
  }
}
