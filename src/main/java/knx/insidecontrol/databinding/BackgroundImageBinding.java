/*
 * Keeps the single background image view of its layout in a final field, assigned once when a
 * subclass constructor passes it in.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Views of layout/background_image.xml that the app reads.
 */
public abstract class BackgroundImageBinding extends NoVariablesBinding {
  @NonNull
  public final ImageView ivBackgroundImage;

  protected BackgroundImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBackgroundImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBackgroundImage = ivBackgroundImage;
  }
}
