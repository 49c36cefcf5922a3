/*
 * Binds EnterEmailActivity's email field and error text by id. With only the activity given, it
 * searches under the window's decor view. A missing or wrongly typed view throws. unbind nulls
 * both fields and the target.
 */
package com.obrirex.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirex.R;

public class EnterEmailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind then throws IllegalStateException.
   */
  private EnterEmailActivity target;

  @UiThread
  public EnterEmailActivity_ViewBinding(EnterEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterEmailActivity_ViewBinding(EnterEmailActivity target, View source) {
    this.target = target;

    target.email_edit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'email_edit'", EditText.class);
    target.invalid_email = Utils.findRequiredViewAsType(source, R.id.invalid_email, "field 'invalid_email'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email_edit = null;
    target.invalid_email = null;
  }
}
