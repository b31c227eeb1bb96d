/*
 * Keeps the views of a display-value device row in final fields: the name container, the update
 * icon, and the name and status text views, all set once through the constructor.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of layout/item_device_displayvalue.xml that the app reads.
 */
public abstract class ItemDeviceDisplayvalueBinding extends NoVariablesBinding {
  @NonNull
  public final ConstraintLayout clDeviceNameContainer;

  @NonNull
  public final ImageView ivUpdateIcon;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvStatus;

  /**
   * tvDeviceName and tvStatus are both TextView, so swapping them in a call still compiles but
   * shows each text in the other view.
   */
  protected ItemDeviceDisplayvalueBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clDeviceNameContainer, ImageView ivUpdateIcon,
      TextView tvDeviceName, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeviceNameContainer = clDeviceNameContainer;
    this.ivUpdateIcon = ivUpdateIcon;
    this.tvDeviceName = tvDeviceName;
    this.tvStatus = tvStatus;
  }
}
