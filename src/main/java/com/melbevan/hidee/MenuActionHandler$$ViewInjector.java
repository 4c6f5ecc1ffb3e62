package com.melbevan.hidee;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Wires each menu view to its handler method; findRequiredView throws if a view is missing from
 * the layout.
 */
public class MenuActionHandler$$ViewInjector<T extends MenuActionHandler> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // These ids must stay in step with the R.id values named in the @OnClick annotations, or the
    // lookup fails.
    view = (View) finder.findRequiredView(source, 2131493028, "method 'onRateAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRateAction();
        }
      });
    view = (View) finder.findRequiredView(source, 2131493030, "method 'onSendFeedbackAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSendFeedbackAction();
        }
      });
    view = (View) finder.findRequiredView(source, 2131493029, "method 'onInviteFriendsAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onInviteFriendsAction();
        }
      });
    view = (View) finder.findRequiredView(source, 2131493027, "method 'onShowPasscodeSettingsAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onShowPasscodeSettingsAction();
        }
      });
    view = (View) finder.findRequiredView(source, 2131493026, "method 'onHelpAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onHelpAction();
        }
      });
  }

  /**
   * Nothing to undo: only click listeners were set and no fields were bound.
   */
  @Override public void reset(T target) {
  }
}
