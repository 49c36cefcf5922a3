/*
 * Looks up the change_pwd_layout view in the activity's window or in a given view, stores it in
 * the activity's field, and clears that field again on unbind.
 */
package com.obrirex.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirex.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // This throws if source has no view with this id, or if that view is not a LinearLayout, so
    // the layout must already be set.
    target.change_pwd_layout = Utils.findRequiredViewAsType(source, R.id.change_pwd_layout, "field 'change_pwd_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.change_pwd_layout = null;
  }
}
