package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import knx.insidecontrol.R;

/**
 * Finds the views of layout/activity_main.xml by id; each include is bound by the binding its root
 * tag names.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {
  public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        DataBindingUtil.bind(root.findViewById(R.id.include_appbar), bindingComponent),
        DataBindingUtil.bind(root.findViewById(R.id.include_background_image), bindingComponent));
  }
}
