/*
 * Binds the settings layout root without reading any of its views.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Finds the views of layout/settings_activity.xml by id.
 */
public class SettingsActivityBindingImpl extends SettingsActivityBinding {
  public SettingsActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Passes no views and no local fields, so the base constructor only tags the root.
    super(bindingComponent, root, 0);
  }
}
