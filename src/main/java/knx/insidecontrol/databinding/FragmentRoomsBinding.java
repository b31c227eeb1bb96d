/*
 * Keeps the single room list of the rooms screen in a final field, assigned once by a subclass
 * constructor from the inflated root.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of layout/fragment_rooms.xml that the app reads.
 */
public abstract class FragmentRoomsBinding extends NoVariablesBinding {
  @NonNull
  public final RecyclerView rvRoomList;

  protected FragmentRoomsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvRoomList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvRoomList = rvRoomList;
  }
}
