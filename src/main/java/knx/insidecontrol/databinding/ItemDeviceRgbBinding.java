/*
 * Keeps the views of a colour light row in final fields: name container, colour picker image and
 * its background image, light icon, update icon and name text, all set once by a subclass
 * constructor.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of layout/item_device_rgb.xml that the app reads.
 */
public abstract class ItemDeviceRgbBinding extends NoVariablesBinding {
  @NonNull
  public final ConstraintLayout clDeviceNameContainer;

  @NonNull
  public final ImageView ivColorPicker;

  @NonNull
  public final ImageView ivColorPickerBg;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivUpdateIcon;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Four ImageView parameters run in a row, so the compiler misses a swap of ivColorPicker and
   * ivColorPickerBg; the call order must stay the same as this one.
   */
  protected ItemDeviceRgbBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clDeviceNameContainer, ImageView ivColorPicker, ImageView ivColorPickerBg,
      ImageView ivIcon, ImageView ivUpdateIcon, TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeviceNameContainer = clDeviceNameContainer;
    this.ivColorPicker = ivColorPicker;
    this.ivColorPickerBg = ivColorPickerBg;
    this.ivIcon = ivIcon;
    this.ivUpdateIcon = ivUpdateIcon;
    this.tvDeviceName = tvDeviceName;
  }
}
