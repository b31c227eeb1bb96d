/*
 * Builds the settings screen from the root preference XML and keeps its widgets in step with
 * values stored through PreferenceUtil. onCreatePreferences attaches change and click listeners
 * once. Each change listener writes the new value through PreferenceUtil, updates the widget by
 * hand and returns false, so the preference framework neither stores nor applies the value itself.
 * checkPreferenceDefaults runs on every resume and redraws titles, checked and enabled states and
 * summaries from the stored values. Turning the passcode on or off and changing it go through
 * chains of DialogHelper dialogs that write PASSCODE and PASSCODE_ACTIVE only after the entries
 * agree.
 */
package knx.insidecontrol.view.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.android.material.snackbar.Snackbar;

import knx.insidecontrol.R;
import knx.insidecontrol.utils.DialogHelper;
import knx.insidecontrol.utils.FormatUtils;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.utils.ThemeHelper;

/**
 * Implements the shared-preference change callback so the fragment can register itself while it is
 * started; every reaction to user input shown here comes from the per-preference listeners set in
 * onCreatePreferences.
 */
public class SettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with the unregister call in onStop, so the fragment is a
        // listener only between start and stop.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume, not only at creation, means the screen is redrawn from
        // stored values after recreate() and whenever the fragment comes back to the front.
        checkPreferenceDefaults();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Must run before any lookup below: findPreference only finds keys defined in this XML,
        // and it returns null for a key that is missing.
        setPreferencesFromResource(R.xml.root_preferences, rootKey);

        SwitchPreference prefSecurity = findPreference("security_onoff");
        Preference prefSecurityText = findPreference("security_change");


        // setupSecuritySettingsListeners checks its arguments, so a preference that is missing
        // from the XML simply gets no listener instead of causing a crash here.
        setupSecuritySettingsListeners(prefSecurity, prefSecurityText);

        SwitchPreference prefAutolock = findPreference("autolock");
        SwitchPreference prefAlarm = findPreference("alarmcheck");
        ListPreference prefSkin = findPreference("skinspref");

        setupVisualSettingsListeners(prefAutolock, prefAlarm, prefSkin);

        SwitchPreference prefDemomode = findPreference("demomode");
        SwitchPreference prefAutocheck = findPreference("autocheck");
        EditTextPreference prefIp = findPreference("ip");
        EditTextPreference prefPort = findPreference("port");
        SwitchPreference prefAutoconnection = findPreference("autoconnection");
        EditTextPreference prefIpRemote = findPreference("ipremote");
        EditTextPreference prefPortRemote = findPreference("portremote");

        // Demo mode receives all the connection preferences because switching it on disables every
        // one of them and switching it off enables them again.
        setupDemomodeSettingsListener(prefDemomode, prefAutocheck, prefIp, prefPort, prefAutoconnection, prefIpRemote, prefPortRemote);

        // The same preference objects are shared with the demo listener, so both listeners change
        // the enabled state of the same widgets.
        setupConnectionParamsSettingsListeners(prefAutocheck,prefIp,prefPort,prefAutoconnection,prefIpRemote,prefPortRemote);


        Preference aboutInformation= findPreference("information");
        // Opening the about dialog reads the integrator details at click time, so it always shows
        // the values stored at that moment.
        aboutInformation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                PreferenceUtil prefs = PreferenceUtil.getInstance(getContext());
                String integratorName =  prefs.getString("INTEGRATOR_NAME", "");
                String integratorEmail = prefs.getString("INTEGRATOR_EMAIL", "");
                String integratorWebsite = prefs.getString("INTEGRATOR_WEBSITE", "");
                // THEME_WHITE is the fallback when no style has been stored; the same key and
                // fallback are used in checkPreferenceDefaults.
                int visualStyle = prefs.getInt("VISUAL_STYLE", ThemeHelper.THEME_WHITE);

                AboutFragmentDialog dialog = new AboutFragmentDialog(integratorName, integratorEmail, integratorWebsite, visualStyle);

                // getActivity() is used without a null check, so this relies on the fragment being
                // attached while its preferences can be clicked.
                dialog.show(getActivity().getSupportFragmentManager(), "FRAGMENT");

                // Returning false reports the click as not handled, so the preference library
                // still runs its default click handling after the dialog is shown.
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors the registration in onStart so the listener is removed as soon as the fragment
        // stops.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Copies the stored values onto the widgets: checked states, titles, enabled states and
     * summaries. Each group is skipped when any of its preferences is not found, so a partial XML
     * leaves only those groups untouched.
     */
    private void checkPreferenceDefaults() {

        // set defaults
        PreferenceUtil prefs = PreferenceUtil.getInstance(getContext());

        SwitchPreference prefSecurity = findPreference("security_onoff");
        Preference prefSecurityText = findPreference("security_change");

        // Example: with PASSCODE_ACTIVE true, the switch is checked and titled turnoff, and the
        // change-passcode entry is enabled; with false, it is titled turnon and the change entry
        // is disabled.
        if(prefSecurity!=null && prefSecurityText!=null) {
            boolean passcodeActive = prefs.getBoolean("PASSCODE_ACTIVE", false);

            if (passcodeActive) {
                prefSecurity.setTitle(R.string.pref_security_turnoff);
            } else {
                prefSecurity.setTitle(R.string.pref_security_turnon);
            }

            prefSecurity.setChecked(passcodeActive);
            prefSecurityText.setEnabled(passcodeActive);
        }

        SwitchPreference prefAlarm = findPreference("alarmcheck");

        if(prefAlarm!=null){
            boolean checkAlarm = prefs.getBoolean("ALARM_CHECK", false);
            prefAlarm.setChecked(checkAlarm);
        }

        SwitchPreference prefAutolock = findPreference("autolock");

        if(prefAutolock!=null){
            boolean autoLock = prefs.getBoolean("AUTO_LOCK", false);
            prefAutolock.setChecked(autoLock);
        }

        ListPreference prefSkin = findPreference("skinspref");

        if(prefSkin!=null){
            int visualStyle = prefs.getInt("VISUAL_STYLE", ThemeHelper.THEME_WHITE);
            // The stored style integer is used directly as the list entry index, so a stored 1
            // selects the second entry; this matches the skin listener, which stores the parsed
            // entry value and uses it as the index.
            prefSkin.setValueIndex(visualStyle);
        }

        Preference prefLicenseStatus = findPreference("licensestatus");
        SwitchPreference prefDemomode = findPreference("demomode");
        SwitchPreference prefAutocheck = findPreference("autocheck");
        EditTextPreference prefIp = findPreference("ip");
        EditTextPreference prefPort = findPreference("port");
        SwitchPreference prefAutoconnection = findPreference("autoconnection");
        EditTextPreference prefIpRemote = findPreference("ipremote");
        EditTextPreference prefPortRemote = findPreference("portremote");

        // All eight connection and license preferences must be present, because the enabled state
        // of each one depends on the demo, auto check and auto connection switches together.
        if(prefDemomode!=null && prefLicenseStatus!=null && prefAutocheck!=null && prefIp!=null && prefPort!=null &&
                prefAutoconnection!=null && prefIpRemote!=null && prefPortRemote!=null) {

            boolean demoMode = prefs.getBoolean("DEMOMODE", false);
            prefDemomode.setChecked(demoMode);

            // The default and placeholder MAC values mean there is no valid license
            if (!prefs.getString("MAC", "SN").equals("SN") && !prefs.getString("MAC", "SN").equals("ZZZZZZZZZZZZ") &&
                    !prefs.getString("MAC", "SN").equals("GGGGGGGGGGGG")) {
                // A missing MAC key falls back to "SN", so a fresh install takes the license_ko
                // branch.
                prefLicenseStatus.setSummary(getString(R.string.license_ok_nomac));
            } else {
                prefLicenseStatus.setSummary(getString(R.string.license_ko));
            }

            // Set IP and port current values
            boolean autocheck = prefs.getBoolean("AUTO_CHECK", true);
            prefAutocheck.setChecked(autocheck);
            // Auto check and manual entry exclude each other: while auto check is on, the local IP
            // and port cannot be edited. Auto connection works the other way round, and the remote
            // fields are editable only while it is on. Demo mode locks all of them, as its
            // listener does.
            prefAutocheck.setEnabled(!demoMode);
            // Example: demo off and auto check on gives !false && !true, so the IP and port fields
            // are disabled. The auto check switch itself stays enabled.
            prefIp.setEnabled(!demoMode && !autocheck);
            prefPort.setEnabled(!demoMode && !autocheck);

            boolean autoconnection = prefs.getBoolean("AUTOCONNECTION", true);
            prefAutoconnection.setChecked(autoconnection);
            prefAutoconnection.setEnabled(!demoMode);
            prefIpRemote.setEnabled(!demoMode && autoconnection);
            prefPortRemote.setEnabled(!demoMode && autoconnection);

            if (!prefs.getString("AUTO_IP", "None").equals("None")) {
                prefIp.setSummary(getString(R.string.current_ip) + " " + prefs.getString("AUTO_IP", "None"));
            } else {
                prefIp.setSummary(getString(R.string.novalid_ip));
            }

            // Ports follow the same pattern, using "None" as the fallback and the current_port or
            // novalid_port text.
            if (!prefs.getString("AUTO_PORT", "None").equals("None")) {
                prefPort.setSummary(getString(R.string.current_port) + " " + prefs.getString("AUTO_PORT", "None"));
            } else {
                prefPort.setSummary(getString(R.string.novalid_port));
            }

            // The remote address is read from REMOTE_IP and REMOTE_PORT, the keys written by the
            // remote field listeners.
            if (!prefs.getString("REMOTE_IP", "None").equals("None")) {
                prefIpRemote.setSummary(getString(R.string.current_ip) + " " + prefs.getString("REMOTE_IP", "None"));
            } else {
                prefIpRemote.setSummary(getString(R.string.novalid_ip));
            }

            if (!prefs.getString("REMOTE_PORT", "None").equals("None")) {
                prefPortRemote.setSummary(getString(R.string.current_port) + " " + prefs.getString("REMOTE_PORT", "None"));
            } else {
                prefPortRemote.setSummary(getString(R.string.novalid_port));
            }
        }

    }

    /**
     * Returning this makes the fragment itself the object the preference library uses for its
     * fragment callbacks.
     */
    @Override
    public Fragment getCallbackFragment() {
        return this;
    }

    private void setupSecuritySettingsListeners(SwitchPreference prefSecurity, Preference prefSecurityText) {
        if(prefSecurity!=null && prefSecurityText!=null) {
            // Returning false keeps the switch where it was. Its checked state changes only later,
            // inside the dialog flow, once a passcode has been confirmed or removed.
            prefSecurity.setOnPreferenceChangeListener((preference, newValue) -> {
                        changeSecurityPreference(prefSecurity, prefSecurityText);
                        return false;
            });
        }

        if(prefSecurityText!=null) {
            // Opening the change-passcode entry always starts with a check of the current
            // passcode.
            prefSecurityText.setOnPreferenceClickListener(preference -> {
                        changePasscode(prefSecurity, prefSecurityText);
                        return false;
            });
        }
    }

    private void setupVisualSettingsListeners(SwitchPreference prefAutolock, SwitchPreference prefAlarm, ListPreference prefSkin){
        if(prefAutolock!=null){
           // The new state is stored under AUTO_LOCK, and the switch is set by hand because
           // returning false rejects the framework's own update.
           prefAutolock.setOnPreferenceChangeListener((preference, newValue) -> {
                   // The switch delivers its new value as a Boolean; parsing its string form gives
                   // the same true or false.
                   boolean newBooleanValue = Boolean.parseBoolean(newValue.toString());

                   PreferenceUtil prefUtils = PreferenceUtil.getInstance(getContext());
                   prefUtils.setBoolean("AUTO_LOCK", newBooleanValue);
                   prefAutolock.setChecked(newBooleanValue);

                   if(getActivity()!=null) {
                       // Recreating the activity applies the change; the rebuilt screen is then
                       // refreshed from the stored values in onResume.
                       getActivity().recreate();
                   }
                return false;
            });
        }

        if(prefAlarm!=null){
            // ALARM_CHECK is stored and shown without recreating the activity, unlike auto lock
            // and skin.
            prefAlarm.setOnPreferenceChangeListener((preference, newValue) -> {
                    boolean newBooleanValue = Boolean.parseBoolean(newValue.toString());

                    PreferenceUtil prefUtils = PreferenceUtil.getInstance(getContext());
                    prefUtils.setBoolean("ALARM_CHECK", newBooleanValue);
                    prefAlarm.setChecked(newBooleanValue);

                    return false;
            });
        }

        if(prefSkin!=null) {

            prefSkin.setOnPreferenceChangeListener((preference, newValue) -> {
                    // The list entry values must be numeric strings, because Integer.valueOf
                    // throws NumberFormatException for any other text. Example: "2" is stored as
                    // VISUAL_STYLE 2, and entry index 2 is selected.
                    int newValueInt = Integer.valueOf(newValue.toString());
                    PreferenceUtil prefUtils = PreferenceUtil.getInstance(getContext());
                    prefUtils.setInt("VISUAL_STYLE", newValueInt);
                    prefSkin.setValueIndex(newValueInt);

                    if(getActivity()!=null){
                        getActivity().recreate();
                    }

                return false;
            });
        }
    }

    private void setupDemomodeSettingsListener(SwitchPreference prefDemomode, SwitchPreference prefAutocheck, EditTextPreference prefIp,
                                               EditTextPreference prefPort, SwitchPreference prefAutoconnection, EditTextPreference prefIpRemote, EditTextPreference prefPortRemote) {

        if(prefDemomode!=null && prefAutocheck!=null && prefIp!=null && prefPort!=null && prefAutoconnection!=null &&
                prefIpRemote!=null && prefPortRemote!=null) {

            // Demo mode can be turned off only once a project file path is stored; without one,
            // the switch is forced back on whatever the user chose.
            prefDemomode.setOnPreferenceChangeListener((preference, newValue) -> {
                PreferenceUtil prefUtils = PreferenceUtil.getInstance(getContext());
                String projectFilePath = prefUtils.getString("filepath", "");

                // An empty or missing filepath counts as having no project, because the fallback
                // is also the empty string.
                if(projectFilePath.equals("") ) {
                    if(getView()!=null) {
                        Snackbar messageDemo = Snackbar.make(getView(), getContext().getResources().getString(R.string.demo_warning) + "!", Snackbar.LENGTH_SHORT);
                        messageDemo.show();
                    }
                    // The forced branch stores DEMOMODE true and locks every connection field,
                    // matching the state checkPreferenceDefaults draws for demo mode.
                    prefDemomode.setChecked(true);
                    prefUtils.setBoolean("DEMOMODE", true);
                    prefIp.setEnabled(false);
                    prefPort.setEnabled(false);
                    prefAutocheck.setEnabled(false);
                    prefAutoconnection.setEnabled(false);
                    prefIpRemote.setEnabled(false);
                    prefPortRemote.setEnabled(false);
                }else {

                    // With a project present, the user's choice is stored and applied. Turning
                    // demo on disables all connection fields; turning it off enables them again.
                    boolean newBooleanValue = Boolean.parseBoolean(newValue.toString());
                    prefUtils.setBoolean("DEMOMODE", newBooleanValue);
                    prefDemomode.setChecked(newBooleanValue);

                    if (newBooleanValue) {
                        prefIp.setEnabled(false);
                        prefPort.setEnabled(false);
                        prefAutocheck.setEnabled(false);
                        prefAutoconnection.setEnabled(false);
                        prefIpRemote.setEnabled(false);
                        prefPortRemote.setEnabled(false);
                    } else {
                        prefAutocheck.setEnabled(true);
                        prefIp.setEnabled(true);
                        prefPort.setEnabled(true);
                        prefAutoconnection.setEnabled(true);
                        // The remote fields are enabled only when auto connection is checked, the
                        // same rule that checkPreferenceDefaults applies.
                        prefIpRemote.setEnabled(prefAutoconnection.isChecked());
                        prefPortRemote.setEnabled(prefAutoconnection.isChecked());
                    }
                    // Rebuilt only when the mode changed, so a forced switch keeps its message
                    // on the screen.
                    if(getActivity()!=null){
                        getActivity().recreate();
                    }
                }

                return false;
            });
        }
    }

    private void setupConnectionParamsSettingsListeners(SwitchPreference prefAutocheck, EditTextPreference prefIp, EditTextPreference prefPort,
                                                        SwitchPreference prefAutoconnection, EditTextPreference prefIpRemote, EditTextPreference prefPortRemote){

        if(prefAutocheck!=null && prefIp!=null && prefPort!=null && prefIpRemote!=null && prefPortRemote!=null ){

            // Turning auto check on locks manual entry of the local IP and port, and turning it
            // off unlocks them; the new state is stored under AUTO_CHECK.
            prefAutocheck.setOnPreferenceChangeListener((preference, newValue) -> {
                        PreferenceUtil prefUtils = PreferenceUtil.getInstance(getContext());
                        boolean newBooleanValue = Boolean.parseBoolean(newValue.toString());
                        prefAutocheck.setChecked(newBooleanValue);
                        prefIp.setEnabled(!newBooleanValue);
                        prefPort.setEnabled(!newBooleanValue);
                        prefUtils.setBoolean("AUTO_CHECK", newBooleanValue);

                        return false;
            });

            prefIp.setOnPreferenceChangeListener((preference, newValue) -> {
                // Only an address that FormatUtils accepts is stored and shown. Rejected text only
                // shows a snackbar, so AUTO_IP and the summary keep their earlier value.
                if(FormatUtils.validateIpAddress(newValue.toString())){
                    prefIp.setSummary(getString(R.string.current_ip) + " " + newValue.toString());
                    PreferenceUtil prefUtils = PreferenceUtil.getInstance(getContext());
                    prefUtils.setString("AUTO_IP",newValue.toString());
                }else{
                    if(getView()!=null) {
                        Snackbar messageIP = Snackbar.make(getView(), getContext().getResources().getString(R.string.novalid_ip) + "!", Snackbar.LENGTH_SHORT);
                        messageIP.show();
                    }
                }
                // Returning false stops the EditTextPreference from saving the typed text itself,
                // so AUTO_IP in PreferenceUtil holds the value the app uses.
                return false;
            });

            prefPort.setOnPreferenceChangeListener((preference, newValue) -> {
                // Ports are checked with FormatUtils.validatePort. A rejected port leaves
                // AUTO_PORT unchanged and only shows a snackbar, when the view exists.
                if(FormatUtils.validatePort(newValue.toString())){
                    prefPort.setSummary(getString(R.string.current_port) + " " + newValue.toString());
                    PreferenceUtil prefUtils = PreferenceUtil.getInstance(getContext());
                    prefUtils.setString("AUTO_PORT",newValue.toString());
                }else{
                    if(getView()!=null) {
                        Snackbar messagePort = Snackbar.make(getView(), getContext().getResources().getString(R.string.novalid_port) + "!", Snackbar.LENGTH_SHORT);
                        messagePort.show();
                    }
                }
                return false;
            });

            prefIpRemote.setOnPreferenceChangeListener((preference, newValue) -> {
                // The remote IP is stored and shown without any validation step, so every entered
                // value reaches REMOTE_IP.
                prefIpRemote.setSummary(getString(R.string.current_ip) + " " + newValue.toString());
                PreferenceUtil prefUtils = PreferenceUtil.getInstance(getContext());
                prefUtils.setString("REMOTE_IP",newValue.toString());
                return false;
            });

            prefPortRemote.setOnPreferenceChangeListener((preference, newValue) -> {
                // The remote port uses the same validation and rejection path as the local port,
                // but writes to REMOTE_PORT.
                if(FormatUtils.validatePort(newValue.toString())){
                    prefPortRemote.setSummary(getString(R.string.current_port) + " " + newValue.toString());
                    PreferenceUtil prefUtils = PreferenceUtil.getInstance(getContext());
                    prefUtils.setString("REMOTE_PORT",newValue.toString());
                }else{
                    if(getView()!=null) {
                        Snackbar messagePort = Snackbar.make(getView(), getContext().getResources().getString(R.string.novalid_port) + "!", Snackbar.LENGTH_SHORT);
                        messagePort.show();
                    }
                }
                return false;
            });

            prefAutoconnection.setOnPreferenceChangeListener((preference, newValue) -> {
                // Auto connection enables or disables the remote IP and port fields together and
                // stores the new state under AUTOCONNECTION.
                boolean newBooleanValue = Boolean.parseBoolean(newValue.toString());
                PreferenceUtil prefUtils = PreferenceUtil.getInstance(getContext());
                prefUtils.setBoolean("AUTOCONNECTION", newBooleanValue);
                prefIpRemote.setEnabled(newBooleanValue);
                prefPortRemote.setEnabled(newBooleanValue);
                prefAutoconnection.setChecked(newBooleanValue);
                return false;
            });
        }
    }

    /**
     * Method that asks for the EXISTING passcode and, if it is correct, lets the user set a NEW one
     *
     * @param prefSecurity     - the "turn on/off" preference
     * @param prefSecurityText - the "change passcode" preference
     */
    private void changePasscode(final SwitchPreference prefSecurity, final Preference prefSecurityText) {
        // The old passcode is compared with PASSCODE, which falls back to "NONE" when nothing is
        // stored.
        if (prefSecurityText != null) {
            int msg = R.string.pref_security_change_oldpasscode;
            int positive = R.string.pref_security_ok;
            int negative = R.string.pref_security_cancel;

            DialogHelper.CustomDialogInterface customDialog = new DialogHelper.CustomDialogInterface() {
                @Override
                public void onPositiveButtonClick(String enteredPasscode) {

                    PreferenceUtil prefUtils = PreferenceUtil.getInstance(getContext());
                    String existingPasscode = prefUtils.getString("PASSCODE", "NONE");

                    // On a wrong entry nothing happens after the dialog closes: there is no
                    // message and no retry, and the passcode stays unchanged.
                    if (enteredPasscode.equals(existingPasscode)) {
                        changePasscodePreference(prefSecurity, prefSecurityText);
                    }
                }

                @Override
                public void onNegativeButtonClick() {

                }
            };
            DialogHelper.showCustomPasswordDialog(getContext(), msg, positive, negative, customDialog);
        }
    }

    /**
     * Asks for a new passcode twice. It stores the passcode and sets PASSCODE_ACTIVE only when
     * both entries match. Any failed step shows a message whose OK button starts this method
     * again, so the flow continues until the user cancels a password dialog.
     */
    private void changePasscodePreference(final SwitchPreference prefSecurity,
                                          final Preference prefSecurityText) {

        int msg = R.string.pref_security_change_newpasscode1;
        int positive = R.string.pref_security_ok;
        int negative = R.string.pref_security_cancel;

        DialogHelper.CustomDialogInterface customDialog = new DialogHelper.CustomDialogInterface() {
            @Override
            public void onPositiveButtonClick(final String firstPassword) {
                PreferenceUtil prefs = PreferenceUtil.getInstance(getContext());
                String existingPasscode = prefs.getString("PASSCODE", "NONE");

                // The new passcode must differ from the current one. Entering the same passcode
                // shows a message and then asks for a new passcode again.
                if (!firstPassword.equals(existingPasscode)) {

                    int msg = R.string.pref_security_change_newpasscode2;
                    int positive = R.string.pref_security_ok;
                    int negative = R.string.pref_security_cancel;

                    DialogHelper.CustomDialogInterface customDialog = new DialogHelper.CustomDialogInterface() {
                        @Override
                        public void onPositiveButtonClick(String secondPasscode) {

                            int msgIn;

                            // A mismatch keeps the old passcode. The OK handler then restarts the
                            // change flow.
                            if (secondPasscode.equals(firstPassword)) {
                                PreferenceUtil prefs = PreferenceUtil.getInstance(getContext());
                                prefs.setBoolean("PASSCODE_ACTIVE", true);
                                prefs.setString("PASSCODE", secondPasscode);
                                msgIn = R.string.pref_security_change_matchchange;
                            } else {
                                msgIn = R.string.pref_secutity_notmatch;
                            }

                            // The OK dialog confirms either the change or the mismatch; its
                            // handler checks the match again to decide whether to start the flow
                            // over.
                            DialogHelper.showOkDialog(getContext(), msgIn, R.string.pref_security_ok, (dialog, which) -> {
                                if (!secondPasscode.equals(firstPassword)) {
                                    changePasscodePreference(prefSecurity, prefSecurityText);
                                }
                            });
                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    };
                    DialogHelper.showCustomPasswordDialog(getContext(), msg, positive, negative, customDialog);
                } else {

                    // Entering the current passcode as the new one leads here, and pressing OK
                    // starts the two-entry prompt again.
                    DialogHelper.showOkDialog(getContext(),
                            R.string.pref_security_change_notpreviouspassword,
                            R.string.pref_security_ok,
                            (dialog, which) -> changePasscodePreference(prefSecurity, prefSecurityText));

                }
            }

            @Override
            public void onNegativeButtonClick() {

            }
        };

        DialogHelper.showCustomPasswordDialog(getContext(), msg, positive, negative, customDialog);
    }

    /**
     * Method that is called whenever the value of the "Passcode" security preference changes.
     *
     * @param prefSecurity     - the "turn on/off" preference
     * @param prefSecurityText - the "change passcode" preference
     */
    private void changeSecurityPreference(final SwitchPreference prefSecurity, final Preference prefSecurityText) {

        // The stored PASSCODE_ACTIVE flag decides the direction, not the switch value, because the
        // switch listener returns false and ignores newValue.
        PreferenceUtil prefs = PreferenceUtil.getInstance(getContext());

        // When a passcode is active, turning it off needs a confirmation and the current passcode,
        // handled in disableSecurityPreference.
        if (prefs.getBoolean("PASSCODE_ACTIVE", false)) {
            if (prefSecurity != null && prefSecurityText != null) {
                disableSecurityPreference(prefSecurity, prefSecurityText);
            }
        } else {
            if (prefSecurity != null && prefSecurityText != null) {
                int msg = R.string.pref_security_enterapasscode;
                int positive = R.string.pref_security_ok;
                int negative = R.string.pref_security_cancel;

                DialogHelper.CustomDialogInterface customDialog = new DialogHelper.CustomDialogInterface() {
                    @Override
                    public void onPositiveButtonClick(final String firstPassword) {
                        int msg = R.string.pref_security_reenterpasscode;
                        int positive = R.string.pref_security_ok;
                        int negative = R.string.pref_security_cancel;

                        DialogHelper.CustomDialogInterface customDialog = new DialogHelper.CustomDialogInterface() {
                            @Override
                            public void onPositiveButtonClick(String secondPassword) {
                                int msg;
                                // Matching entries turn the passcode on. A mismatch stores the
                                // inactive state and "NONE", so a half-finished setup never leaves
                                // a passcode in place.
                                if (firstPassword.equals(secondPassword)) {
                                    PreferenceUtil prefs = PreferenceUtil.getInstance(getContext());
                                    prefs.setBoolean("PASSCODE_ACTIVE", true);
                                    prefs.setString("PASSCODE", firstPassword);
                                    msg = R.string.pref_security_match;
                                } else {
                                    PreferenceUtil prefs = PreferenceUtil.getInstance(getContext());
                                    prefs.setBoolean("PASSCODE_ACTIVE", false);
                                    prefs.setString("PASSCODE", "NONE");
                                    msg = R.string.pref_secutity_notmatch;
                                }

                                // The OK handler reads PASSCODE_ACTIVE again, so the widgets show
                                // what was actually stored rather than what was typed.
                                DialogHelper.showOkDialog(getContext(), msg, R.string.pref_security_ok, (dialog, which) -> {
                                    boolean passcodeActive = PreferenceUtil.getInstance(getContext()).getBoolean
                                            ("PASSCODE_ACTIVE", false);

                                    if (passcodeActive) {
                                        prefSecurity.setChecked(true);
                                        prefSecurity.setTitle(R.string.pref_security_turnoff);
                                        prefSecurityText.setEnabled(true);
                                    } else {
                                        prefSecurity.setChecked(false);
                                        prefSecurity.setTitle(R.string.pref_security_turnon);
                                        prefSecurityText.setEnabled(false);
                                        // After a mismatch the whole enter-twice prompt starts
                                        // again, because PASSCODE_ACTIVE is now false. Cancelling
                                        // a password dialog is the only way to end the loop.
                                        changeSecurityPreference(prefSecurity, prefSecurityText);
                                    }
                                });
                            }

                            @Override
                            public void onNegativeButtonClick() {

                            }
                        };
                        DialogHelper.showCustomPasswordDialog(getContext(), msg, positive, negative, customDialog);
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                };
                DialogHelper.showCustomPasswordDialog(getContext(), msg, positive, negative, customDialog);
            }
        }

    }

    /**
     * First asks whether to turn the passcode off, then asks for the current passcode.
     * PASSCODE_ACTIVE is cleared and PASSCODE reset to "NONE" only when the entry matches.
     */
    private void disableSecurityPreference(final SwitchPreference prefSecurity, final Preference prefSecurityText) {
        int msg = R.string.pref_security_turnoff_question;
        int negative = R.string.pref_security_cancel;
        int positive = R.string.pref_security_turnoff_action;

        DialogHelper.CustomDialogInterface customDialogInterface = new DialogHelper.CustomDialogInterface() {
            @Override
            public void onPositiveButtonClick(String param) {
                int msg = R.string.pref_security_enterapasscode;
                int positive = R.string.pref_security_ok;
                int negative = R.string.pref_security_cancel;

                DialogHelper.CustomDialogInterface customDialog = new DialogHelper.CustomDialogInterface() {
                    @Override
                    public void onPositiveButtonClick(final String enteredPasscode) {
                        PreferenceUtil prefs = PreferenceUtil.getInstance(getContext());
                        String storedPasscode = prefs.getString("PASSCODE", "NONE");

                        // Only a correct passcode clears the stored state and resets the switch
                        // title, checked state and change entry to their off values.
                        if (enteredPasscode.equals(storedPasscode)) {

                            PreferenceUtil prefs1 = PreferenceUtil.getInstance(getContext());
                            prefs1.setBoolean("PASSCODE_ACTIVE", false);
                            prefs1.setString("PASSCODE", "NONE");

                            prefSecurity.setTitle(R.string.pref_security_turnon);
                            prefSecurity.setChecked(false);
                            prefSecurityText.setEnabled(false);

                            DialogHelper.showOkDialog(getContext(), R.string.pref_security_nowisoff, R.string.pref_security_ok, null);

                        } else {
                            // A wrong passcode starts again from the turn-off question, so each
                            // retry needs a new confirmation.
                            disableSecurityPreference(prefSecurity, prefSecurityText);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                };
                DialogHelper.showCustomPasswordDialog(getContext(), msg, positive, negative, customDialog);
            }

            @Override
            public void onNegativeButtonClick() {

            }
        };

        // Unlike the other dialogs, DialogHelper.showOkCancelDialog is passed the cancel text
        // before the turn-off action text.
        DialogHelper.showOkCancelDialog(getContext(), msg, negative, positive, customDialogInterface);
    }

    /**
     * Required by the listener interface that is registered in onStart.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }
}
