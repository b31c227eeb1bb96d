/*
 * Keeps the about dialog's close and logo images and its contact and version text views in final
 * fields, set once by a subclass constructor.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Views of layout/fragment_dialog_about.xml that the app reads.
 */
public abstract class FragmentDialogAboutBinding extends NoVariablesBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvContactText;

  @NonNull
  public final TextView tvVersion;

  /**
   * ivClose and ivLogo share a type, as do the two text views, so swapping same-typed arguments
   * still compiles but binds the wrong views.
   */
  protected FragmentDialogAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ImageView ivLogo, TextView tvContactText, TextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivLogo = ivLogo;
    this.tvContactText = tvContactText;
    this.tvVersion = tvVersion;
  }
}
