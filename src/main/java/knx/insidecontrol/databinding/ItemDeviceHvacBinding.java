/*
 * Keeps the views of a device row with four mode images, for comfort, night, protection and
 * standby, together with the name container, update icon and name text, all final and assigned
 * once.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of layout/item_device_hvac.xml that the app reads.
 */
public abstract class ItemDeviceHvacBinding extends NoVariablesBinding {
  @NonNull
  public final ConstraintLayout clDeviceNameContainer;

  @NonNull
  public final ImageView ivComfort;

  @NonNull
  public final ImageView ivNight;

  @NonNull
  public final ImageView ivProtection;

  @NonNull
  public final ImageView ivStandby;

  @NonNull
  public final ImageView ivUpdateIcon;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Five ImageView parameters in a row mean the compiler cannot catch a misordered call; each
   * argument must match its field name, such as ivNight for R.id.iv_night.
   */
  protected ItemDeviceHvacBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clDeviceNameContainer, ImageView ivComfort, ImageView ivNight,
      ImageView ivProtection, ImageView ivStandby, ImageView ivUpdateIcon, TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeviceNameContainer = clDeviceNameContainer;
    this.ivComfort = ivComfort;
    this.ivNight = ivNight;
    this.ivProtection = ivProtection;
    this.ivStandby = ivStandby;
    this.ivUpdateIcon = ivUpdateIcon;
    this.tvDeviceName = tvDeviceName;
  }
}
