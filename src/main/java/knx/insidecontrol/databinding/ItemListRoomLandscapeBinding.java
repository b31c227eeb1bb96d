/*
 * Holds the icon and name views of the landscape room list item. It has the same shape as
 * ItemListRoomBinding but is a separate type, filled by ItemListRoomLandscapeBindingImpl and its
 * size subclasses.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Views of layout/item_list_room_landscape.xml that the app reads.
 */
public abstract class ItemListRoomLandscapeBinding extends NoVariablesBinding {
  @NonNull
  public final ImageView iconTv;

  @NonNull
  public final TextView textTvName;

  /**
   * Icon view first, then name text, the same order in which the subclass passes them.
   */
  protected ItemListRoomLandscapeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconTv, TextView textTvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconTv = iconTv;
    this.textTvName = textTvName;
  }
}
