/*
 * Screen offering to set up a passcode now or later; each button records the choice in
 * PasscodeService's stored flag before acting.
 */
package com.melbevan.hidee.Passcode;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.prisaria.lollipin.lib.managers.PasscodeCallback;
import com.melbevan.hidee.R;

public class PasscodeSetupOptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_setup_option);
        // Binds the two click handlers below to their buttons; it must follow setContentView so
        // the views exist.
        ButterKnife.inject(this);

    }

    @OnClick(R.id.setLater)
    public void setPasscodeLater() {
        PasscodeService.getInstance().changeStatusOfPin(false);
        finish();
    }

    @OnClick(R.id.setUpPasscode)
    public void setUpPasscode() {
        // The flag is written before the passcode screen opens; on failure this activity stays
        // open and the flag remains "true".
        PasscodeService.getInstance().changeStatusOfPin(true);
        PasscodeService.getInstance().setPasscode(this, false, new PasscodeCallback() {
            @Override
            public void onPasscodeEventCompletion(boolean status, int numberOfTries, int maxNumberOfTries) {
                if (status) {
                    finish();
                }
            }
        });

    }
}
