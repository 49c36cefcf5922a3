/*
 * Connects EditProfileActivity's eight annotated view fields to views in a layout, and clears them
 * again. The one-argument constructor searches under the activity window's decor view. Each lookup
 * by id throws an exception naming the field if the view is absent or of another type.
 */
package com.obrirex.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirex.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private EditProfileActivity target;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    this.target = target;

    target.change_pic_text = Utils.findRequiredViewAsType(source, R.id.change_pic_text, "field 'change_pic_text'", TextView.class);
    target.set_pwd = Utils.findRequiredViewAsType(source, R.id.set_pwd, "field 'set_pwd'", TextView.class);
    target.chnge_pwd = Utils.findRequiredViewAsType(source, R.id.chnge_pwd, "field 'chnge_pwd'", TextView.class);
    target.register_mail = Utils.findRequiredViewAsType(source, R.id.register_mail, "field 'register_mail'", TextView.class);
    target.info_icon = Utils.findRequiredViewAsType(source, R.id.info_icon, "field 'info_icon'", ImageView.class);
    target.email_text = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'email_text'", TextView.class);
    target.name_text = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'name_text'", TextView.class);
    target.mobile_text = Utils.findRequiredViewAsType(source, R.id.mobile_text, "field 'mobile_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.change_pic_text = null;
    target.set_pwd = null;
    target.chnge_pwd = null;
    target.register_mail = null;
    target.info_icon = null;
    target.email_text = null;
    target.name_text = null;
    target.mobile_text = null;
  }
}
