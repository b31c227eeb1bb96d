package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * For a layout-large/fragment_rooms.xml; none exists yet, so it binds as the plain layout does.
 */
public class FragmentRoomsBindingLargeImpl extends FragmentRoomsBindingImpl {
  public FragmentRoomsBindingLargeImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root);
  }
}
