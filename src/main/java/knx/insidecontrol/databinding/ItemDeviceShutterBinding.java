/*
 * Keeps the views of a shutter row in final fields: name container, down, stop and up images,
 * update icon, two SeekBars for height and position, and the name text, all set once by a subclass
 * constructor.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of layout/item_device_shutter.xml that the app reads.
 */
public abstract class ItemDeviceShutterBinding extends NoVariablesBinding {
  @NonNull
  public final ConstraintLayout clDeviceNameContainer;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivStop;

  @NonNull
  public final ImageView ivUp;

  @NonNull
  public final ImageView ivUpdateIcon;

  @NonNull
  public final SeekBar sbHeightAdjust;

  @NonNull
  public final SeekBar sbPositionAdjust;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Two runs of same-typed parameters, four ImageViews and then two SeekBars, mean a misordered
   * call still compiles but binds views wrongly, such as the height seek bar in place of the
   * position one.
   */
  protected ItemDeviceShutterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clDeviceNameContainer, ImageView ivDown, ImageView ivStop, ImageView ivUp,
      ImageView ivUpdateIcon, SeekBar sbHeightAdjust, SeekBar sbPositionAdjust,
      TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeviceNameContainer = clDeviceNameContainer;
    this.ivDown = ivDown;
    this.ivStop = ivStop;
    this.ivUp = ivUp;
    this.ivUpdateIcon = ivUpdateIcon;
    this.sbHeightAdjust = sbHeightAdjust;
    this.sbPositionAdjust = sbPositionAdjust;
    this.tvDeviceName = tvDeviceName;
  }
}
