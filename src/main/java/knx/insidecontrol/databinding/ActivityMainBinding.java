/*
 * Abstract holder for the two included sub-bindings of the main activity layout; a subclass
 * constructor looks them up and passes them in, and the final fields never change after that.
 */
package knx.insidecontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Views of layout/activity_main.xml that the app reads.
 */
public abstract class ActivityMainBinding extends NoVariablesBinding {
  @NonNull
  public final AppbarMainBinding includeAppbar;

  @NonNull
  public final BackgroundImageBinding includeBackgroundImage;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarMainBinding includeAppbar, BackgroundImageBinding includeBackgroundImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeAppbar = includeAppbar;
    this.includeBackgroundImage = includeBackgroundImage;
  }
}
