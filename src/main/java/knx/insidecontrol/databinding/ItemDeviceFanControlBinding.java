/*
 * Keeps the views of a fan control row in final fields: name container, left and right fan images,
 * update icon, a BubbleSeekBar slider, the name text and a plain filler view, all set once by a
 * subclass constructor.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xw.repo.BubbleSeekBar;

/**
 * Views of layout/item_device_fan_control.xml that the app reads.
 */
public abstract class ItemDeviceFanControlBinding extends NoVariablesBinding {
  @NonNull
  public final ConstraintLayout clDeviceNameContainer;

  @NonNull
  public final ImageView ivFanLeft;

  @NonNull
  public final ImageView ivFanRight;

  @NonNull
  public final ImageView ivUpdateIcon;

  @NonNull
  public final BubbleSeekBar slider;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final View vFiller;

  /**
   * Three ImageView parameters sit side by side, so the subclass call must keep exactly this
   * order; a swap compiles but wires the wrong icons.
   */
  protected ItemDeviceFanControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clDeviceNameContainer, ImageView ivFanLeft, ImageView ivFanRight,
      ImageView ivUpdateIcon, BubbleSeekBar slider, TextView tvDeviceName, View vFiller) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeviceNameContainer = clDeviceNameContainer;
    this.ivFanLeft = ivFanLeft;
    this.ivFanRight = ivFanRight;
    this.ivUpdateIcon = ivUpdateIcon;
    this.slider = slider;
    this.tvDeviceName = tvDeviceName;
    this.vFiller = vFiller;
  }
}
