/*
 * Connects the menu's five item views to MenuActionHandler: inject looks up each view by id in the
 * source and sets a click listener that calls the matching method on the target. findRequiredView
 * fails with an error naming the quoted method when a view is missing, so each of these ids must
 * exist in the inflated layout. DebouncingOnClickListener ignores clicks that come in quick
 * succession. onShareAppAction has no binding here.
 */
package com.melbevan.hidee;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MenuActionHandler$$ViewInjector<T extends MenuActionHandler> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rate_group, "method 'onRateAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRateAction();
        }
      });
    view = finder.findRequiredView(source, R.id.feedback_group, "method 'onSendFeedbackAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSendFeedbackAction();
        }
      });
    view = finder.findRequiredView(source, R.id.invite_group, "method 'onInviteFriendsAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onInviteFriendsAction();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_group, "method 'onShowPasscodeSettingsAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onShowPasscodeSettingsAction();
        }
      });
    view = finder.findRequiredView(source, R.id.help_group, "method 'onHelpAction'");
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
   * No fields were bound on the target, so there is nothing to clear.
   */
  @Override public void reset(T target) {
  }
}
