/*
 * Keeps the views of a heat and cool device row in final fields, the two mode images among them,
 * all set once by a subclass constructor.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of layout/item_device_hotcold.xml that the app reads.
 */
public abstract class ItemDeviceHotcoldBinding extends NoVariablesBinding {
  @NonNull
  public final ConstraintLayout clDeviceNameContainer;

  @NonNull
  public final ImageView ivCool;

  @NonNull
  public final ImageView ivHeat;

  @NonNull
  public final ImageView ivUpdateIcon;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * ivCool, ivHeat and ivUpdateIcon are adjacent ImageView parameters, so an argument swap
   * compiles yet binds the wrong image to each field.
   */
  protected ItemDeviceHotcoldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clDeviceNameContainer, ImageView ivCool, ImageView ivHeat,
      ImageView ivUpdateIcon, TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeviceNameContainer = clDeviceNameContainer;
    this.ivCool = ivCool;
    this.ivHeat = ivHeat;
    this.ivUpdateIcon = ivUpdateIcon;
    this.tvDeviceName = tvDeviceName;
  }
}
