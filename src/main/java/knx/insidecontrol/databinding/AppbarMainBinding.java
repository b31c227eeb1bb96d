/*
 * Keeps the toolbar and the network-connection text view of the app bar layout as final fields,
 * filled once by a subclass constructor that finds them in the inflated root.
 */
package knx.insidecontrol.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

/**
 * Views of layout/appbar_main.xml that the app reads.
 */
public abstract class AppbarMainBinding extends NoVariablesBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNetworkConnection;

  protected AppbarMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar, TextView tvNetworkConnection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvNetworkConnection = tvNetworkConnection;
  }
}
