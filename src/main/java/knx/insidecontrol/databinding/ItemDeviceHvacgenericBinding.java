/*
 * Keeps the views of a generic mode row in final fields: name container, five mode images for
 * auto, cool, dry, fan and heat, the update icon and the name text, all set once by a subclass
 * constructor.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of layout/item_device_hvacgeneric.xml that the app reads.
 */
public abstract class ItemDeviceHvacgenericBinding extends NoVariablesBinding {
  @NonNull
  public final ConstraintLayout clDeviceNameContainer;

  @NonNull
  public final ImageView ivAuto;

  @NonNull
  public final ImageView ivCool;

  @NonNull
  public final ImageView ivDry;

  @NonNull
  public final ImageView ivFan;

  @NonNull
  public final ImageView ivHeat;

  @NonNull
  public final ImageView ivUpdateIcon;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Six ImageView parameters follow the container, so only matching names catch a misordered call;
   * swapping ivFan and ivHeat, for example, would show each mode on the other image.
   */
  protected ItemDeviceHvacgenericBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clDeviceNameContainer, ImageView ivAuto, ImageView ivCool, ImageView ivDry,
      ImageView ivFan, ImageView ivHeat, ImageView ivUpdateIcon, TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeviceNameContainer = clDeviceNameContainer;
    this.ivAuto = ivAuto;
    this.ivCool = ivCool;
    this.ivDry = ivDry;
    this.ivFan = ivFan;
    this.ivHeat = ivHeat;
    this.ivUpdateIcon = ivUpdateIcon;
    this.tvDeviceName = tvDeviceName;
  }
}
