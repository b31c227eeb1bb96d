/*
 * Finds the background image view under root by its id and hands it to the superclass;
 * findViewById returns null when the id is absent, which leaves the field null.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/background_image.xml by id.
 */
public class BackgroundImageBindingImpl extends BackgroundImageBinding {
  public BackgroundImageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.iv_background_image));
  }
}
