/*
 * Turns an Android layout resource id plus a root view into the matching data-binding object for
 * one of this app's twenty layouts, and turns a tag string back into a layout id. getDataBinder
 * first maps the large R.layout id to a small local number through INTERNAL_LAYOUT_ID_LOOKUP. It
 * then compares the root view's tag against fixed strings to choose among folder-qualified
 * variants such as layout-large or layout-w900dp. getLayoutId reads the separate
 * InnerLayoutIdLookup table in the opposite direction, and convertBrIdToString reads
 * InnerBrLookup. All tables are filled in static initializers and only read afterwards, so calls
 * need no particular order.
 */
package knx.insidecontrol;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import knx.insidecontrol.databinding.ActivityMainBindingImpl;
import knx.insidecontrol.databinding.ActivityMainBindingW900dpImpl;
import knx.insidecontrol.databinding.AppbarMainBindingImpl;
import knx.insidecontrol.databinding.BackgroundImageBindingImpl;
import knx.insidecontrol.databinding.FragmentDialogAboutBindingImpl;
import knx.insidecontrol.databinding.FragmentDialogCameraBindingImpl;
import knx.insidecontrol.databinding.FragmentRoomBindingImpl;
import knx.insidecontrol.databinding.FragmentRoomBindingLargeImpl;
import knx.insidecontrol.databinding.FragmentRoomBindingNormalImpl;
import knx.insidecontrol.databinding.FragmentRoomBindingSmallImpl;
import knx.insidecontrol.databinding.FragmentRoomBindingXlargeImpl;
import knx.insidecontrol.databinding.FragmentRoomsBindingImpl;
import knx.insidecontrol.databinding.FragmentRoomsBindingLargeImpl;
import knx.insidecontrol.databinding.FragmentRoomsBindingNormalImpl;
import knx.insidecontrol.databinding.FragmentRoomsBindingSmallImpl;
import knx.insidecontrol.databinding.FragmentRoomsBindingXlargeImpl;
import knx.insidecontrol.databinding.ItemDeviceDisplayvalueBindingImpl;
import knx.insidecontrol.databinding.ItemDeviceFanControlBindingImpl;
import knx.insidecontrol.databinding.ItemDeviceHotcoldBindingImpl;
import knx.insidecontrol.databinding.ItemDeviceHvacBindingImpl;
import knx.insidecontrol.databinding.ItemDeviceHvacgenericBindingImpl;
import knx.insidecontrol.databinding.ItemDeviceLightdimmerBindingImpl;
import knx.insidecontrol.databinding.ItemDeviceRgbBindingImpl;
import knx.insidecontrol.databinding.ItemDeviceShutterBindingImpl;
import knx.insidecontrol.databinding.ItemDeviceSimpleiconBindingImpl;
import knx.insidecontrol.databinding.ItemDeviceTempcontrolBindingImpl;
import knx.insidecontrol.databinding.ItemListRoomBindingImpl;
import knx.insidecontrol.databinding.ItemListRoomLandscapeBindingImpl;
import knx.insidecontrol.databinding.ItemListRoomLandscapeBindingLargeImpl;
import knx.insidecontrol.databinding.ItemListRoomLandscapeBindingNormalImpl;
import knx.insidecontrol.databinding.ItemListRoomLandscapeBindingSmallImpl;
import knx.insidecontrol.databinding.ItemListRoomLandscapeBindingXlargeImpl;
import knx.insidecontrol.databinding.SettingsActivityBindingImpl;

/**
 * Lookups are keyed either by R.layout ids or by tag strings shaped like "folder/layoutname_0",
 * where the folder is the qualified resource directory the layout came from.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing
   * key, so 0 has to mean "not a layout of this app"; each constant must be unique and must match
   * exactly one case label in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_APPBARMAIN = 2;

  private static final int LAYOUT_BACKGROUNDIMAGE = 3;

  private static final int LAYOUT_FRAGMENTDIALOGABOUT = 4;

  private static final int LAYOUT_FRAGMENTDIALOGCAMERA = 5;

  private static final int LAYOUT_FRAGMENTROOM = 6;

  private static final int LAYOUT_FRAGMENTROOMS = 7;

  private static final int LAYOUT_ITEMDEVICEDISPLAYVALUE = 8;

  private static final int LAYOUT_ITEMDEVICEFANCONTROL = 9;

  private static final int LAYOUT_ITEMDEVICEHOTCOLD = 10;

  private static final int LAYOUT_ITEMDEVICEHVAC = 11;

  private static final int LAYOUT_ITEMDEVICEHVACGENERIC = 12;

  private static final int LAYOUT_ITEMDEVICELIGHTDIMMER = 13;

  private static final int LAYOUT_ITEMDEVICERGB = 14;

  private static final int LAYOUT_ITEMDEVICESHUTTER = 15;

  private static final int LAYOUT_ITEMDEVICESIMPLEICON = 16;

  private static final int LAYOUT_ITEMDEVICETEMPCONTROL = 17;

  private static final int LAYOUT_ITEMLISTROOM = 18;

  private static final int LAYOUT_ITEMLISTROOMLANDSCAPE = 19;

  /**
   * The highest local number, 20, equals the count of layouts and the capacity given to
   * INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static final int LAYOUT_SETTINGSACTIVITY = 20;

  /**
   * Maps each R.layout id, an arbitrary large int, to a dense constant from 1 to 20 so
   * getDataBinder can switch on it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // One entry per layout name no matter how many qualified variants exist; fragment_room's five
    // variants share this single id and are told apart later by the view tag, not here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.appbar_main, LAYOUT_APPBARMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.background_image, LAYOUT_BACKGROUNDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.fragment_dialog_about, LAYOUT_FRAGMENTDIALOGABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.fragment_dialog_camera, LAYOUT_FRAGMENTDIALOGCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.fragment_room, LAYOUT_FRAGMENTROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.fragment_rooms, LAYOUT_FRAGMENTROOMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_device_displayvalue, LAYOUT_ITEMDEVICEDISPLAYVALUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_device_fan_control, LAYOUT_ITEMDEVICEFANCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_device_hotcold, LAYOUT_ITEMDEVICEHOTCOLD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_device_hvac, LAYOUT_ITEMDEVICEHVAC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_device_hvacgeneric, LAYOUT_ITEMDEVICEHVACGENERIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_device_lightdimmer, LAYOUT_ITEMDEVICELIGHTDIMMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_device_rgb, LAYOUT_ITEMDEVICERGB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_device_shutter, LAYOUT_ITEMDEVICESHUTTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_device_simpleicon, LAYOUT_ITEMDEVICESIMPLEICON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_device_tempcontrol, LAYOUT_ITEMDEVICETEMPCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_list_room, LAYOUT_ITEMLISTROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.item_list_room_landscape, LAYOUT_ITEMLISTROOMLANDSCAPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(knx.insidecontrol.R.layout.settings_activity, LAYOUT_SETTINGSACTIVITY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the table, such as a layout from another module, gives 0, skips the whole
    // block and ends in a null result.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the folder the layout was inflated from; for example a
      // large-screen fragment_room carries "layout-large/fragment_room_0", which selects
      // FragmentRoomBindingLargeImpl below.
      final Object tag = view.getTag();
      // For a layout known to this mapper, a missing tag leaves no way to pick a variant, so this
      // throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Two variants: the default folder and the layout-w900dp folder, each with its own binding
        // class; any other tag throws IllegalArgumentException that includes the received tag.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          if ("layout-w900dp/activity_main_0".equals(tag)) {
            return new ActivityMainBindingW900dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // Each single-variant layout accepts only its default-folder tag; any other tag, even one
        // for a different layout, is rejected with the tag in the message.
        case  LAYOUT_APPBARMAIN: {
          if ("layout/appbar_main_0".equals(tag)) {
            return new AppbarMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for appbar_main is invalid. Received: " + tag);
        }
        case  LAYOUT_BACKGROUNDIMAGE: {
          if ("layout/background_image_0".equals(tag)) {
            return new BackgroundImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for background_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGABOUT: {
          if ("layout/fragment_dialog_about_0".equals(tag)) {
            return new FragmentDialogAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGCAMERA: {
          if ("layout/fragment_dialog_camera_0".equals(tag)) {
            return new FragmentDialogCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_camera is invalid. Received: " + tag);
        }
        // Five variants, one per screen-size folder plus the default; tags are compared for exact
        // equality, so at most one branch can match and the order of the checks does not change
        // the result.
        case  LAYOUT_FRAGMENTROOM: {
          if ("layout-small/fragment_room_0".equals(tag)) {
            return new FragmentRoomBindingSmallImpl(component, view);
          }
          if ("layout-normal/fragment_room_0".equals(tag)) {
            return new FragmentRoomBindingNormalImpl(component, view);
          }
          if ("layout/fragment_room_0".equals(tag)) {
            return new FragmentRoomBindingImpl(component, view);
          }
          if ("layout-xlarge/fragment_room_0".equals(tag)) {
            return new FragmentRoomBindingXlargeImpl(component, view);
          }
          if ("layout-large/fragment_room_0".equals(tag)) {
            return new FragmentRoomBindingLargeImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_room is invalid. Received: " + tag);
        }
        // Same five folders as fragment_room in a different order, which is harmless because each
        // tag string can equal only one literal.
        case  LAYOUT_FRAGMENTROOMS: {
          if ("layout-small/fragment_rooms_0".equals(tag)) {
            return new FragmentRoomsBindingSmallImpl(component, view);
          }
          if ("layout-xlarge/fragment_rooms_0".equals(tag)) {
            return new FragmentRoomsBindingXlargeImpl(component, view);
          }
          if ("layout-large/fragment_rooms_0".equals(tag)) {
            return new FragmentRoomsBindingLargeImpl(component, view);
          }
          if ("layout-normal/fragment_rooms_0".equals(tag)) {
            return new FragmentRoomsBindingNormalImpl(component, view);
          }
          if ("layout/fragment_rooms_0".equals(tag)) {
            return new FragmentRoomsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rooms is invalid. Received: " + tag);
        }
        // The ten item_device layouts each have a single default-folder variant and follow the
        // same accept-or-throw pattern.
        case  LAYOUT_ITEMDEVICEDISPLAYVALUE: {
          if ("layout/item_device_displayvalue_0".equals(tag)) {
            return new ItemDeviceDisplayvalueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_displayvalue is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEFANCONTROL: {
          if ("layout/item_device_fan_control_0".equals(tag)) {
            return new ItemDeviceFanControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_fan_control is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEHOTCOLD: {
          if ("layout/item_device_hotcold_0".equals(tag)) {
            return new ItemDeviceHotcoldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_hotcold is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEHVAC: {
          if ("layout/item_device_hvac_0".equals(tag)) {
            return new ItemDeviceHvacBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_hvac is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEHVACGENERIC: {
          if ("layout/item_device_hvacgeneric_0".equals(tag)) {
            return new ItemDeviceHvacgenericBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_hvacgeneric is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICELIGHTDIMMER: {
          if ("layout/item_device_lightdimmer_0".equals(tag)) {
            return new ItemDeviceLightdimmerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_lightdimmer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICERGB: {
          if ("layout/item_device_rgb_0".equals(tag)) {
            return new ItemDeviceRgbBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_rgb is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICESHUTTER: {
          if ("layout/item_device_shutter_0".equals(tag)) {
            return new ItemDeviceShutterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_shutter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICESIMPLEICON: {
          if ("layout/item_device_simpleicon_0".equals(tag)) {
            return new ItemDeviceSimpleiconBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_simpleicon is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICETEMPCONTROL: {
          if ("layout/item_device_tempcontrol_0".equals(tag)) {
            return new ItemDeviceTempcontrolBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_tempcontrol is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTROOM: {
          if ("layout/item_list_room_0".equals(tag)) {
            return new ItemListRoomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_room is invalid. Received: " + tag);
        }
        // Five variants by screen size, like fragment_room; the tag literals here must stay
        // identical to the keys in InnerLayoutIdLookup or getLayoutId and getDataBinder would
        // disagree.
        case  LAYOUT_ITEMLISTROOMLANDSCAPE: {
          if ("layout-large/item_list_room_landscape_0".equals(tag)) {
            return new ItemListRoomLandscapeBindingLargeImpl(component, view);
          }
          if ("layout/item_list_room_landscape_0".equals(tag)) {
            return new ItemListRoomLandscapeBindingImpl(component, view);
          }
          if ("layout-small/item_list_room_landscape_0".equals(tag)) {
            return new ItemListRoomLandscapeBindingSmallImpl(component, view);
          }
          if ("layout-xlarge/item_list_room_landscape_0".equals(tag)) {
            return new ItemListRoomLandscapeBindingXlargeImpl(component, view);
          }
          if ("layout-normal/item_list_room_landscape_0".equals(tag)) {
            return new ItemListRoomLandscapeBindingNormalImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_room_landscape is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSACTIVITY: {
          if ("layout/settings_activity_0".equals(tag)) {
            return new SettingsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids not in INTERNAL_LAYOUT_ID_LOOKUP, since each of the twenty cases either
    // returns a binding or throws.
    return null;
  }

  /**
   * Overload for a layout whose content spans several root views; a null or empty array returns
   * null before any table lookup.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is read; the other views in the array are not examined.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // With no case labels here, a known layout whose first view is tagged still reaches the null
      // return, while a known layout with an untagged first view still throws above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing; unboxing a missing map entry directly would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, giving "_all"; any other id returns null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added, which comes from the data-binding library's base
    // adapters package.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Being a nested class, its static table is built on the first call to convertBrIdToString
   * rather than when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Built lazily on the first getLayoutId call; its 33 keys cover every variant tag of the twenty
   * layouts, so several keys map to the same R.layout id, e.g. all five fragment_room tags share
   * one value.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(33);

    static {
      sKeys.put("layout/activity_main_0", knx.insidecontrol.R.layout.activity_main);
      sKeys.put("layout-w900dp/activity_main_0", knx.insidecontrol.R.layout.activity_main);
      sKeys.put("layout/appbar_main_0", knx.insidecontrol.R.layout.appbar_main);
      sKeys.put("layout/background_image_0", knx.insidecontrol.R.layout.background_image);
      sKeys.put("layout/fragment_dialog_about_0", knx.insidecontrol.R.layout.fragment_dialog_about);
      sKeys.put("layout/fragment_dialog_camera_0", knx.insidecontrol.R.layout.fragment_dialog_camera);
      sKeys.put("layout-small/fragment_room_0", knx.insidecontrol.R.layout.fragment_room);
      sKeys.put("layout-normal/fragment_room_0", knx.insidecontrol.R.layout.fragment_room);
      sKeys.put("layout/fragment_room_0", knx.insidecontrol.R.layout.fragment_room);
      sKeys.put("layout-xlarge/fragment_room_0", knx.insidecontrol.R.layout.fragment_room);
      sKeys.put("layout-large/fragment_room_0", knx.insidecontrol.R.layout.fragment_room);
      sKeys.put("layout-small/fragment_rooms_0", knx.insidecontrol.R.layout.fragment_rooms);
      sKeys.put("layout-xlarge/fragment_rooms_0", knx.insidecontrol.R.layout.fragment_rooms);
      sKeys.put("layout-large/fragment_rooms_0", knx.insidecontrol.R.layout.fragment_rooms);
      sKeys.put("layout-normal/fragment_rooms_0", knx.insidecontrol.R.layout.fragment_rooms);
      sKeys.put("layout/fragment_rooms_0", knx.insidecontrol.R.layout.fragment_rooms);
      sKeys.put("layout/item_device_displayvalue_0", knx.insidecontrol.R.layout.item_device_displayvalue);
      sKeys.put("layout/item_device_fan_control_0", knx.insidecontrol.R.layout.item_device_fan_control);
      sKeys.put("layout/item_device_hotcold_0", knx.insidecontrol.R.layout.item_device_hotcold);
      sKeys.put("layout/item_device_hvac_0", knx.insidecontrol.R.layout.item_device_hvac);
      sKeys.put("layout/item_device_hvacgeneric_0", knx.insidecontrol.R.layout.item_device_hvacgeneric);
      sKeys.put("layout/item_device_lightdimmer_0", knx.insidecontrol.R.layout.item_device_lightdimmer);
      sKeys.put("layout/item_device_rgb_0", knx.insidecontrol.R.layout.item_device_rgb);
      sKeys.put("layout/item_device_shutter_0", knx.insidecontrol.R.layout.item_device_shutter);
      sKeys.put("layout/item_device_simpleicon_0", knx.insidecontrol.R.layout.item_device_simpleicon);
      sKeys.put("layout/item_device_tempcontrol_0", knx.insidecontrol.R.layout.item_device_tempcontrol);
      sKeys.put("layout/item_list_room_0", knx.insidecontrol.R.layout.item_list_room);
      sKeys.put("layout-large/item_list_room_landscape_0", knx.insidecontrol.R.layout.item_list_room_landscape);
      sKeys.put("layout/item_list_room_landscape_0", knx.insidecontrol.R.layout.item_list_room_landscape);
      sKeys.put("layout-small/item_list_room_landscape_0", knx.insidecontrol.R.layout.item_list_room_landscape);
      sKeys.put("layout-xlarge/item_list_room_landscape_0", knx.insidecontrol.R.layout.item_list_room_landscape);
      sKeys.put("layout-normal/item_list_room_landscape_0", knx.insidecontrol.R.layout.item_list_room_landscape);
      sKeys.put("layout/settings_activity_0", knx.insidecontrol.R.layout.settings_activity);
    }
  }
}
