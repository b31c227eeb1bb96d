/*
 * Keeps the three lists of the room screen; each variant binding looks up rvDevices and rvRooms,
 * while only some variants supply rvFavDevices.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of layout/fragment_room.xml that the app reads.
 */
public abstract class FragmentRoomBinding extends NoVariablesBinding {
  @NonNull
  public final RecyclerView rvDevices;

  /**
   * Check for null before use: the plain, small and normal room bindings pass null here, and only
   * the large and xlarge ones look it up.
   */
  @Nullable
  public final RecyclerView rvFavDevices;

  @NonNull
  public final RecyclerView rvRooms;

  protected FragmentRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvDevices, RecyclerView rvFavDevices, RecyclerView rvRooms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvDevices = rvDevices;
    this.rvFavDevices = rvFavDevices;
    this.rvRooms = rvRooms;
  }
}
