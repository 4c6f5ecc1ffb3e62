/*
 * Binds MainActivity's layout views to its fields and wires two click handlers, as Butter Knife's
 * injector for that activity. inject finds each required view by id through the finder, casts it
 * to the field's type and stores it on the target. reset sets those same six fields back to null.
 */
package com.melbevan.hidee;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, so a missing view reports which binding failed.
    view = finder.findRequiredView(source, R.id.textView, "field 'decryptedTextView'");
    target.decryptedTextView = finder.castView(view, R.id.textView, "field 'decryptedTextView'");
    view = finder.findRequiredView(source, R.id.messenger_send_button, "field 'fbSendButton' and method 'sendMessage'");
    target.fbSendButton = finder.castView(view, R.id.messenger_send_button, "field 'fbSendButton'");
    // This one view both fills fbSendButton and calls sendMessage on click. The debouncing
    // listener drops rapid repeat clicks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sendMessage(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.content_hamburger, "field 'contentHamburger'");
    // contentHamburger is a plain View field, so it is stored without a cast.
    target.contentHamburger = view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    // The help view only gets a click listener and is never stored, which is why reset has no
    // field to clear for it.
    view = finder.findRequiredView(source, R.id.menu_help, "method 'help'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.help(
          );
        }
      });
  }

  /**
   * Only the stored fields are cleared; listeners already set on the views stay in place.
   */
  @Override public void reset(T target) {
    target.decryptedTextView = null;
    target.fbSendButton = null;
    target.toolbar = null;
    target.contentHamburger = null;
    target.root = null;
    target.editText = null;
  }
}
