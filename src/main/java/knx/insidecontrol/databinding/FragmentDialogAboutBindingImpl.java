/*
 * Looks up the four views under root by id, in the order the superclass constructor declares them;
 * the inferred cast of findViewById throws ClassCastException if an id names a view of another
 * class.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/fragment_dialog_about.xml by id.
 */
public class FragmentDialogAboutBindingImpl extends FragmentDialogAboutBinding {
  public FragmentDialogAboutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.iv_close),
        root.findViewById(R.id.iv_logo),
        root.findViewById(R.id.tv_contact_text),
        root.findViewById(R.id.tv_version));
  }
}
