package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * For a layout-w900dp/activity_main.xml; none exists yet, so it binds as the plain layout does.
 */
public class ActivityMainBindingW900dpImpl extends ActivityMainBindingImpl {
  public ActivityMainBindingW900dpImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root);
  }
}
