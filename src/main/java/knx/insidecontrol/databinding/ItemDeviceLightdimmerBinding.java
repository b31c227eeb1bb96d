/*
 * Keeps the views of a dimmable light row in final fields: name container, light icon, update
 * icon, a SeekBar for the dimmer and the name text, all assigned once by a subclass constructor.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of layout/item_device_lightdimmer.xml that the app reads.
 */
public abstract class ItemDeviceLightdimmerBinding extends NoVariablesBinding {
  @NonNull
  public final ConstraintLayout clDeviceNameContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivUpdateIcon;

  @NonNull
  public final SeekBar sbDimmer;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * ivIcon and ivUpdateIcon are adjacent ImageView parameters, so swapping them still compiles,
   * while a misplaced SeekBar or TextView would not.
   */
  protected ItemDeviceLightdimmerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clDeviceNameContainer, ImageView ivIcon, ImageView ivUpdateIcon,
      SeekBar sbDimmer, TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeviceNameContainer = clDeviceNameContainer;
    this.ivIcon = ivIcon;
    this.ivUpdateIcon = ivUpdateIcon;
    this.sbDimmer = sbDimmer;
    this.tvDeviceName = tvDeviceName;
  }
}
