/*
 * Looks up each view under root by id and passes 0 as the local field count; the @NonNull fields
 * hold only if the layout has each id, since findViewById otherwise returns null.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/appbar_main.xml by id.
 */
public class AppbarMainBindingImpl extends AppbarMainBinding {
  public AppbarMainBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.toolbar),
        root.findViewById(R.id.tv_network_connection));
  }
}
