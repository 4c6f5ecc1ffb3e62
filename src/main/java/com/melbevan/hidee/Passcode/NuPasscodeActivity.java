/*
 * Runs the passcode screen as a small step machine over the intent's type. Set starts at STEP_NEW;
 * unlock and change start at STEP_CURRENT, where a correct entry either finishes (unlock) or moves
 * on to STEP_NEW (change). STEP_NEW keeps the entry and asks for confirmation, and STEP_CONFIRM
 * saves it through the locker if it matches. Each failure and each success is passed to the
 * locker's callback along with the count of entries made.
 */
package com.melbevan.hidee.Passcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.prisaria.lollipin.lib.managers.AppLock;
import com.github.prisaria.lollipin.lib.managers.LockManager;
import com.github.prisaria.lollipin.lib.managers.PasscodeCallback;
import com.melbevan.hidee.R;

/**
 * The passcode screen. Its intent's "type" says what it does: 0 sets a new passcode
 * (entered, then confirmed), 2 asks for the current one and then sets a new one, and
 * 4 unlocks with the current one. Each outcome goes to the locker's callback; a wrong entry
 * clears the field and keeps the screen.
 */
public class NuPasscodeActivity extends Activity {

    private static final int TYPE_SET = 0;
    /**
     * Any other type, such as 2, behaves as a change: it checks the current passcode first, then
     * asks for a new one.
     */
    private static final int TYPE_UNLOCK = 4;

    private static final int STEP_CURRENT = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private AppLock locker;
    private int type;
    private int step;
    /**
     * Counts every non-empty entry over all steps and is never reset; it is what the callback
     * receives.
     */
    private int tries = 0;
    private String newPasscode;
    private TextView prompt;
    private EditText passcodeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        locker = LockManager.getmAppLocker();
        // An intent without the extra opens the unlock screen.
        type = getIntent().getIntExtra("type", TYPE_UNLOCK);

        // A logo id of 0 means none was set, so the layout's own image stays.
        if (locker.getLogoId() != 0) {
            ((ImageView) findViewById(R.id.passcodeLogo)).setImageResource(locker.getLogoId());
        }
        prompt = findViewById(R.id.passcodePrompt);
        passcodeField = findViewById(R.id.passcodeField);
        findViewById(R.id.passcodeOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPasscodeEntered(passcodeField.getText().toString());
            }
        });

        // Type 0 gives STEP_NEW with the "new passcode" prompt; types 2 and 4 give STEP_CURRENT
        // with the plain prompt.
        step = type == TYPE_SET ? STEP_NEW : STEP_CURRENT;
        prompt.setText(step == STEP_NEW ? R.string.enter_new_passcode : R.string.enter_passcode);
    }

    private void onPasscodeEntered(String passcode) {
        // Cleared first, so every submit, whether right, wrong or empty, leaves a blank field.
        passcodeField.setText("");
        // An empty submit is ignored completely and does not count as a try.
        if (passcode.length() == 0) {
            return;
        }
        tries++;
        if (step == STEP_CURRENT) {
            // Compares with the stored passcode; with none stored the lookup gives null, so every
            // entry counts as wrong.
            if (!locker.checkPasscode(this, passcode)) {
                prompt.setText(R.string.wrong_passcode);
                report(false);
            } else if (type == TYPE_UNLOCK) {
                finishWithSuccess();
            } else {
                step = STEP_NEW;
                prompt.setText(R.string.enter_new_passcode);
            }
        } else if (step == STEP_NEW) {
            newPasscode = passcode;
            step = STEP_CONFIRM;
            prompt.setText(R.string.confirm_passcode);
        } else if (passcode.equals(newPasscode)) {
            locker.setPasscode(this, passcode);
            finishWithSuccess();
        } else {
            // A mismatch returns to STEP_NEW, not STEP_CONFIRM, so both entries must be made
            // again; `newPasscode` is overwritten by the next entry.
            step = STEP_NEW;
            prompt.setText(R.string.passcodes_differ);
            report(false);
        }
    }

    private void finishWithSuccess() {
        // The result is set before finish so the caller receives RESULT_OK; the callback then runs
        // while the activity is already finishing.
        setResult(RESULT_OK);
        finish();
        report(true);
    }

    private void report(boolean success) {
        PasscodeCallback callback = locker.getCallback();
        if (callback != null) {
            // The third argument is always 0.
            callback.onPasscodeEventCompletion(success, tries, 0);
        }
    }

    /**
     * Back leaves the set and change screens unchanged; it does not get past the unlock screen.
     */
    @Override
    public void onBackPressed() {
        // On the unlock screen Back is swallowed entirely, so the screen cannot be dismissed
        // without the passcode.
        if (type != TYPE_UNLOCK) {
            report(false);
            super.onBackPressed();
        }
    }
}
