/*
 * Connects the two buttons of the passcode setup-option layout to PasscodeSetupOptionActivity:
 * inject finds each view by id in the given source and attaches a debouncing click listener that
 * calls the matching target method.
 */
package com.melbevan.hidee.Passcode;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbevan.hidee.R;

/**
 * Binds the click handlers of {@link PasscodeSetupOptionActivity}.
 */
public class PasscodeSetupOptionActivity$$ViewInjector<T extends com.melbevan.hidee.Passcode.PasscodeSetupOptionActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;

    // findRequiredView fails with the quoted description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.setLater, "method 'setPasscodeLater'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setPasscodeLater();
        }
      });
    view = finder.findRequiredView(source, R.id.setUpPasscode, "method 'setUpPasscode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setUpPasscode();
        }
      });
  }

  /**
   * No view fields are held, so there is nothing to clear.
   */
  @Override public void reset(T target) {

  }
}
