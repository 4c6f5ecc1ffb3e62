/*
 * Settings screen for the app passcode, with a switch that turns the lock on or off and an entry
 * that opens the change-passcode screen. Preferences come from inflating the passcode XML in
 * onCreate or from a host calling setPreferences, and either path ends in refreshPreferenceState.
 * That method wires the listeners and syncs both entries to PasscodeService's lock state. Clicks
 * are routed by key to handlers that start asynchronous passcode flows through the PasscodeService
 * singleton.
 */
package com.melbevan.hidee.Passcode;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.github.prisaria.lollipin.lib.managers.PasscodeCallback;
import com.melbevan.hidee.R;

public class PasscodePreferenceFragment extends PreferenceFragment
        implements Preference.OnPreferenceClickListener {

    /**
     * Argument key; when arguments exist but omit it, inflation still happens because the default
     * is true.
     */
    public static final String KEY_SHOULD_INFLATE = "should-inflate";

    public static final int ENABLE_PASSLOCK = 0;
    public static final int DISABLE_PASSLOCK = 1;
    public static final int CHANGE_PASSWORD = 2;

    private SwitchPreference mTogglePasscodePreference;
    private Preference mChangePasscodePreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments at all nothing is inflated, so both fields stay null until
        // setPreferences supplies them.
        if (bundle != null && bundle.getBoolean(KEY_SHOULD_INFLATE, true)) {
            addPreferencesFromResource(R.xml.pref_passcode);

            mTogglePasscodePreference = (SwitchPreference)
                    findPreference(getString(R.string.ENABLE_PASSCODE));
            mChangePasscodePreference =
                    findPreference(getString(R.string.CHANGE_PASSCODE));
        }

        // Some logic to disable the "change password" feature
        // when the feature is not enabled
        refreshPreferenceState();
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A null key becomes an empty string so the equals checks below cannot throw; it then
        // matches neither key.
        String key=(preference.getKey()!=null? preference.getKey():"");
        if (key.equals(getString(R.string.ENABLE_PASSCODE))) {
            return handlePasscodeToggleClick();
        } else if (key.equals(getString(R.string.CHANGE_PASSCODE))) {
            return handleChangePasscodeClick();
        }
        // Returning false for other keys leaves the click to the default preference handling.
        return false;
    }

    public void setPreferences(Preference togglePreference, Preference changePreference){
        mTogglePasscodePreference = (SwitchPreference)togglePreference;
        mChangePasscodePreference=changePreference;

        refreshPreferenceState();

    }

    /**
     * Branches on the lock manager's current state, not the stored flag; either way the outcome
     * arrives later through callbacks, so true is returned at once.
     */
    private boolean handlePasscodeToggleClick(){
        if(PasscodeService.getInstance().isPinEnabled()){
            PasscodeService.getInstance().disablePasscode(getActivity());

        }
        else{
            PasscodeService.getInstance().enablePasscode(getActivity());
        }

        return true;
    }
    private boolean handleChangePasscodeClick(){

        // When the lock is off the click does nothing, and refreshPreferenceState also disables
        // the change entry in that state.
        if(PasscodeService.getInstance().isPinEnabled()){
            PasscodeService.getInstance().changePasscode(getActivity(), false, new PasscodeCallback() {
                @Override
                public void onPasscodeEventCompletion(boolean success, int numberOfTries, int maxNumberOfTries) {

                }
            });
        }
        return true;
    }

    private void refreshPreferenceState() {
        // Both preferences must be present; a call made before they exist returns without effect.
        if (mTogglePasscodePreference != null &&
                mChangePasscodePreference != null) {

            // The switch uses a change listener rather than the click listener; returning true
            // from it lets the switch take the new value while the passcode flow runs.
            mTogglePasscodePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String key=(preference.getKey()!=null? preference.getKey():"");

                    if(key.equals(getString(R.string.ENABLE_PASSCODE))){
                        return handlePasscodeToggleClick();
                    }
                    return false;
                }
            });
            mChangePasscodePreference.setOnPreferenceClickListener(this);

                // Checked state and the change entry's enabled state mirror isPinEnabled at the
                // moment of the call, so flows still in progress are not reflected.
                if(PasscodeService.getInstance().isPinEnabled()){
                mTogglePasscodePreference
                        .setTitle(R.string.ENABLE_PASSCODE);
                mChangePasscodePreference.setEnabled(true);
                mTogglePasscodePreference.setChecked(true);
            } else {
                mTogglePasscodePreference
                        .setTitle(R.string.ENABLE_PASSCODE);
                mChangePasscodePreference.setEnabled(false);
                mTogglePasscodePreference.setChecked(false);
            }
        }
    }



}
