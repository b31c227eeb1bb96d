package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * For a layout-xlarge/fragment_room.xml; none exists yet, so it binds as the plain layout does.
 */
public class FragmentRoomBindingXlargeImpl extends FragmentRoomBindingImpl {
  public FragmentRoomBindingXlargeImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root);
  }
}
