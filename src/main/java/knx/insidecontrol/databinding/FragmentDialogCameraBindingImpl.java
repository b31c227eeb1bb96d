/*
 * Finds the three camera dialog views under root by id and passes them to the superclass with 0 as
 * the local field count; an absent id leaves its field null.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/fragment_dialog_camera.xml by id.
 */
public class FragmentDialogCameraBindingImpl extends FragmentDialogCameraBinding {
  public FragmentDialogCameraBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.iv_close),
        root.findViewById(R.id.sv_camera_player),
        root.findViewById(R.id.wv_camera_view));
  }
}
