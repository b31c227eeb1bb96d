/*
 * Finds the room list under root by id; the large, normal, small and xlarge rooms bindings extend
 * this class and reuse this lookup unchanged.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/fragment_rooms.xml by id.
 */
public class FragmentRoomsBindingImpl extends FragmentRoomsBinding {
  public FragmentRoomsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.rv_room_list));
  }
}
