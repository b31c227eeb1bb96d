package knx.insidecontrol.databinding;

import android.view.View;


/**
 * Only the mapper names this binding; the app reads no view of layout/settings_activity.xml.
 */
public abstract class SettingsActivityBinding extends NoVariablesBinding {
  protected SettingsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
