/*
 * Shows a room's KNX devices in a RecyclerView and turns taps, long presses and slider releases on
 * each row into requests for an OnDeviceItemClickListener. The device type of each item doubles as
 * its view type, and onCreateViewHolder maps groups of types to one of the inner holder classes.
 * Each holder has its own layout binding, its own click handlers and a bind method that
 * onBindViewHolder calls. The holders read the adapter's shared connected, demo, theme and
 * favourites flags, which is why the setters for the first three rebind every row. Live writes go
 * to onWriteRequest as value bytes plus a KNX address, demo-mode changes go to onDemoWriteRequest,
 * and several actions post delayed reads, resets or icon changes on a Handler.
 */
package knx.insidecontrol.view.room.devicelist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.Objects;

import knx.insidecontrol.R;
import knx.insidecontrol.databinding.ItemDeviceDisplayvalueBinding;
import knx.insidecontrol.databinding.ItemDeviceFanControlBinding;
import knx.insidecontrol.databinding.ItemDeviceHotcoldBinding;
import knx.insidecontrol.databinding.ItemDeviceHvacBinding;
import knx.insidecontrol.databinding.ItemDeviceHvacgenericBinding;
import knx.insidecontrol.databinding.ItemDeviceLightdimmerBinding;
import knx.insidecontrol.databinding.ItemDeviceRgbBinding;
import knx.insidecontrol.databinding.ItemDeviceShutterBinding;
import knx.insidecontrol.databinding.ItemDeviceSimpleiconBinding;
import knx.insidecontrol.databinding.ItemDeviceTempcontrolBinding;
import knx.insidecontrol.knxstack.protocol.cEMIFrame;
import knx.insidecontrol.model.Constants;
import knx.insidecontrol.model.DeviceItem;
import knx.insidecontrol.model.KnxAddress;
import knx.insidecontrol.model.utils.DeviceUtils;
import knx.insidecontrol.utils.AppUtils;
import knx.insidecontrol.utils.PreferenceUtil;

public class DeviceItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = DeviceItemListAdapter.class.getSimpleName();
    /**
     * Kept exactly as passed in, not copied. Items are read from it during bind and again when a
     * click arrives, by adapter position, so whatever the caller changes in it shows up on the
     * next bind or tap.
     */
    private ArrayList<DeviceItem> listOfDevices;
    /**
     * Stays null until setContext runs. Every bind uses it for resources and drawables, and the
     * click paths use it for dialogs, vibration and preferences, so it has to be set before the
     * list is first shown.
     */
    private Context context;
    /**
     * When true, most controls act without a connection and report their new status bytes to
     * onDemoWriteRequest instead of writing to the bus.
     */
    private boolean mDemoMode;
    /**
     * Gates the live path. Read requests, the color picker, the shutter buttons and the scene
     * triggers all need it, and most other sends need either this or demo mode.
     */
    private boolean mIsConnected;
    /**
     * Passed unchanged to every write and demo callback so the listener can tell which list the
     * row belongs to. No bind reads it.
     */
    private boolean mIsFromFavourites;
    /**
     * An opaque theme code handed to the icon and text-color helpers of DeviceItem on every bind.
     */
    private int mTheme;
    /**
     * Set through setOnDeviceItemClickListener. When it is null, the immediate writes and reads
     * below are skipped, and so are the check-icon flashes that depend on it.
     */
    private OnDeviceItemClickListener mListener;

    public DeviceItemListAdapter(ArrayList<DeviceItem> deviceList) {
        // Only the list is taken here. Context, listener and flags arrive through setters, so a
        // new adapter starts disconnected, out of demo mode, with theme 0 and no listener.
        this.listOfDevices = deviceList;
    }

    /**
     * Optional listener for listitem clicks.
     * @param listener listener
     */
    public void setOnDeviceItemClickListener(OnDeviceItemClickListener listener) {
        this.mListener = listener;
    }

    public void setContext(Context context) {
        // There is no constructor argument for the context, so this call must come before the
        // first bind, or the first getResources call in a bind fails.
        this.context = context;
    }

    /**
     * The fragment sets the status. Depending on the status the user hase different actions.
     * @param isConnected boolean yes or no
     */
    public void setConnectedStatus(boolean isConnected) {
        mIsConnected = isConnected;
        // Rebinds every row because the icons and text colors drawn in bind depend on the
        // connected flag. The click handlers read the flag only when they fire, so they need no
        // rebind.
        notifyDataSetChanged();
    }

    /**
     * A different theme is active. Set different colors and icons.
     * @param theme theme
     */
    public void setTheme(int theme) {
        mTheme = theme;
        // Every bind passes mTheme to the DeviceItem icon and color helpers, so a theme change
        // only shows after this full rebind.
        notifyDataSetChanged();
    }

    /**
     * Sets the demo mode yes or no.
     * @param demoMode boolean yes or no
     */
    public void setDemoMode(boolean demoMode) {
        mDemoMode = demoMode;
        // A full rebind is needed because demo mode changes which icons and status texts
        // getStatusIcon and getStatusValue return, as well as which actions respond.
        notifyDataSetChanged();
    }

    private boolean isDemoModeActive() {
        return mDemoMode;
    }

    private boolean isFromFavourites() {
        return mIsFromFavourites;
    }

    public void setIsFromFavourties(boolean isFromFavourites) {
        // Unlike the other setters this does not call notifyDataSetChanged, because nothing drawn
        // depends on it. The value is only read when a send happens.
        mIsFromFavourites = isFromFavourites;
    }


    /**
     * Only if the status says yes, the user can send actions as well as requesting an update.
     * @return boolean yes when system connected or no when not
     */
    private boolean isSystemConnected() {
        return mIsConnected;
    }

    /**
     * viewType is the device type returned by getItemViewType. RecyclerView keeps a separate
     * recycle pool per view type, so a holder created here is only ever rebound to items of that
     * exact device type. That is why the bind methods can hide views for a type without showing
     * them again for another.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case Constants.DeviceType.TYPE_LIGHT_REGULABLE:
                binding = DataBindingUtil.inflate(inflater, R.layout.item_device_lightdimmer, parent, false);
                return new LightDimmerViewHolder((ItemDeviceLightdimmerBinding) binding);
            case Constants.DeviceType.TYPE_RGB:
                binding = DataBindingUtil.inflate(inflater, R.layout.item_device_rgb, parent, false);
                return new LightRgbViewHolder((ItemDeviceRgbBinding) binding);
            // All four blind types share one layout. ShutterControlViewHolder.bind hides the bars
            // a given type does not use, and the button handlers pick addresses by type.
            case Constants.DeviceType.TYPE_BLIND_UP_DOWN:
            case Constants.DeviceType.TYPE_BLIND_VENETIAN:
            case Constants.DeviceType.TYPE_BLIND_REGULABLE:
            case Constants.DeviceType.TYPE_BLIND_SGRADHERMETIC:
                binding = DataBindingUtil.inflate(inflater, R.layout.item_device_shutter, parent, false);
                return new ShutterControlViewHolder((ItemDeviceShutterBinding) binding);
            // Read-only value types show only a status text. Their single interaction is the read
            // request sent when the name is tapped.
            case Constants.DeviceType.TYPE_READ_TEMPERATURE:
            case Constants.DeviceType.TYPE_LUMINOSITY:
            case Constants.DeviceType.TYPE_WIND:
            case Constants.DeviceType.TYPE_CURRENT_METER:
            case Constants.DeviceType.TYPE_VOLTAGE_METER:
            case Constants.DeviceType.TYPE_HUMIDITY:
            case Constants.DeviceType.TYPE_CO2:
            case Constants.DeviceType.TYPE_POWERMETER:
            case Constants.DeviceType.TYPE_HUMIDITY_1BYTE:
            case Constants.DeviceType.TYPE_PERCENT_IND:
            case Constants.DeviceType.TYPE_TEXTDISPLAY:
            case Constants.DeviceType.TYPE_DTP7:
            case Constants.DeviceType.TYPE_DTP9:
            case Constants.DeviceType.TYPE_DTP12:
            case Constants.DeviceType.TYPE_DTP14:
            case Constants.DeviceType.TYPE_DTP8:
            case Constants.DeviceType.TYPE_DTP13:
                binding = DataBindingUtil.inflate(inflater, R.layout.item_device_displayvalue, parent, false);
                return new DisplayValueViewHolder((ItemDeviceDisplayvalueBinding) binding);
            // Both setpoint types share the plus and minus layout. TemperatureControlViewHolder
            // chooses a 0.5 or 1.0 step by type.
            case Constants.DeviceType.TYPE_WRITE_TEMPERARTURE:
            case Constants.DeviceType.TYPE_WRITE_TEMPERATURE_1DEGREE:
                binding = DataBindingUtil.inflate(inflater, R.layout.item_device_tempcontrol, parent, false);
                return new TemperatureControlViewHolder((ItemDeviceTempcontrolBinding) binding);
            // The two KNX mode-control types share one four-button layout and send the same mode
            // codes.
            case Constants.DeviceType.TYPE_MODE_CONTROL_OLD:
            case Constants.DeviceType.TYPE_MODE_CONTROL_NEW:
                binding = DataBindingUtil.inflate(inflater, R.layout.item_device_hvac, parent, false);
                return new HVACKnxModeControlViewHolder((ItemDeviceHvacBinding) binding);
            // The two AC control types share one five-button layout, but several buttons send
            // different codes for each type.
            case Constants.DeviceType.TYPE_AC_CONTROL_DTP:
            case Constants.DeviceType.TYPE_AC_CONTROL_INT:
                binding = DataBindingUtil.inflate(inflater, R.layout.item_device_hvacgeneric, parent, false);
                return new HVACModeControlViewHolder((ItemDeviceHvacgenericBinding) binding);
            case Constants.DeviceType.TYPE_HOT_COLD:
                binding = DataBindingUtil.inflate(inflater, R.layout.item_device_hotcold, parent, false);
                return new HotColdControlViewHolder((ItemDeviceHotcoldBinding) binding);
            // Fans, vanes and percentage sliders share one BubbleSeekBar layout.
            // FanControlViewHolder.bind sets each type's range, stops and side icons.
            case Constants.DeviceType.TYPE_FAN_3STEPS:
            case Constants.DeviceType.TYPE_FAN_4STEPS:
            case Constants.DeviceType.TYPE_FAN_5STEPS:
            case Constants.DeviceType.TYPE_VANES_6STEPS:
            case Constants.DeviceType.TYPE_SLIDER_3STEPS:
            case Constants.DeviceType.TYPE_SLIDER_4STEPS:
            case Constants.DeviceType.TYPE_SLIDER_5STEPS:
            case Constants.DeviceType.TYPE_SLIDER_GENERIC:
            case Constants.DeviceType.TYPE_FAN_3STEPS_0255:
            case Constants.DeviceType.TYPE_FAN_4STEPS_0255:
            case Constants.DeviceType.TYPE_FAN_5STEPS_0255:
            case Constants.DeviceType.TYPE_FANCOIL:
                binding = DataBindingUtil.inflate(inflater, R.layout.item_device_fan_control, parent, false);
                return new FanControlViewHolder((ItemDeviceFanControlBinding) binding);
            // Any type not listed falls back to the simple icon row.
            default:
                binding = DataBindingUtil.inflate(inflater, R.layout.item_device_simpleicon, parent, false);
                return new SimpleIconViewHolder((ItemDeviceSimpleiconBinding) binding);

        }
    }

    /**
     * The holder's view type equals the item's device type, so every cast below matches the class
     * onCreateViewHolder built for that same type group.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // NO_POSITION is -1. Returning here keeps listOfDevices.get from being called with it.
        if (position == RecyclerView.NO_POSITION) return;

        DeviceItem item = listOfDevices.get(position);

        switch (holder.getItemViewType()) {
            case Constants.DeviceType.TYPE_LIGHT_REGULABLE:
                LightDimmerViewHolder lightDimmerViewHolder = (LightDimmerViewHolder) holder;
                lightDimmerViewHolder.bind(item);
                break;
            case Constants.DeviceType.TYPE_RGB:
                LightRgbViewHolder lightRgbViewHolder = (LightRgbViewHolder) holder;
                lightRgbViewHolder.bind(item);
                break;
            case Constants.DeviceType.TYPE_BLIND_UP_DOWN:
            case Constants.DeviceType.TYPE_BLIND_VENETIAN:
            case Constants.DeviceType.TYPE_BLIND_REGULABLE:
            case Constants.DeviceType.TYPE_BLIND_SGRADHERMETIC:
                ShutterControlViewHolder shutterControlViewHolder = (ShutterControlViewHolder) holder;
                shutterControlViewHolder.bind(item);
                break;
            case Constants.DeviceType.TYPE_READ_TEMPERATURE:
            case Constants.DeviceType.TYPE_LUMINOSITY:
            case Constants.DeviceType.TYPE_WIND:
            case Constants.DeviceType.TYPE_CURRENT_METER:
            case Constants.DeviceType.TYPE_VOLTAGE_METER:
            case Constants.DeviceType.TYPE_HUMIDITY:
            case Constants.DeviceType.TYPE_CO2:
            case Constants.DeviceType.TYPE_POWERMETER:
            case Constants.DeviceType.TYPE_HUMIDITY_1BYTE:
            case Constants.DeviceType.TYPE_PERCENT_IND:
            case Constants.DeviceType.TYPE_TEXTDISPLAY:
            case Constants.DeviceType.TYPE_DTP7:
            case Constants.DeviceType.TYPE_DTP9:
            case Constants.DeviceType.TYPE_DTP12:
            case Constants.DeviceType.TYPE_DTP14:
            case Constants.DeviceType.TYPE_DTP8:
            case Constants.DeviceType.TYPE_DTP13:
                DisplayValueViewHolder displayValueViewHolder = (DisplayValueViewHolder) holder;
                displayValueViewHolder.bind(item);
                break;
            case Constants.DeviceType.TYPE_WRITE_TEMPERARTURE:
            case Constants.DeviceType.TYPE_WRITE_TEMPERATURE_1DEGREE:
                TemperatureControlViewHolder temperatureControlViewHolder = (TemperatureControlViewHolder) holder;
                temperatureControlViewHolder.bind(item);
                break;
            case Constants.DeviceType.TYPE_MODE_CONTROL_OLD:
            case Constants.DeviceType.TYPE_MODE_CONTROL_NEW:
                HVACKnxModeControlViewHolder hvacKnxModeControlViewHolder = (HVACKnxModeControlViewHolder) holder;
                hvacKnxModeControlViewHolder.bind(item);
                break;
            case Constants.DeviceType.TYPE_AC_CONTROL_DTP:
            case Constants.DeviceType.TYPE_AC_CONTROL_INT:
                HVACModeControlViewHolder hvacModeControlViewHolder = (HVACModeControlViewHolder) holder;
                hvacModeControlViewHolder.bind(item);
                break;
            case Constants.DeviceType.TYPE_HOT_COLD:
                HotColdControlViewHolder hotColdControlViewHolder = (HotColdControlViewHolder) holder;
                hotColdControlViewHolder.bind(item);
                break;
            case Constants.DeviceType.TYPE_FAN_3STEPS:
            case Constants.DeviceType.TYPE_FAN_4STEPS:
            case Constants.DeviceType.TYPE_FAN_5STEPS:
            case Constants.DeviceType.TYPE_VANES_6STEPS:
            case Constants.DeviceType.TYPE_SLIDER_3STEPS:
            case Constants.DeviceType.TYPE_SLIDER_4STEPS:
            case Constants.DeviceType.TYPE_SLIDER_5STEPS:
            case Constants.DeviceType.TYPE_SLIDER_GENERIC:
            case Constants.DeviceType.TYPE_FAN_3STEPS_0255:
            case Constants.DeviceType.TYPE_FAN_4STEPS_0255:
            case Constants.DeviceType.TYPE_FAN_5STEPS_0255:
            case Constants.DeviceType.TYPE_FANCOIL:
                FanControlViewHolder fanControlViewHolder = (FanControlViewHolder) holder;
                fanControlViewHolder.bind(item);
                break;
            // Of these types, DAYNIGHT, RAIN, FIRE, FLOOD, GAS, WINDALARM, PRESENCE and
            // CUSTOMICONS have no click or long-press action in SimpleIconViewHolder. They only
            // show their status icon and respond to the read tap on the name.
            case Constants.DeviceType.TYPE_LIGHT_ONOFF:
            case Constants.DeviceType.TYPE_SCENE_1BIT:
            case Constants.DeviceType.TYPE_SCENE_8BIT:
            case Constants.DeviceType.TYPE_DAYNIGHT:
            case Constants.DeviceType.TYPE_ONOFF:
            case Constants.DeviceType.TYPE_RAIN:
            case Constants.DeviceType.TYPE_ONOFF_FREAD:
            case Constants.DeviceType.TYPE_FIRE:
            case Constants.DeviceType.TYPE_FLOOD:
            case Constants.DeviceType.TYPE_GAS:
            case Constants.DeviceType.TYPE_WINDALARM:
            case Constants.DeviceType.TYPE_PRESENCE:
            case Constants.DeviceType.TYPE_LIGHT_ONOFF_FUPDATE:
            case Constants.DeviceType.TYPE_CAMERA_AXIS_PTZ:
            case Constants.DeviceType.TYPE_CAMERA_AXIS:
            case Constants.DeviceType.TYPE_CAMERA_PELCO:
            case Constants.DeviceType.TYPE_ONOFF_NOFEEDBACK:
            case Constants.DeviceType.TYPE_CUSTOMICONS:
            case Constants.DeviceType.TYPE_CAMERA_HIKVISION:
                SimpleIconViewHolder simpleIconViewHolder = (SimpleIconViewHolder) holder;
                simpleIconViewHolder.bind(item);
                break;
        }
    }

    /**
     * The device type doubles as the view type, which is why both switches above use the
     * DeviceType constants as their cases.
     */
    @Override
    public int getItemViewType(int position) {
        DeviceItem item = listOfDevices.get(position);
        return item.getDeviceType();
    }

    @Override
    public int getItemCount() {
        return listOfDevices.size();
    }

    /**
     * The user can request an update by tapping on an item.
     * @param clNameContainer The constraint layout with the device name.
     * @param holder The according viewholder.
     */
    private void addReadRequestListener(ConstraintLayout clNameContainer, RecyclerView.ViewHolder holder) {
        // The item is looked up when the tap happens, not when the listener is attached, because
        // one holder serves many items as rows are recycled and its adapter position changes. A
        // read needs a listener, a connection and a type that isDeviceUpdateable accepts. Demo
        // mode on its own sends no reads.
        clNameContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A holder whose row was removed or is mid-change reports NO_POSITION, and the tap
                // is dropped instead of indexing the list with -1.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (mListener != null) {
                    if (isSystemConnected()) {
                        final DeviceItem item = listOfDevices.get(holder.getAdapterPosition());

                        if (Constants.DeviceType.isDeviceUpdateable(item.getDeviceType())) {
                            // How many status addresses are read depends on the type. RGB reads up
                            // to three, VENETIAN and HOT_COLD up to two, and every other
                            // updateable type one. Each index is skipped separately when
                            // isUpdateableAddressAtValid rejects it.
                            switch (item.getDeviceType()) {
                                case Constants.DeviceType.TYPE_RGB:
                                    if (item.isUpdateableAddressAtValid(0)) {
                                        // Each read frame carries apci 1 and four zero value
                                        // bytes. Only the address differs between the calls.
                                        mListener.onReadRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.READ, 1, new int[]{0,0,0,0}, item.getUpdatableAddresses().get(0));
                                    }
                                    if (item.isUpdateableAddressAtValid(1)) {
                                        mListener.onReadRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.READ, 1, new int[]{0,0,0,0}, item.getUpdatableAddresses().get(1));
                                    }
                                    if (item.isUpdateableAddressAtValid(2)) {
                                        mListener.onReadRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.READ, 1, new int[]{0,0,0,0}, item.getUpdatableAddresses().get(2));
                                    }
                                    break;
                                case Constants.DeviceType.TYPE_BLIND_VENETIAN:
                                case Constants.DeviceType.TYPE_HOT_COLD:
                                    if (item.isUpdateableAddressAtValid(0)) {
                                        mListener.onReadRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.READ, 1, new int[]{0,0,0,0}, item.getUpdatableAddresses().get(0));
                                    }
                                    if (item.isUpdateableAddressAtValid(1)) {
                                        mListener.onReadRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.READ, 1, new int[]{0,0,0,0}, item.getUpdatableAddresses().get(1));
                                    }
                                    break;
                                default:
                                    if (item.isUpdateableAddressAtValid(0)) {
                                        mListener.onReadRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.READ, 1, new int[]{0,0,0,0}, item.getUpdatableAddresses().get(0));
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Drives fan-speed, vane and percentage slider types from one BubbleSeekBar. bind sets the
     * stops for the type and the current stop from status byte 3, and releasing the thumb sends
     * the new stop, scaled per type in sendValues.
     */
    class FanControlViewHolder extends RecyclerView.ViewHolder {

        private ItemDeviceFanControlBinding mBinding;

        FanControlViewHolder(ItemDeviceFanControlBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            addReadRequestListener(mBinding.clDeviceNameContainer, this);
            // Only the release callback acts, so dragging across several stops sends one write
            // instead of one per stop. The other two callbacks are left empty on purpose.
            mBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {}
                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendValues(getAdapterPosition(), progress);
                }
                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {}
            });
        }

        /**
         * Copies the current status into four value bytes, puts the slider stop in byte 3,
         * rescales that byte for fancoil, slider and 0..255 fan types, and then either writes it
         * or hands it to the demo callback. Plain fan and vane types send the stop unchanged, so
         * stop 2 on a 3-step fan sends 2.
         */
        void sendValues(int position, int progress) {
            // Demo mode sends even without a connection. Otherwise a disconnected row ignores the
            // release, and the slider stays where the user left it until the next bind.
            if (isSystemConnected() || isDemoModeActive()) {
                DeviceItem item = listOfDevices.get(position);
                Integer[] statusValues = item.getStatusValues();
                int[] valueToSend = new int[4];
                for (int i = 0; i < statusValues.length; i++) {
                    valueToSend[i] = statusValues[i];
                }
                valueToSend[3] = progress;

                // For a fancoil, stops 1 to 3 are replaced by the item's DEVICE_VAL1 to
                // DEVICE_VAL3 parameters, so with DEVICE_VAL2 set to 170, stop 2 sends 170. Stop 0
                // stays 0. A missing parameter throws from requireNonNull, and a non-numeric one
                // throws from parseInt.
                if (item.getDeviceType() == Constants.DeviceType.TYPE_FANCOIL) {
                    if (valueToSend[3] == 1) {
                        valueToSend[3] = Integer.parseInt(Objects.requireNonNull(item.getParams().get("DEVICE_VAL1")));
                    } else if (valueToSend[3] == 2) {
                        valueToSend[3] = Integer.parseInt(Objects.requireNonNull(item.getParams().get("DEVICE_VAL2")));
                    } else if (valueToSend[3] == 3) {
                        valueToSend[3] = Integer.parseInt(Objects.requireNonNull(item.getParams().get("DEVICE_VAL3")));
                    }

                } else if (item.getDeviceType() == Constants.DeviceType.TYPE_SLIDER_3STEPS || item.getDeviceType() == Constants.DeviceType.TYPE_SLIDER_4STEPS || item.getDeviceType() == Constants.DeviceType.TYPE_SLIDER_5STEPS || item.getDeviceType() == Constants.DeviceType.TYPE_SLIDER_GENERIC) {
                    // This converts percent to a byte with integer division. Slider 50 sends 50 *
                    // 255 / 100 = 127, and slider 100 sends 255. bind converts back to the nearest
                    // percent, so 127 shows as 50 again.
                    valueToSend[3] = (valueToSend[3] * 255) / 100;
                } else if (item.getDeviceType() == Constants.DeviceType.TYPE_FAN_3STEPS_0255 || item.getDeviceType() == Constants.DeviceType.TYPE_FAN_4STEPS_0255 || item.getDeviceType() == Constants.DeviceType.TYPE_FAN_5STEPS_0255) {
                    // Types 29, 30 and 31 have 3, 4 and 5 steps and send the step as a share of
                    // 0..255: step 2 of 3 sends 170, and the top step sends 255.
                    valueToSend[3] = (valueToSend[3] * 255) / (item.getDeviceType() - 26);
                }

                if (mListener != null) {
                    if (!isDemoModeActive()) {
                        if (item.isWriteableAddressValid(0)) {
                            // The write goes to write address 0 with apci 2 and a single false as
                            // the updated flags, and only if isWriteableAddressValid accepts index
                            // 0.
                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 2, valueToSend, item.getWriteAddresses().get(0), position, item.getRoomId(), new Boolean[] {false}, isFromFavourites());
                        }
                    } else {
                        // The demo callback gets the already scaled bytes and the position from a
                        // fresh getAdapterPosition call, not the position argument.
                        mListener.onDemoWriteRequest(getAdapterPosition(), isFromFavourites(), valueToSend);
                    }
                }
            }
        }

        /**
         * initialProgress is passed to progress(), so it only sets the initial position; bind
         * then sets the real one from the status. min, max and sectionCount define the stops: 0 to
         * 3 in 3 sections gives 0, 1, 2 and 3. Type 28 shows no section text; all other types show
         * it.
         */
        void configureSlider(BubbleSeekBar slider, float min, float max, float initialProgress, int seccount, int deviceType) {
            if (deviceType == Constants.DeviceType.TYPE_SLIDER_GENERIC) {
                slider.getConfigBuilder()
                        .min(min)
                        .max(max)
                        .progress(initialProgress)
                        .sectionCount(seccount)
                        .sectionTextColor(context.getResources().getColor(R.color.textColorPrimary))
                        .trackColor(context.getResources().getColor(R.color.dark_gray))
                        .secondTrackColor(context.getResources().getColor(R.color.spruce_green))
                        .autoAdjustSectionMark()
                        .seekStepSection()
                        .autoAdjustSectionMark()
                        .hideBubble()
                        .build();
            } else {
                slider.getConfigBuilder()
                        .min(min)
                        .max(max)
                        .progress(initialProgress)
                        .sectionCount(seccount)
                        .sectionTextColor(context.getResources().getColor(R.color.textColorPrimary))
                        .trackColor(context.getResources().getColor(R.color.dark_gray))
                        .secondTrackColor(context.getResources().getColor(R.color.spruce_green))
                        .autoAdjustSectionMark()
                        .seekStepSection()
                        .showSectionText()
                        .sectionTextPosition(2)
                        .hideBubble()
                        .build();
            }

            // For vanes the array is cleared first, so only these seven labels remain, one for
            // each stop from 0 to 6. This replaces the numbers the library would otherwise print
            // under the stops.
            if (deviceType == Constants.DeviceType.TYPE_VANES_6STEPS) {
                slider.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
                    @Override
                    public SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array) {
                        array.clear();
                        array.put(0, "A");
                        array.put(1, "H");
                        array.put(2, "P2");
                        array.put(3, "P3");
                        array.put(4, "P4");
                        array.put(5, "V");
                        array.put(6, "SW");
                        return array;
                    }
                });
            }

        }

        /**
         * The slider is configured for the type first. The second chain then sets the real
         * progress from status byte 3, so the initial progress passed to configureSlider only
         * remains when no branch below matches. Holders are pooled per device type, so the
         * visibility changes made here are never undone for a different type.
         */
        void bind(DeviceItem item) {
            mBinding.tvDeviceName.setText(item.getName());
            DeviceItem.setUpdatedIcon(item.getDeviceType(), item.isUpdated(), isSystemConnected(), isDemoModeActive(), mTheme, mBinding.ivUpdateIcon, context);

            switch (item.getDeviceType()) {
                case Constants.DeviceType.TYPE_FAN_3STEPS:
                case Constants.DeviceType.TYPE_FAN_3STEPS_0255:
                case Constants.DeviceType.TYPE_FANCOIL:
                    // Fans with three stops run 0 to 3 in three sections and show the fan icon on
                    // both sides. The plain, 0..255 and fancoil variants share this setup and
                    // differ only in how the stop is encoded when sent.
                    configureSlider(mBinding.slider, 0, 3, 1, 3, item.getDeviceType());
                    mBinding.ivFanLeft.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "fanbig")));
                    mBinding.ivFanRight.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "fanbig")));
                    break;
                case Constants.DeviceType.TYPE_FAN_4STEPS:
                case Constants.DeviceType.TYPE_FAN_4STEPS_0255:
                    configureSlider(mBinding.slider, 0, 4, 1, 4, item.getDeviceType());
                    mBinding.ivFanLeft.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "fanbig")));
                    mBinding.ivFanRight.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "fanbig")));
                    break;
                case Constants.DeviceType.TYPE_FAN_5STEPS:
                case Constants.DeviceType.TYPE_FAN_5STEPS_0255:
                    configureSlider(mBinding.slider, 0, 5, 1, 5, item.getDeviceType());
                    mBinding.ivFanLeft.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "fanbig")));
                    mBinding.ivFanRight.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "fanbig")));
                    break;
                // Vanes hide both fan icons. The filler is set INVISIBLE rather than GONE, so it
                // keeps its space in the layout.
                case Constants.DeviceType.TYPE_VANES_6STEPS:
                    configureSlider(mBinding.slider, 0, 6, 1, 6, item.getDeviceType());
                    mBinding.ivFanLeft.setVisibility(View.GONE);
                    mBinding.ivFanRight.setVisibility(View.GONE);
                    mBinding.vFiller.setVisibility(View.INVISIBLE);
                    break;
                case Constants.DeviceType.TYPE_SLIDER_3STEPS:
                    // The percentage sliders run 0 to 100 in 3, 4 or 5 sections, so the 3-step
                    // slider stops at 0, 33.3, 66.7 and 100. 33.333332f is the float nearest to a
                    // third of 100, which puts the initial thumb on the first stop.
                    configureSlider(mBinding.slider, 0, 100, 33.333332f, 3, item.getDeviceType());
                    mBinding.ivFanLeft.setVisibility(View.GONE);
                    mBinding.ivFanRight.setVisibility(View.GONE);
                    mBinding.vFiller.setVisibility(View.INVISIBLE);
                    break;
                case Constants.DeviceType.TYPE_SLIDER_4STEPS:
                    configureSlider(mBinding.slider, 0, 100, 25, 4, item.getDeviceType());
                    mBinding.ivFanLeft.setVisibility(View.GONE);
                    mBinding.ivFanRight.setVisibility(View.GONE);
                    mBinding.vFiller.setVisibility(View.INVISIBLE);
                    break;
                case Constants.DeviceType.TYPE_SLIDER_5STEPS:
                    configureSlider(mBinding.slider, 0, 100, 20, 5, item.getDeviceType());
                    mBinding.ivFanLeft.setVisibility(View.GONE);
                    mBinding.ivFanRight.setVisibility(View.GONE);
                    break;
                case Constants.DeviceType.TYPE_SLIDER_GENERIC:
                    // The generic slider gets 0 sections and no section text, and the thumb is
                    // placed on 1 until the status progress below replaces it.
                    configureSlider(mBinding.slider, 0, 100, 1, 0, item.getDeviceType());
                    mBinding.ivFanLeft.setVisibility(View.GONE);
                    mBinding.ivFanRight.setVisibility(View.GONE);
                    mBinding.vFiller.setVisibility(View.INVISIBLE);
                    break;
            }

            if (item.getDeviceType() == Constants.DeviceType.TYPE_SLIDER_GENERIC || item.getDeviceType() == Constants.DeviceType.TYPE_SLIDER_3STEPS || item.getDeviceType() == Constants.DeviceType.TYPE_SLIDER_4STEPS || item.getDeviceType() == Constants.DeviceType.TYPE_SLIDER_5STEPS) {
                // This is the inverse of the scaling in sendValues, to the nearest percent. Status
                // 127 gives 49.8, shown as 50, and status 255 gives 100.
                int percent = Math.round(item.getStatusValues()[3] * 100 / 255f);
                mBinding.slider.setProgress(percent);
            } else if (item.getDeviceType() == Constants.DeviceType.TYPE_FAN_3STEPS_0255 || item.getDeviceType() == Constants.DeviceType.TYPE_FAN_4STEPS_0255 || item.getDeviceType() == Constants.DeviceType.TYPE_FAN_5STEPS_0255) {
                // This is the inverse of the scaling in sendValues, to the nearest step. Status
                // 170 on type 29 shows as step 2.
                mBinding.slider.setProgress(Math.round(item.getStatusValues()[3] * (item.getDeviceType() - 26) / 255f));
            } else if (item.getDeviceType() == Constants.DeviceType.TYPE_FAN_3STEPS) {

                // A status above the slider maximum is shown at the maximum, so 7 on type 13 shows
                // as 3.
                if (item.getStatusValues()[3] > 3) {
                    mBinding.slider.setProgress(3);
                } else {
                    mBinding.slider.setProgress(item.getStatusValues()[3]);
                }
            } else if (item.getDeviceType() == Constants.DeviceType.TYPE_FAN_4STEPS) {

                // The same clamp as the 3-step fan, at 4 here. A status of 9 shows as stop 4.
                if (item.getStatusValues()[3] > 4) {
                    mBinding.slider.setProgress(4);
                } else {
                    mBinding.slider.setProgress(item.getStatusValues()[3]);
                }
            } else if (item.getDeviceType() == Constants.DeviceType.TYPE_FAN_5STEPS) {

                // Clamped at 5, so any status above 5 shows on the last stop.
                if (item.getStatusValues()[3] > 5) {
                    mBinding.slider.setProgress(5);
                } else {
                    mBinding.slider.setProgress(item.getStatusValues()[3]);
                }
            } else if (item.getDeviceType() == Constants.DeviceType.TYPE_FANCOIL) {

                // Maps the raw status back to a stop, using the three parameters as thresholds: at
                // or above DEVICE_VAL3 is stop 3, below DEVICE_VAL1 is 0, from DEVICE_VAL1 up to
                // DEVICE_VAL2 is 1, and from DEVICE_VAL2 up to DEVICE_VAL3 is 2. With 85, 170 and
                // 255, a status of 100 shows stop 1 and 170 shows stop 2. A status that fits no
                // branch leaves the slider where configureSlider put it.
                if (item.getStatusValues()[3] >= Integer.parseInt(Objects.requireNonNull(item.getParams().get("DEVICE_VAL3")))) {
                    mBinding.slider.setProgress(3);
                } else if (item.getStatusValues()[3] == 0 || item.getStatusValues()[3] > 0 && item.getStatusValues()[3] < Integer.parseInt(Objects.requireNonNull(item.getParams().get("DEVICE_VAL1")))) {
                    mBinding.slider.setProgress(0);
                } else if (item.getStatusValues()[3] >= Integer.parseInt(Objects.requireNonNull(item.getParams().get("DEVICE_VAL1"))) && item.getStatusValues()[3] < Integer.parseInt(Objects.requireNonNull(item.getParams().get("DEVICE_VAL2")))) {
                    mBinding.slider.setProgress(1);
                } else if (item.getStatusValues()[3] >= Integer.parseInt(Objects.requireNonNull(item.getParams().get("DEVICE_VAL2"))) && item.getStatusValues()[3] < Integer.parseInt(Objects.requireNonNull(item.getParams().get("DEVICE_VAL3")))) {
                    mBinding.slider.setProgress(2);
                }
            } else if (item.getDeviceType() == Constants.DeviceType.TYPE_VANES_6STEPS) {

                // Vanes are clamped at 6, the last labelled stop.
                if (item.getStatusValues()[3] > 6) {
                    mBinding.slider.setProgress(6);
                } else {
                    mBinding.slider.setProgress(item.getStatusValues()[3]);
                }
            }
        }
    }

    /**
     * Five mode buttons for the two AC control types. Each button sends a fixed code in byte 3.
     * Fan, dry and cool use different codes for TYPE_AC_CONTROL_DTP and TYPE_AC_CONTROL_INT, while
     * heat and auto send the same code for both.
     */
    class HVACModeControlViewHolder extends RecyclerView.ViewHolder {

        private ItemDeviceHvacgenericBinding mBinding;

        HVACModeControlViewHolder(ItemDeviceHvacgenericBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            addReadRequestListener(mBinding.clDeviceNameContainer, this);
            mBinding.ivFan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final DeviceItem item = listOfDevices.get(getAdapterPosition());
                    // Fan sends 9 for the DTP type and 3 for the INT type. Any other type sends
                    // nothing.
                    if (item.getDeviceType() == Constants.DeviceType.TYPE_AC_CONTROL_DTP) {
                        sendValues(getAdapterPosition(), 9);
                    } else if (item.getDeviceType() == Constants.DeviceType.TYPE_AC_CONTROL_INT) {
                        sendValues(getAdapterPosition(), 3);
                    }

                }
            });
            mBinding.ivDry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final DeviceItem item = listOfDevices.get(getAdapterPosition());
                    // Dry sends 14 for the DTP type and 4 for the INT type.
                    if (item.getDeviceType() == Constants.DeviceType.TYPE_AC_CONTROL_DTP) {
                        sendValues(getAdapterPosition(), 14);
                    } else if (item.getDeviceType() == Constants.DeviceType.TYPE_AC_CONTROL_INT) {
                        sendValues(getAdapterPosition(), 4);
                    }
                }
            });
            mBinding.ivCool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final DeviceItem item = listOfDevices.get(getAdapterPosition());
                    if (item.getDeviceType() == Constants.DeviceType.TYPE_AC_CONTROL_DTP) {
                        // Cool sends 3 for the DTP type and 2 for the INT type, so code 3 means
                        // fan on one type and cool on the other.
                        sendValues(getAdapterPosition(), 3);
                    } else if (item.getDeviceType() == Constants.DeviceType.TYPE_AC_CONTROL_INT) {
                        sendValues(getAdapterPosition(), 2);
                    }
                }
            });
            mBinding.ivHeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Heat sends 1 whichever of the two types the row holds, and auto below sends
                    // 0.
                    sendValues(getAdapterPosition(), 1);
                }
            });
            mBinding.ivAuto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendValues(getAdapterPosition(), 0);
                }
            });
        }

        /**
         * Overwrites byte 3 of a copy of the current status with the mode code. Live, it writes
         * with apci 2 to write address 0. In demo mode, or when connected, nothing else is
         * checked: unlike the hot/cold and temperature rows, this sends even before the item is
         * updated.
         */
        void sendValues(int position, int mode) {
            if (isSystemConnected() || isDemoModeActive()) {
                DeviceItem item = listOfDevices.get(position);
                Integer[] statusValues = item.getStatusValues();
                int[] valueToSend = new int[4];
                for (int i = 0; i < statusValues.length; i++) {
                    valueToSend[i] = statusValues[i];
                }
                valueToSend[3] = mode;

                if (mListener != null) {
                    if (!isDemoModeActive()) {
                        if (item.isWriteableAddressValid(0)) {
                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 2, valueToSend, item.getWriteAddresses().get(0), position, item.getRoomId(), new Boolean[] {false}, isFromFavourites());
                        }
                    } else {
                        // In demo mode the code is stored as sent: the icons of types 16 and 17
                        // light the button whose code the status holds.
                        mListener.onDemoWriteRequest(getAdapterPosition(), isFromFavourites(), valueToSend);
                    }
                }
            }
        }

        /**
         * Each button asks getStatusIcon for its own icon key, so DeviceItem decides from the
         * status which button looks active. The update icon is drawn last.
         */
        void bind(DeviceItem item) {
            mBinding.tvDeviceName.setText(item.getName());

            mBinding.ivAuto.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "auto")));
            mBinding.ivCool.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "cool")));
            mBinding.ivDry.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "dry")));
            mBinding.ivHeat.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "heatplus")));
            mBinding.ivFan.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "fanbig")));

            DeviceItem.setUpdatedIcon(item.getDeviceType(), item.isUpdated(), isSystemConnected(), isDemoModeActive(), mTheme, mBinding.ivUpdateIcon, context);
        }
    }

    /**
     * Four buttons send fixed mode codes: comfort 1, standby 2, night 3 and protection 4. Like the
     * AC row, it sends whether or not the item has been updated.
     */
    class HVACKnxModeControlViewHolder extends RecyclerView.ViewHolder {

        private ItemDeviceHvacBinding mBinding;

        HVACKnxModeControlViewHolder(ItemDeviceHvacBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            addReadRequestListener(mBinding.clDeviceNameContainer, this);
            mBinding.ivStandby.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendValues(getAdapterPosition(), 2);
                }
            });
            mBinding.ivNight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendValues(getAdapterPosition(), 3);
                }
            });
            mBinding.ivProtection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendValues(getAdapterPosition(), 4);
                }
            });
            mBinding.ivComfort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendValues(getAdapterPosition(), 1);
                }
            });
        }

        /**
         * Live writes send the button's code unchanged, with apci 2, to write address 0 over a
         * copy of the status.
         */
        void sendValues(int position, int mode) {
            if (isSystemConnected() || isDemoModeActive()) {
                DeviceItem item = listOfDevices.get(position);
                Integer[] statusValues = item.getStatusValues();
                int[] valueToSend = new int[4];
                for (int i = 0; i < statusValues.length; i++) {
                    valueToSend[i] = statusValues[i];
                }
                valueToSend[3] = mode;

                if (mListener != null) {
                    if (!isDemoModeActive()) {
                        if (item.isWriteableAddressValid(0)) {
                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 2, valueToSend, item.getWriteAddresses().get(0), position, item.getRoomId(), new Boolean[] {false}, isFromFavourites());
                        }
                    } else {
                        // In demo mode the stored code differs from the written one for two
                        // buttons. Protection 4 is stored as 8 and night 3 as 4, while comfort 1
                        // and standby 2 are stored as sent. Demo status therefore never holds 3.
                        if (valueToSend[3] == 4) {
                            valueToSend[3] = 8;
                        } else if (valueToSend[3] == 3) {
                            valueToSend[3] = 4;
                        }
                        mListener.onDemoWriteRequest(getAdapterPosition(), isFromFavourites(), valueToSend);
                    }
                }
            }
        }

        /**
         * Each of the four buttons asks getStatusIcon for its own key, so the highlighted mode
         * follows the status bytes stored for the item.
         */
        void bind(DeviceItem item) {
            mBinding.tvDeviceName.setText(item.getName());
            mBinding.ivComfort.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "comfort")));
            mBinding.ivProtection.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "protection")));
            mBinding.ivNight.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "night")));
            mBinding.ivStandby.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "standby")));
            DeviceItem.setUpdatedIcon(item.getDeviceType(), item.isUpdated(), isSystemConnected(), isDemoModeActive(), mTheme, mBinding.ivUpdateIcon, context);
        }
    }

    /**
     * Heat and cool each drive two write addresses with opposite values, each with apci 1. Heat
     * writes 1 to address 0 and 0 to address 1. Cool writes 0 to address 0 and 1 to address 1.
     */
    class HotColdControlViewHolder extends RecyclerView.ViewHolder {

        private ItemDeviceHotcoldBinding mBinding;

        HotColdControlViewHolder(ItemDeviceHotcoldBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            addReadRequestListener(mBinding.clDeviceNameContainer, this);
            mBinding.ivHeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendValues(getAdapterPosition(), true);
                }
            });
            mBinding.ivCool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendValues(getAdapterPosition(), false);
                }
            });
        }

        void sendValues(int position, boolean isHot) {
            if (isSystemConnected() || isDemoModeActive()) {
                DeviceItem item = listOfDevices.get(position);
                // Live sends also need the item to be updated, so a row whose status has not
                // arrived yet ignores both buttons. Demo mode skips that check.
                if (item.isUpdated() || isDemoModeActive()) {
                    Integer[] statusValues = item.getStatusValues();
                    int[] valueToSend = new int[4];
                    for (int i = 0; i < statusValues.length; i++) {
                        valueToSend[i] = statusValues[i];
                    }

                    if (mListener != null) {
                        if (isHot) {
                            // The two writes for a button are independent: an invalid address 0
                            // still lets the write to address 1 go out, and the reverse.
                            if (!isDemoModeActive() && item.isWriteableAddressValid(0))
                                mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, new int[]{0, 0, 0, 1}, item.getWriteAddresses().get(0), position, item.getRoomId(), new Boolean[]{false}, isFromFavourites());
                        } else {
                            if (!isDemoModeActive() && item.isWriteableAddressValid(0))
                                mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, new int[]{0, 0, 0, 0}, item.getWriteAddresses().get(0), position, item.getRoomId(), new Boolean[]{false}, isFromFavourites());
                        }

                        if (isHot) {
                            valueToSend[3] = 0;
                            if (!isDemoModeActive() && item.isWriteableAddressValid(1))
                                mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, new int[]{0, 0, 0, 0}, item.getWriteAddresses().get(1), position, item.getRoomId(), new Boolean[]{false}, isFromFavourites());
                        } else {
                            if (!isDemoModeActive() && item.isWriteableAddressValid(1))
                                mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, new int[]{0, 0, 0, 1}, item.getWriteAddresses().get(1), position, item.getRoomId(), new Boolean[]{false}, isFromFavourites());
                        }

                        // In demo mode only byte 3 changes, to 1 for heat and 0 for cool, over the
                        // rest of the copied status. That one stored byte is what the two icons
                        // read back on the next bind.
                        if (isDemoModeActive()) {
                            if (!isHot) {
                                valueToSend[3] = 0;
                            } else {
                                valueToSend[3] = 1;
                            }
                            mListener.onDemoWriteRequest(getAdapterPosition(), isFromFavourites(), valueToSend);
                        }
                    }

                }
            }
        }

        void bind(DeviceItem item) {
            mBinding.tvDeviceName.setText(item.getName());
            mBinding.ivCool.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "cool")));
            mBinding.ivHeat.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "heatplus")));
            DeviceItem.setUpdatedIcon(item.getDeviceType(), item.isUpdated(), isSystemConnected(), isDemoModeActive(), mTheme, mBinding.ivUpdateIcon, context);
        }

    }

    /**
     * The up and down buttons step a setpoint held in status bytes 2 and 3, write the re-encoded
     * value, and three seconds later request the setpoint again so the row shows what the device
     * accepted.
     */
    class TemperatureControlViewHolder extends RecyclerView.ViewHolder {

        private ItemDeviceTempcontrolBinding mBinding;

        TemperatureControlViewHolder(ItemDeviceTempcontrolBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            addReadRequestListener(mBinding.clDeviceNameContainer, this);
            mBinding.ivTempUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendTempValue(true, getAdapterPosition());
                }
            });
            mBinding.ivTempDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendTempValue(false, getAdapterPosition());
                }
            });
        }

        /**
         * Needs a connection or demo mode, and live also needs an updated item, because the new
         * setpoint is computed from the current status. Before the first status arrives there is
         * nothing to step from.
         */
        void sendTempValue(boolean increaseTemp, int position) {
            if (isSystemConnected() || isDemoModeActive()) {
                final DeviceItem deviceItem = listOfDevices.get(position);
                if (deviceItem.isUpdated() || isDemoModeActive()) {
                    Integer[] statusValues = deviceItem.getStatusValues();
                    int[] valueToSend = new int[4];
                    for (int i = 0; i < statusValues.length; i++) {
                        valueToSend[i] = statusValues[i];
                    }
                    // DeviceUtils.getDTP9 decodes bytes 2 and 3 into a decimal string, which is
                    // parsed into a float. A status that decodes to 21.5 gives 21.5f, and a string
                    // that is not a number throws NumberFormatException.
                    float valueDTP9 = Float.parseFloat(DeviceUtils.getDTP9(valueToSend[2], valueToSend[3]));
                    float step = 0.0f;
                    // TYPE_WRITE_TEMPERARTURE steps by 0.5 and TYPE_WRITE_TEMPERATURE_1DEGREE by
                    // 1.0. From 21.5 an up press gives 22.0 or 22.5, and a down press gives 21.0
                    // or 20.5. Any other type would re-send the unchanged value.
                    if (deviceItem.getDeviceType() == Constants.DeviceType.TYPE_WRITE_TEMPERARTURE) {
                        step = 0.5f;
                        if (!increaseTemp) {
                            valueDTP9 -= step;
                        } else {
                            valueDTP9 += step;
                        }
                    } else if (deviceItem.getDeviceType() == Constants.DeviceType.TYPE_WRITE_TEMPERATURE_1DEGREE) {
                        step = 1.0f;
                        if (!increaseTemp) {
                            valueDTP9 -= step;
                        } else {
                            valueDTP9 += step;
                        }
                    }
                    // DeviceUtils.calculateIntTempBytes turns the new float back into value bytes.
                    // Those bytes, not the copied status, are what both the live write and the
                    // demo callback receive.
                    int[] statusBytesValues = DeviceUtils.calculateIntTempBytes(valueDTP9);

                    if (mListener != null) {
                        if (!isDemoModeActive()) {
                            if (deviceItem.isWriteableAddressValid(0)) {
                                // This write passes apci 3, where the switch and slider rows pass
                                // 1 or 2.
                                mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 3, statusBytesValues, deviceItem.getWriteAddresses().get(0), getAdapterPosition(), deviceItem.getRoomId(), new Boolean[] {false}, isFromFavourites());
                            }
                        } else {
                            mListener.onDemoWriteRequest(getAdapterPosition(), isFromFavourites(), statusBytesValues);
                        }

                        if (!isDemoModeActive()) {
                            // The read-back is posted 3000 ms later and captures deviceItem, so it
                            // reads that item's address even if the row has been rebound to
                            // another item in the meantime.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Demo mode is checked again when the delay ends, so switching
                                    // into demo mode during those three seconds drops the read.
                                    if (deviceItem.isUpdateableAddressAtValid(0) && !isDemoModeActive()) {
                                        mListener.onReadRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.READ, 1, new int[]{0,0,0,0}, deviceItem.getUpdatableAddresses().get(0));
                                    }
                                }
                            }, 3000);
                        }

                    }
                }
            }
        }

        void bind(DeviceItem item) {
            mBinding.tvDeviceName.setText(item.getName());
            mBinding.ivTempDown.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "less")));
            mBinding.ivTempUp.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "more")));
            // The setpoint text comes from getStatusValue, and setTextColor colors it from the
            // connected and demo flags and the theme.
            mBinding.tvStatus.setText(item.getStatusValue(isDemoModeActive(), isSystemConnected()));

            DeviceItem.setTextColor(isSystemConnected(), mBinding.tvStatus, mTheme, isDemoModeActive(), context);
            DeviceItem.setUpdatedIcon(item.getDeviceType(), item.isUpdated(), isSystemConnected(), isDemoModeActive(), mTheme, mBinding.ivUpdateIcon, context);
        }
    }

    /**
     * A display-only row: a status text and an update icon. Its only action is the read tap on the
     * name that every holder installs.
     */
    class DisplayValueViewHolder extends RecyclerView.ViewHolder {

        private ItemDeviceDisplayvalueBinding mBinding;

        DisplayValueViewHolder(ItemDeviceDisplayvalueBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            addReadRequestListener(mBinding.clDeviceNameContainer, this);
        }

        void bind(DeviceItem item) {
            mBinding.tvDeviceName.setText(item.getName());
            // getStatusValue formats the value for the item's type, so the same layout serves
            // temperature, wind, meters and the DTP types alike.
            mBinding.tvStatus.setText(item.getStatusValue(isDemoModeActive(), isSystemConnected()));
            DeviceItem.setUpdatedIcon(item.getDeviceType(), item.isUpdated(), isSystemConnected(), isDemoModeActive(), mTheme, mBinding.ivUpdateIcon, context);
            DeviceItem.setTextColor(isSystemConnected(), mBinding.tvStatus, mTheme, isDemoModeActive(), context);
        }

    }

    /**
     * One icon whose click and long press depend on the device type: on/off toggles, delayed-read
     * toggles, scene triggers and camera opening. The other simple types only display.
     */
    class SimpleIconViewHolder extends RecyclerView.ViewHolder {

        private ItemDeviceSimpleiconBinding mBinding;

        SimpleIconViewHolder(ItemDeviceSimpleiconBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            addReadRequestListener(mBinding.clDeviceNameContainer, this);
            mBinding.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final DeviceItem deviceItem = listOfDevices.get(getAdapterPosition());
                    Integer[] statusValues = deviceItem.getStatusValues();
                    int[] valueToSend = new int[4];
                    // For a type that isDeviceUpdateable rejects, the bytes stay zero, so a toggle
                    // on such a type sends 1 and the scene cases start from four zero bytes.
                    if (Constants.DeviceType.isDeviceUpdateable(deviceItem.getDeviceType())) {
                        for (int i = 0; i < statusValues.length; i++) {
                            valueToSend[i] = statusValues[i];
                        }
                    }

                    switch (deviceItem.getDeviceType()) {
                        case Constants.DeviceType.TYPE_LIGHT_ONOFF:
                        case Constants.DeviceType.TYPE_ONOFF:
                            // Live toggles need a connection and an updated item. Demo mode skips
                            // both checks.
                            if ((isSystemConnected() || isDemoModeActive()) && (deviceItem.isUpdated() || isDemoModeActive())) {
                                // Byte 3 flips between 0 and 1. Any other value is sent unchanged,
                                // so a status of 5 writes 5 again.
                                if (valueToSend[3] == 0) {
                                    valueToSend[3] = 1;
                                } else if (valueToSend[3] == 1) {
                                    valueToSend[3] = 0;
                                }
                                if (mListener != null) {
                                    if (!isDemoModeActive()) {
                                        if (deviceItem.isWriteableAddressValid(0)) {
                                            // apci 1 carries the toggled value to write address 0,
                                            // with one false as the updated flags.
                                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(0), getAdapterPosition(), deviceItem.getRoomId(), new Boolean[] {false}, isFromFavourites());
                                        }
                                    } else {
                                        mListener.onDemoWriteRequest(getAdapterPosition(), isFromFavourites(), valueToSend);
                                    }
                                }
                            }
                            break;
                        case Constants.DeviceType.TYPE_ONOFF_FREAD:
                        case Constants.DeviceType.TYPE_LIGHT_ONOFF_FUPDATE:
                            // toggle, then request the new state after a delay
                            if ((isSystemConnected() || isDemoModeActive()) && (deviceItem.isUpdated() || isDemoModeActive())) {
                                if (valueToSend[3] == 0) {
                                    valueToSend[3] = 1;
                                } else if (valueToSend[3] == 1) {
                                    valueToSend[3] = 0;
                                }
                                if (mListener != null) {
                                    if (!isDemoModeActive()) {
                                        if (deviceItem.isWriteableAddressValid(0)) {
                                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(0), getAdapterPosition(), deviceItem.getRoomId(), new Boolean[] {false}, isFromFavourites());
                                        }

                                        // Two seconds after the write, a read goes to update
                                        // address 0, carrying the toggled bytes as its values. It
                                        // captures deviceItem, not whatever the row shows by then,
                                        // and is skipped if demo mode has started.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (deviceItem.isUpdateableAddressAtValid(0) && !isDemoModeActive()) {
                                                    mListener.onReadRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.READ, 1, valueToSend, deviceItem.getUpdatableAddresses().get(0));
                                                }
                                            }
                                        }, 2000);
                                    } else {
                                        mListener.onDemoWriteRequest(getAdapterPosition(), isFromFavourites(), valueToSend);
                                    }
                                }
                            }
                            break;
                        // These two types need a connection even in demo mode. When connected in
                        // demo mode, only the check icon flashes and nothing is written.
                        case Constants.DeviceType.TYPE_SCENE_8BIT:
                        case Constants.DeviceType.TYPE_ONOFF_NOFEEDBACK:
                            if (isSystemConnected()) {
                                if (mListener != null) {
                                    // The check icon shows at once. The runnable below clears it
                                    // to transparent 1250 ms later, on this holder's icon,
                                    // whichever item the holder shows by then.
                                    mBinding.ivUpdateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));

                                    if (!isDemoModeActive()) {
                                        // The byte sent comes from the item's DEVICE_VAL1
                                        // parameter, not from the status. With DEVICE_VAL1 set to
                                        // 5, byte 3 is 5.
                                        valueToSend[3] = Integer.parseInt(Objects.requireNonNull(deviceItem.getParams().get("DEVICE_VAL1")));
                                        // apci follows the type: 2 for the 8-bit scene and 1 for
                                        // the no-feedback switch.
                                        int apci;
                                        if (deviceItem.getDeviceType() == Constants.DeviceType.TYPE_SCENE_8BIT) {
                                            apci = 2;
                                        } else if (deviceItem.getDeviceType() == Constants.DeviceType.TYPE_ONOFF_NOFEEDBACK) {
                                            apci = 1;
                                        } else {
                                            apci = -1;
                                        }

                                        if (deviceItem.isWriteableAddressValid(0)) {
                                            if (!isDemoModeActive()) {
                                                // These writes pass null as the updated flags,
                                                // unlike the toggles above, which pass a single
                                                // false.
                                                mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, apci, valueToSend, deviceItem.getWriteAddresses().get(0), getAdapterPosition(), deviceItem.getRoomId(), null, isFromFavourites());
                                            }
                                        }
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBinding.ivUpdateIcon.invalidate();
                                            mBinding.ivUpdateIcon.setImageResource(android.R.color.transparent);
                                        }
                                    }, 1250);
                                }
                            }
                            break;
                        case Constants.DeviceType.TYPE_CAMERA_AXIS_PTZ:
                        case Constants.DeviceType.TYPE_CAMERA_AXIS:
                        case Constants.DeviceType.TYPE_CAMERA_PELCO:
                        case Constants.DeviceType.TYPE_CAMERA_HIKVISION:
                            // Cameras print the item and hand it to onCameraClicked. In demo mode
                            // nothing opens.
                            deviceItem.print();
                            if (mListener != null) {
                                if (!isDemoModeActive()) {
                                    mListener.onCameraClicked(deviceItem);
                                }
                            }
                            break;
                    }
                }
            });
            // Only the two scene types react to a long press. Returning false at the end leaves
            // the press unconsumed, so Android still delivers the click when the finger lifts, and
            // the click branch for that type runs too.
            mBinding.ivIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
                    if (isSystemConnected() || isDemoModeActive()) {
                        final DeviceItem item = listOfDevices.get(getAdapterPosition());
                        // The 8-bit scene long press needs a connection or demo mode. In demo mode
                        // it only flashes the check icon and vibrates for 300 ms.
                        if (item.getDeviceType() == Constants.DeviceType.TYPE_SCENE_8BIT) {
                            int[] valueToSend = new int[4];

                            if (mListener != null) {
                                mBinding.ivUpdateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
                                AppUtils.UIUtils.vibrate(context, 300);

                                if (!isDemoModeActive()) {
                                    // A long press sends DEVICE_VAL1 plus 128 with apci 2, so a
                                    // scene byte of 5 becomes 133. Bytes 0 to 2 stay zero because
                                    // this array is not filled from the status.
                                    valueToSend[3] = Integer.parseInt(Objects.requireNonNull(item.getParams().get("DEVICE_VAL1"))) + 128;
                                    if (item.isWriteableAddressValid(0)) {
                                        if (!isDemoModeActive()) {
                                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 2, valueToSend, item.getWriteAddresses().get(0), getAdapterPosition(), item.getRoomId(), null, isFromFavourites());
                                        }
                                    }
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBinding.ivUpdateIcon.invalidate();
                                        mBinding.ivUpdateIcon.setImageResource(android.R.color.transparent);
                                    }
                                }, 1250);
                            }
                        } else if (item.getDeviceType() == Constants.DeviceType.TYPE_SCENE_1BIT) {
                            // The 1-bit scene long press writes 1 to address 0 and then 0 to
                            // address 1, each with apci 1 and only if that index is valid. In demo
                            // mode only the check icon flashes.
                            if (isSystemConnected() || isDemoModeActive()) {
                                if (mListener != null) {
                                    mBinding.ivUpdateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));

                                    if (!isDemoModeActive()) {
                                        if (item.isWriteableAddressValid(0) && !isDemoModeActive()) {
                                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, new int[]{0, 0, 0, 1}, item.getWriteAddresses().get(0), getAdapterPosition(), item.getRoomId(), null, isFromFavourites());
                                        }
                                        if (item.isWriteableAddressValid(1) && !isDemoModeActive()) {
                                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, new int[]{0, 0, 0, 0}, item.getWriteAddresses().get(1), getAdapterPosition(), item.getRoomId(), null, isFromFavourites());
                                        }
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBinding.ivUpdateIcon.invalidate();
                                            mBinding.ivUpdateIcon.setImageResource(android.R.color.transparent);
                                        }
                                    }, 1250);
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        }

        void bind(DeviceItem item) {
            mBinding.tvDeviceName.setText(item.getName());
            // Unlike the multi-button rows, getStatusIcon gets an empty key here, and the one icon
            // reflects the whole status.
            mBinding.ivIcon.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "")));
            DeviceItem.setUpdatedIcon(item.getDeviceType(), item.isUpdated(), isSystemConnected(), isDemoModeActive(), mTheme, mBinding.ivUpdateIcon, context);
        }

    }

    /**
     * The icon toggles the light through write address 0, and the seek bar writes a level through
     * write address 1.
     */
    class LightDimmerViewHolder extends RecyclerView.ViewHolder {

        private ItemDeviceLightdimmerBinding mBinding;

        LightDimmerViewHolder(ItemDeviceLightdimmerBinding binding) {
            super(binding.getRoot());
            mBinding = binding;

            addReadRequestListener(mBinding.clDeviceNameContainer, this);
            mBinding.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Live toggles need a connection and an updated item. Demo mode skips both
                    // checks.
                    if (isSystemConnected() || isDemoModeActive()) {
                        final DeviceItem item = listOfDevices.get(getAdapterPosition());
                        if (item.isUpdated() || isDemoModeActive()) {
                            Integer[] statusValues = item.getStatusValues();
                            int[] valueToSend = new int[4];
                            for (int i = 0; i < statusValues.length; i++) {
                                valueToSend[i] = statusValues[i];
                            }


                            // This toggles 0 to 1 and anything from 1 up to 0.
                            if (valueToSend[3] == 0) {
                                valueToSend[3] = 1;
                            } else if (valueToSend[3] >= 1) {
                                valueToSend[3] = 0;
                            }

                            if (mListener != null) {
                                if (!isDemoModeActive()) {
                                    if (item.isWriteableAddressValid(0)) {
                                        // The toggled byte goes out with apci 1, the same as the
                                        // simple on/off rows.
                                        mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, item.getWriteAddresses().get(0), getAdapterPosition(), item.getRoomId(), new Boolean[] {false}, isFromFavourites());
                                    }
                                } else {
                                    // In demo mode, on is stored as 250 rather than 1, so the
                                    // slider in bind jumps to 250. Off stays 0.
                                    if (valueToSend[3] == 0) {
                                        valueToSend[3] = 0;
                                    } else {
                                        valueToSend[3] = 250;
                                    }
                                    mListener.onDemoWriteRequest(getAdapterPosition(), isFromFavourites(), valueToSend);
                                }
                            }
                        }
                    }
                }
            });
            // Only the end of a drag sends, with the bar's progress in byte 3 and apci 2 to write
            // address 1. Dragging alone sends nothing.
            mBinding.sbDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    if (isSystemConnected() || isDemoModeActive()) {
                        final DeviceItem item = listOfDevices.get(getAdapterPosition());
                        if (item.isUpdated() || isDemoModeActive()) {
                            Integer[] statusValues = item.getStatusValues();
                            int[] valueToSend = new int[4];
                            for (int i = 0; i < statusValues.length; i++) {
                                valueToSend[i] = statusValues[i];
                            }
                            valueToSend[3] = seekBar.getProgress();

                            if (mListener != null) {
                                if (!isDemoModeActive()) {
                                    // Without a valid write address 1, a live drag sends nothing
                                    // and the bar keeps its dragged position until the next bind.
                                    if (item.isWriteableAddressValid(1))
                                        mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 2, valueToSend, item.getWriteAddresses().get(1), getAdapterPosition(), item.getRoomId(), new Boolean[] {false}, isFromFavourites());
                                } else {
                                    mListener.onDemoWriteRequest(getAdapterPosition(), isFromFavourites(), valueToSend);
                                }
                            }
                        }
                    }
                }
            });
        }

        void bind(DeviceItem item) {
            mBinding.tvDeviceName.setText(item.getName());
            mBinding.ivIcon.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "")));
            DeviceItem.setUpdatedIcon(item.getDeviceType(), item.isUpdated(), isSystemConnected(), isDemoModeActive(), mTheme, mBinding.ivUpdateIcon, context);

            // The bar shows status byte 3 as it is, on the same scale the bar sends, so 128
            // received shows as 128.
            mBinding.sbDimmer.setProgress(item.getStatusValues()[3]);
        }
    }

    /**
     * The icon toggles between black and white, the swatch opens a color picker dialog, and every
     * chosen color is split by sendValues into one write per channel.
     */
    class LightRgbViewHolder extends RecyclerView.ViewHolder {

        private ItemDeviceRgbBinding mBinding;

        LightRgbViewHolder(ItemDeviceRgbBinding binding) {
            super(binding.getRoot());
            mBinding = binding;

            mBinding.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    if (isSystemConnected() || isDemoModeActive()) {
                        final DeviceItem item = listOfDevices.get(getAdapterPosition());
                        if (item.isUpdated() || isDemoModeActive()) {
                            // switch off when on, otherwise switch to white
                            int newColor;
                            // isLightOnOff decides the toggle: on sends black (all channels 0),
                            // off sends white. Demo devices are never updated, so demo mode asks
                            // isLightOnOffForDemoMode.
                            if (isDemoModeActive() ? item.isLightOnOffForDemoMode() : item.isLightOnOff()) {
                                // Black, with all channels 0, switches the light off; white
                                // switches it on. The choice is the opposite of what isLightOnOff
                                // or its demo variant reports.
                                newColor = Color.rgb(0, 0, 0);
                            } else {
                                newColor = Color.rgb(255, 255, 255);
                            }
                            // The icon path passes a null dialog, so sendValues has nothing to
                            // dismiss.
                            sendValues(null, item, newColor, getAdapterPosition());
                        }
                    }

                }
            });

            mBinding.ivColorPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // The picker opens only with a connection. In demo mode without one, the
                    // swatch does nothing.
                    if (isSystemConnected()) {
                        final DeviceItem deviceItem = listOfDevices.get(getAdapterPosition());

                        Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.dialog_colorpicker);
                        final ColorPicker picker = dialog.findViewById(R.id.picker);
                        final SVBar svBar = dialog.findViewById(R.id.svbar);
                        OpacityBar opacityBar = dialog.findViewById(R.id.opacitybar);
                        picker.addSVBar(svBar);
                        picker.addOpacityBar(opacityBar);

                        // Status bytes 1, 2 and 3 hold red, green and blue. This is the same
                        // layout sendValues compares against and the demo callback stores, so the
                        // picker opens on the current color.
                        int color = Color.rgb(deviceItem.getStatusValues()[1], deviceItem.getStatusValues()[2], deviceItem.getStatusValues()[3]);
                        picker.setOldCenterColor(color);
                        picker.setColor(color);
                        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int i) { }
                        });

                        // Four favourite slots each keep a color in PreferenceUtil under COLOR1 to
                        // COLOR4, defaulting to red, green, blue and white. A long press stores
                        // the picker's current color in the slot and tints it. A click sends the
                        // stored color and closes the dialog.
                        final ImageView ivColorFav1 = dialog.findViewById(R.id.ivFavColor1);
                        ivColorFav1.setColorFilter(PreferenceUtil.getInstance(context).getInt("COLOR1", Color.RED));
                        ivColorFav1.setOnLongClickListener(new View.OnLongClickListener() {
                            public boolean onLongClick(View v) {
                                AppUtils.UIUtils.vibrate(context, 300);
                                ivColorFav1.setColorFilter(picker.getColor());
                                // Saving only changes the preference and the tint. Nothing is sent
                                // until the slot is clicked.
                                PreferenceUtil.getInstance(context).setInt("COLOR1", picker.getColor());
                                return false;
                            }
                        });
                        // The click reads the preference again rather than the tint, so the last
                        // saved color is the one sent.
                        ivColorFav1.setOnClickListener(view -> sendValues(dialog, deviceItem, PreferenceUtil.getInstance(context).getInt("COLOR1", Color.RED), getAdapterPosition()));
                        final ImageView ivColorFav2 = dialog.findViewById(R.id.ivFavColor2);
                        ivColorFav2.setColorFilter(PreferenceUtil.getInstance(context).getInt("COLOR2", Color.GREEN));
                        ivColorFav2.setOnLongClickListener(new View.OnLongClickListener() {
                            public boolean onLongClick(View v) {
                                AppUtils.UIUtils.vibrate(context, 300);
                                ivColorFav2.setColorFilter(picker.getColor());
                                PreferenceUtil.getInstance(context).setInt("COLOR2", picker.getColor());
                                return false;
                            }
                        });
                        ivColorFav2.setOnClickListener(view -> sendValues(dialog, deviceItem, PreferenceUtil.getInstance(context).getInt("COLOR2", Color.GREEN), getAdapterPosition()));
                        final ImageView ivColorFav3 = dialog.findViewById(R.id.ivFavColor3);
                        ivColorFav3.setColorFilter(PreferenceUtil.getInstance(context).getInt("COLOR3", Color.BLUE));
                        ivColorFav3.setOnLongClickListener(new View.OnLongClickListener() {
                            public boolean onLongClick(View v) {
                                AppUtils.UIUtils.vibrate(context, 300);
                                ivColorFav3.setColorFilter(picker.getColor());
                                PreferenceUtil.getInstance(context).setInt("COLOR3", picker.getColor());
                                return false;
                            }
                        });
                        ivColorFav3.setOnClickListener(view -> sendValues(dialog, deviceItem, PreferenceUtil.getInstance(context).getInt("COLOR3", Color.BLUE), getAdapterPosition()));
                        final ImageView ivColorFav4 = dialog.findViewById(R.id.ivFavColor4);
                        ivColorFav4.setColorFilter(PreferenceUtil.getInstance(context).getInt("COLOR4", Color.WHITE));
                        ivColorFav4.setOnLongClickListener(new View.OnLongClickListener() {
                            public boolean onLongClick(View v) {
                                AppUtils.UIUtils.vibrate(context, 300);
                                ivColorFav4.setColorFilter(picker.getColor());
                                PreferenceUtil.getInstance(context).setInt("COLOR4", picker.getColor());
                                return false;
                            }
                        });
                        ivColorFav4.setOnClickListener(view -> sendValues(dialog, deviceItem, PreferenceUtil.getInstance(context).getInt("COLOR4", Color.WHITE), getAdapterPosition()));

                        TextView btnOk = dialog.findViewById(R.id.btnOk);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // OK sends the picker's current color. If the row has left the
                                // list since the dialog opened, the holder reports NO_POSITION and
                                // nothing is sent, so the dialog stays open.
                                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                                sendValues(dialog, deviceItem, picker.getColor(), getAdapterPosition());
                            }
                        });
                        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the dialog. Favourites saved by long press
                                // stay saved.
                                dialog.dismiss();
                            }
                        });
                        // The window attributes are copied and set to wrap content in both
                        // directions, then applied only after show(), so the dialog opens sized to
                        // its content.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        dialog.show();
                        dialog.getWindow().setAttributes(lp);
                    }

                }
            });
            addReadRequestListener(mBinding.clDeviceNameContainer, this);

        }
        /**
         * Live, this extracts red, green and blue from the color, clears the updated flag of each
         * channel that differs from status bytes 1 to 3, and writes each channel with apci 2 to
         * write addresses 0, 1 and 2. With status (0, 255, 0, 0) and pure green chosen, flags 0
         * and 1 are cleared, flag 2 is kept, and the writes send 0, 255 and 0.
         */
        void sendValues(Dialog dialog, final DeviceItem item, int selectedColor, int adapterPosition) {
            if (isSystemConnected() || isDemoModeActive()) {
                if (mListener != null) {
                    if (!isDemoModeActive()) {
                        // The flags array returned by getIsUpdatedValues is changed in place and
                        // the same array goes with all three writes.
                        Boolean[] isUpdatedValues = item.getIsUpdatedValues();
                        Integer[] statusValues = item.getStatusValues();
                        int red = Color.red(selectedColor);
                        int green = Color.green(selectedColor);
                        int blue = Color.blue(selectedColor);

                        if (red != statusValues[1])
                            isUpdatedValues[0] = false;
                        if (green != statusValues[2])
                            isUpdatedValues[1] = false;
                        if (blue != statusValues[3])
                            isUpdatedValues[2] = false;

                        if (item.isWriteableAddressValid(0))
                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 2, new int[]{0, 0, 0, red}, item.getWriteAddresses().get(0), adapterPosition, item.getRoomId(), isUpdatedValues, isFromFavourites());
                        if (item.isWriteableAddressValid(1))
                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 2, new int[]{0, 0, 0, green}, item.getWriteAddresses().get(1), adapterPosition, item.getRoomId(), isUpdatedValues, isFromFavourites());
                        if (item.isWriteableAddressValid(2))
                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 2, new int[]{0, 0, 0, blue}, item.getWriteAddresses().get(2), adapterPosition, item.getRoomId(), isUpdatedValues, isFromFavourites());
                    } else {
                        // Demo mode stores the three channels in bytes 1 to 3 with byte 0 zero,
                        // matching what bind and the picker read back.
                        int[] valueToSend = new int[]{0, Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)};
                        mListener.onDemoWriteRequest(getAdapterPosition(), isFromFavourites(), valueToSend);
                    }
                }

                // The dialog closes after any send, but only when connected or in demo mode.
                // Otherwise it stays open.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        void bind(DeviceItem item) {
            mBinding.tvDeviceName.setText(item.getName());
            // only get on off icon from status value
            mBinding.ivIcon.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "")));
            DeviceItem.setUpdatedIcon(item.getDeviceType(), item.isUpdated(), isSystemConnected(), isDemoModeActive(), mTheme, mBinding.ivUpdateIcon, context);
            // The frame behind the swatch takes the theme's icon color for the connected and demo
            // state.
            mBinding.ivColorPickerBg.setBackgroundColor(context.getResources().getColor(DeviceItem.getIconColor(isSystemConnected(), isDemoModeActive(), mTheme)));
            // The swatch shows the status color once the item is updated or in demo mode. It turns
            // black when the item is neither updated nor connected. Connected but not yet updated,
            // it keeps whatever the view last showed.
            if (item.isUpdated() || isDemoModeActive()) {
                mBinding.ivColorPicker.setBackgroundColor(Color.rgb(item.getStatusValues()[1], item.getStatusValues()[2], item.getStatusValues()[3]));
            } else {
                if (!isSystemConnected()) {
                    mBinding.ivColorPicker.setBackgroundColor(Color.rgb(0, 0, 0));
                }
            }
        }

    }

    /**
     * Up, stop and down buttons plus a height bar and a position bar. The blind type decides which
     * addresses each button writes and which bars are visible.
     */
    class ShutterControlViewHolder extends RecyclerView.ViewHolder {

        private ItemDeviceShutterBinding mBinding;

        ShutterControlViewHolder(ItemDeviceShutterBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            addReadRequestListener(mBinding.clDeviceNameContainer, this);
            // Each button passes a value, a write-address index and a button code. Up sends 0 to
            // address 1, stop sends 0 to address 2, and down sends 1 to address 1. The button
            // codes 1, 3 and 2 are used only by TYPE_BLIND_SGRADHERMETIC.
            mBinding.ivUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendShortClick(getAdapterPosition(), 0, 1, 1);
                }
            });
            mBinding.ivStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendShortClick(getAdapterPosition(), 0, 2, 3);
                }
            });
            mBinding.ivDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendShortClick(getAdapterPosition(), 1, 1, 2);
                }
            });
            // A type 33 item consumes the long press, so Android delivers no click when the
            // finger lifts: its short pulse would reset the 7 s pulse to 0 after 650 ms. Other
            // types return false and still get their click.
            mBinding.ivUp.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
                    if (!isDemoModeActive()) {
                        // The long-press pulse holds the output at 1 for 7000 ms.
                        // sendGradhermeticPulse does nothing for any other type, and demo mode
                        // sends nothing.
                        sendGradhermeticPulse(getAdapterPosition(), 1, 1, 7000);
                    }
                    return listOfDevices.get(getAdapterPosition()).getDeviceType() == Constants.DeviceType.TYPE_BLIND_SGRADHERMETIC;
                }
            });
            mBinding.ivStop.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
                    if (!isDemoModeActive()) {
                        sendGradhermeticPulse(getAdapterPosition(), 1, 3, 7000);
                    }
                    return listOfDevices.get(getAdapterPosition()).getDeviceType() == Constants.DeviceType.TYPE_BLIND_SGRADHERMETIC;
                }
            });
            mBinding.ivDown.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
                    if (!isDemoModeActive()) {
                        sendGradhermeticPulse(getAdapterPosition(), 1, 2, 7000);
                    }
                    return listOfDevices.get(getAdapterPosition()).getDeviceType() == Constants.DeviceType.TYPE_BLIND_SGRADHERMETIC;
                }
            });
            // The height bar writes to address index 3 and the position bar to index 4. Only
            // releasing the thumb sends.
            mBinding.sbHeightAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendProgress(getAdapterPosition(), 3, seekBar);
                }
            });
            mBinding.sbPositionAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sendProgress(getAdapterPosition(), 4, seekBar);
                }
            });
        }

        /**
         * Needs a connection even in demo mode, and demo mode sends nothing for any blind type.
         * Bytes 0 to 2 are zeroed and byte 3 set to value afterwards, so the status copy above has
         * no effect on what is sent.
         */
        void sendShortClick(int position, int value, final int addressIndex, final int upDownStop) {
            if (isSystemConnected()) {
                final DeviceItem deviceItem = listOfDevices.get(position);
                Integer[] statusValues = deviceItem.getStatusValues();
                int[] writeBytes = new int[4];
                if (Constants.DeviceType.isDeviceUpdateable(deviceItem.getDeviceType())) {
                    for (int i = 0; i < statusValues.length; i++) {
                        writeBytes[i] = statusValues[i];
                    }
                }

                writeBytes[3] = value;
                writeBytes[0] = 0;
                writeBytes[1] = 0;
                writeBytes[2] = 0;

                switch(deviceItem.getDeviceType()) {
                    // A plain up/down blind writes the value once with apci 1 and no updated
                    // flags.
                    case Constants.DeviceType.TYPE_BLIND_UP_DOWN:
                        if (mListener != null) {
                            if (!isDemoModeActive()) {
                                if (deviceItem.isWriteableAddressValid(addressIndex)) {
                                    mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, writeBytes, deviceItem.getWriteAddresses().get(addressIndex), position, deviceItem.getRoomId(), null, isFromFavourites());
                                }
                            }
                        }
                        break;
                    // Venetian blinds clear the item's first updated flag and pass the whole flags
                    // array with the write. The flag is cleared even when the write is then
                    // skipped for an invalid address.
                    case Constants.DeviceType.TYPE_BLIND_VENETIAN:
                        if (mListener != null) {
                            Boolean[] isUpdatedValues = deviceItem.getIsUpdatedValues();
                            isUpdatedValues[0] = false;

                            if (!isDemoModeActive()) {
                                if (deviceItem.isWriteableAddressValid(addressIndex)) {
                                    mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, writeBytes, deviceItem.getWriteAddresses().get(addressIndex), position, deviceItem.getRoomId(), isUpdatedValues, isFromFavourites());
                                }
                            }
                        }
                        break;
                    // Regulable blinds send the same single write, but with one false as the
                    // updated flags.
                    case Constants.DeviceType.TYPE_BLIND_REGULABLE:
                        if (mListener != null) {
                            if (!isDemoModeActive()) {
                                if (deviceItem.isWriteableAddressValid(addressIndex)) {
                                    mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, writeBytes, deviceItem.getWriteAddresses().get(addressIndex), position, deviceItem.getRoomId(), new Boolean[] {false}, isFromFavourites());
                                }
                            }
                        }
                        break;
                    case Constants.DeviceType.TYPE_BLIND_SGRADHERMETIC:
                        // pulse: send 1, reset to 0 after a short delay
                        if (mListener != null && !isDemoModeActive()) {
                            // This type ignores value and addressIndex. Byte 3 becomes 1, and the
                            // button code picks the addresses: address 0 for up, address 1 for
                            // down, both for stop.
                            writeBytes[3] = 1;
                            if (upDownStop == 1) {
                                if (deviceItem.isWriteableAddressValid(0)) {
                                    mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, writeBytes, deviceItem.getWriteAddresses().get(0), position, deviceItem.getRoomId(), null, isFromFavourites());
                                }
                            } else if (upDownStop == 2) {
                                if (deviceItem.isWriteableAddressValid(1)) {
                                    mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, writeBytes, deviceItem.getWriteAddresses().get(1), position, deviceItem.getRoomId(), null, isFromFavourites());
                                }
                            } else if (upDownStop == 3) {
                                if (deviceItem.isWriteableAddressValid(0)) {
                                    mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, writeBytes, deviceItem.getWriteAddresses().get(0), position, deviceItem.getRoomId(), null, isFromFavourites());
                                }
                                if (deviceItem.isWriteableAddressValid(1)) {
                                    mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, writeBytes, deviceItem.getWriteAddresses().get(1), position, deviceItem.getRoomId(), null, isFromFavourites());
                                }
                            }
                        }
                        // The reset to 0 is posted 650 ms later on the same addresses. It reuses
                        // the same array and zeroes it first, and it captures the position and
                        // item of the press.
                        if (!isDemoModeActive()) {
                            final int[] valueToSend = writeBytes;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    valueToSend[0] = 0;
                                    valueToSend[1] = 0;
                                    valueToSend[2] = 0;
                                    valueToSend[3] = 0;

                                    if (upDownStop == 1) {
                                        if (deviceItem.isWriteableAddressValid(0)) {
                                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(0), position, deviceItem.getRoomId(), null, isFromFavourites());
                                        }
                                    } else if (upDownStop == 2) {
                                        if (deviceItem.isWriteableAddressValid(1)) {
                                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(1), position, deviceItem.getRoomId(), null, isFromFavourites());
                                        }
                                    } else if (upDownStop == 3) {
                                        if (deviceItem.isWriteableAddressValid(0)) {
                                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(0), position, deviceItem.getRoomId(), null, isFromFavourites());
                                        }
                                        if (deviceItem.isWriteableAddressValid(1)) {
                                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(1), position, deviceItem.getRoomId(), null, isFromFavourites());
                                        }
                                    }
                                }
                            }, 650);
                        }
                        break;
                }
            }
        }

        /**
         * The same pulse as the short click, but with the delay passed in, and it acts only for
         * TYPE_BLIND_SGRADHERMETIC while connected. Each write reports the position from
         * getAdapterPosition() at the moment it runs.
         */
        void sendGradhermeticPulse(int position, int value, final int upDownStop, int delay) {
            if (isSystemConnected()) {
                final DeviceItem deviceItem = listOfDevices.get(position);

                if (deviceItem.getDeviceType() == Constants.DeviceType.TYPE_BLIND_SGRADHERMETIC) {
                    Integer[] statusValues = deviceItem.getStatusValues();
                    final int[] valueToSend = new int[4];
                    if (Constants.DeviceType.isDeviceUpdateable(deviceItem.getDeviceType())) {
                        for (int i = 0; i < statusValues.length; i++) {
                            valueToSend[i] = statusValues[i];
                        }
                    }

                    // value comes in as 1 from every long-press listener, so the pulse starts at
                    // 1. The first three bytes are zeroed regardless of status.
                    valueToSend[3] = value;
                    valueToSend[0] = 0;
                    valueToSend[1] = 0;
                    valueToSend[2] = 0;

                    if (mListener != null) {
                        if (upDownStop == 1) {
                            if (deviceItem.isWriteableAddressValid(0)) {
                                mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(0), getAdapterPosition(), deviceItem.getRoomId(), null, isFromFavourites());
                            }
                        } else if (upDownStop == 2) {
                            if (deviceItem.isWriteableAddressValid(1)) {
                                mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(1), getAdapterPosition(), deviceItem.getRoomId(), null, isFromFavourites());
                            }
                        } else if (upDownStop == 3) {
                            if (deviceItem.isWriteableAddressValid(0)) {
                                mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(0), getAdapterPosition(), deviceItem.getRoomId(), null, isFromFavourites());
                            }
                            if (deviceItem.isWriteableAddressValid(1)) {
                                mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(1), getAdapterPosition(), deviceItem.getRoomId(), null, isFromFavourites());
                            }
                        }

                        // The reset runs after delay milliseconds, 7000 from the long-press
                        // listeners. It zeroes the shared array and writes it to the same
                        // addresses the pulse used.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                valueToSend[0] = 0;
                                valueToSend[1] = 0;
                                valueToSend[2] = 0;
                                valueToSend[3] = 0;

                                if (upDownStop == 1) {
                                    if (deviceItem.isWriteableAddressValid(0)) {
                                        mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(0), getAdapterPosition(), deviceItem.getRoomId(), null, isFromFavourites());
                                    }
                                } else if (upDownStop == 2) {
                                    if (deviceItem.isWriteableAddressValid(1)) {
                                        mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(1), getAdapterPosition(), deviceItem.getRoomId(), null, isFromFavourites());
                                    }
                                } else if (upDownStop == 3) {
                                    if (deviceItem.isWriteableAddressValid(0)) {
                                        mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(0), getAdapterPosition(), deviceItem.getRoomId(), null, isFromFavourites());
                                    }
                                    if (deviceItem.isWriteableAddressValid(1)) {
                                        mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 1, valueToSend, deviceItem.getWriteAddresses().get(1), getAdapterPosition(), deviceItem.getRoomId(), null, isFromFavourites());
                                    }
                                }

                            }
                        }, delay);
                    }
                }
            }

        }

        /**
         * Sends 255 minus the bar's progress in byte 3 with apci 2, so progress 200 sends 55 and
         * progress 0 sends 255. Height, index 3, clears updated flag 0, and position, index 4,
         * clears flag 1. The flags are cleared even in demo mode.
         */
        void sendProgress(int position, int addressIndex, SeekBar seekBar) {
            if (isSystemConnected() || isDemoModeActive()) {
                final DeviceItem item = listOfDevices.get(position);
                Integer[] statusValues = item.getStatusValues();
                int[] valueToSend = new int[4];
                for (int i = 0; i < statusValues.length; i++) {
                    valueToSend[i] = statusValues[i];
                }

                valueToSend[3] = 255 - seekBar.getProgress();
                valueToSend[0] = 0;
                valueToSend[1] = 0;
                valueToSend[2] = 0;

                Boolean[] isUpdatedValues = item.getIsUpdatedValues();
                if (addressIndex == 3) {
                    isUpdatedValues[0] = false;
                } else if (addressIndex == 4) {
                    isUpdatedValues[1] = false;
                }

                if (mListener != null) {
                    if (!isDemoModeActive()) {
                        if (item.isWriteableAddressValid(addressIndex)) {
                            mListener.onWriteRequest(cEMIFrame.TX_USERINPUT, cEMIFrame.WRITE, 2, valueToSend, item.getWriteAddresses().get(addressIndex), getAdapterPosition(), item.getRoomId(), isUpdatedValues, isFromFavourites());
                        }
                    } else {
                        // Demo values keep height in byte 3 and position in byte 2, the same
                        // layout bind reads, and hold the bar's progress as the view model stores
                        // it from the inverted byte when connected. For position, byte 2 gets the
                        // new value and byte 3 keeps the current height. For height, byte 2 keeps
                        // the current position.
                        valueToSend[3] = seekBar.getProgress();
                        // With status (0, 0, 40, 120) and the position bar moved to 200, the demo
                        // bytes become (0, 0, 200, 120). Moving the height bar to 200 instead
                        // gives (0, 0, 40, 200).
                        if (addressIndex == 4) {
                            valueToSend[2] = valueToSend[3];
                            valueToSend[3] = statusValues[3];
                        } else if (addressIndex == 3) {
                            valueToSend[2] = statusValues[2];
                        }
                        mListener.onDemoWriteRequest(getAdapterPosition(), isFromFavourites(), valueToSend);
                    }
                }
            }
        }

        void bind(DeviceItem item) {
            mBinding.tvDeviceName.setText(item.getName());
            mBinding.ivDown.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "down")));
            mBinding.ivUp.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "up")));
            mBinding.ivStop.setImageDrawable(context.getResources().getDrawable(item.getStatusIcon(context, mTheme, isSystemConnected(), isDemoModeActive(), "stop")));
            DeviceItem.setUpdatedIcon(item.getDeviceType(), item.isUpdated(), isSystemConnected(), isDemoModeActive(), mTheme, mBinding.ivUpdateIcon, context);

            // UP_DOWN and SGRADHERMETIC hide both bars. REGULABLE hides position and shows height
            // from byte 3. VENETIAN shows height from byte 3 and position from byte 2. The bars
            // show these bytes directly, while sendProgress writes 255 minus the bar value.
            switch(item.getDeviceType()) {
                case Constants.DeviceType.TYPE_BLIND_UP_DOWN:
                case Constants.DeviceType.TYPE_BLIND_SGRADHERMETIC:
                    mBinding.sbHeightAdjust.setVisibility(View.GONE);
                    mBinding.sbPositionAdjust.setVisibility(View.GONE);
                    break;
                case Constants.DeviceType.TYPE_BLIND_REGULABLE:
                    mBinding.sbPositionAdjust.setVisibility(View.GONE);
                    mBinding.sbHeightAdjust.setProgress(item.getStatusValues()[3]);
                    break;
                case Constants.DeviceType.TYPE_BLIND_VENETIAN:
                    mBinding.sbHeightAdjust.setProgress(item.getStatusValues()[3]);
                    mBinding.sbPositionAdjust.setProgress(item.getStatusValues()[2]);
                    break;
            }
        }

    }

    /**
     * Receives every request the rows produce; the adapter itself never reaches the bus. Each
     * write and read call made here passes cEMIFrame.TX_USERINPUT as priority. Value arrays are
     * built as four ints with the payload in the last one, except the temperature write, whose
     * bytes come from DeviceUtils, and the RGB and blind demo writes, which fill bytes 1 to 3.
     */
    public interface OnDeviceItemClickListener {
        /**
         * The user triggered an action on a KNX address. A write request must be sent.
         * @param priority priority of the request
         * @param type service type
         * @param apci apci value
         * @param values the four value bytes
         * @param knxAddress KNX address
         * @param adapterPosition position of the item clicked on
         * @param roomId room id of the item
         * @param isUpdatedValues which of the values need an update
         * @param isFromFavourites Favourtite or not.
         */
        void onWriteRequest(int priority, final String type, final int apci, final int[] values, KnxAddress knxAddress, int adapterPosition, int roomId, Boolean[] isUpdatedValues, boolean isFromFavourites);

        /**
         * The user clicked on a KNX device. A read request must be sent.
         * @param priority priority of the request
         * @param type service type
         * @param apci apci value
         * @param values the four value bytes
         * @param knxAddress KNX address
         */
        void onReadRequest(int priority, final String type, final int apci, final int[] values, KnxAddress knxAddress);

        /**
         * A value was changed while the demo mode is active.
         * @param adapterPosition position of the item clicked on
         * @param isFromFavourites Favourtite or not.
         * @param values the new values
         */
        void onDemoWriteRequest(int adapterPosition, boolean isFromFavourites, int[] values);

        /**
         * The user clicked on a camera.
         * @param deviceItem the camera item
         */
        void onCameraClicked(DeviceItem deviceItem);

    }

}
