/*
 * Holds the six views of the temperature-control device item as public final fields, among them
 * the down and up temperature images and a status text. The subclass fills them once from the
 * inflated root, and NoVariablesBinding never rebinds them.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of layout/item_device_tempcontrol.xml that the app reads.
 */
public abstract class ItemDeviceTempcontrolBinding extends NoVariablesBinding {
  @NonNull
  public final ConstraintLayout clDeviceNameContainer;

  @NonNull
  public final ImageView ivTempDown;

  @NonNull
  public final ImageView ivTempUp;

  @NonNull
  public final ImageView ivUpdateIcon;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvStatus;

  /**
   * Views arrive by position, so ItemDeviceTempcontrolBindingImpl must pass them in this parameter
   * order.
   */
  protected ItemDeviceTempcontrolBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clDeviceNameContainer, ImageView ivTempDown, ImageView ivTempUp,
      ImageView ivUpdateIcon, TextView tvDeviceName, TextView tvStatus) {
    // Runs first, so the root is tagged with this binding before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeviceNameContainer = clDeviceNameContainer;
    this.ivTempDown = ivTempDown;
    this.ivTempUp = ivTempUp;
    this.ivUpdateIcon = ivUpdateIcon;
    this.tvDeviceName = tvDeviceName;
    this.tvStatus = tvStatus;
  }
}
