package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/fragment_room.xml by id; that file has no favourites list, so
 * rvFavDevices is null. There are no variables, so nothing is ever rebound.
 */
public class FragmentRoomBindingImpl extends FragmentRoomBinding {
  public FragmentRoomBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.rv_devices),
        null,
        root.findViewById(R.id.rv_rooms));
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
