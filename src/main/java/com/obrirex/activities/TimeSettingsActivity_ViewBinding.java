/*
 * Connects the 50 views of the time-settings layout to fields of TimeSettingsActivity, looked up
 * by resource id, and later clears them. The views are one summary TextView and, for each day from
 * Sunday to Saturday, a LinearLayout, a from/to Spinner pair and two "plus" and two "cross"
 * ImageViews. The constructor fills every field in one pass, and unbind nulls the same fields
 * once, after which the object holds no activity.
 */
package com.obrirex.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirex.R;

/**
 * As a ButterKnife Unbinder, an instance is kept by the activity and its unbind is called when the
 * views are no longer needed.
 */
public class TimeSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while it is bound; null after unbind, which is how a second unbind is
   * detected.
   */
  private TimeSettingsActivity target;

  /**
   * Uses the window's decor view as the root, so every id below is searched in the whole window
   * content.
   */
  @UiThread
  public TimeSettingsActivity_ViewBinding(TimeSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is missing from source or the view has a different class, so
   * every field is set once construction returns normally.
   */
  @UiThread
  public TimeSettingsActivity_ViewBinding(TimeSettingsActivity target, View source) {
    // Stored first, so unbind knows which activity's fields to clear.
    this.target = target;

    // The quoted text names the field in the error message that ButterKnife raises when this
    // lookup fails.
    target.summary_text = Utils.findRequiredViewAsType(source, R.id.summary_text, "field 'summary_text'", TextView.class);
    // The seven day containers, one LinearLayout for each day from Sunday to Saturday, are bound
    // in that day order.
    target.sun_extra = Utils.findRequiredViewAsType(source, R.id.sun_extra, "field 'sun_extra'", LinearLayout.class);
    target.mon_extra = Utils.findRequiredViewAsType(source, R.id.mon_extra, "field 'mon_extra'", LinearLayout.class);
    target.tue_extra = Utils.findRequiredViewAsType(source, R.id.tue_extra, "field 'tue_extra'", LinearLayout.class);
    target.wed_extra = Utils.findRequiredViewAsType(source, R.id.wed_extra, "field 'wed_extra'", LinearLayout.class);
    target.thu_extra = Utils.findRequiredViewAsType(source, R.id.thu_extra, "field 'thu_extra'", LinearLayout.class);
    target.fri_extra = Utils.findRequiredViewAsType(source, R.id.fri_extra, "field 'fri_extra'", LinearLayout.class);
    target.sat_extra = Utils.findRequiredViewAsType(source, R.id.sat_extra, "field 'sat_extra'", LinearLayout.class);
    // Each day gets a "from" and a "to" Spinner, giving 14 spinners, bound in pairs from Sunday to
    // Saturday.
    target.sun_from_spinner_extra = Utils.findRequiredViewAsType(source, R.id.sun_from_spinner_extra, "field 'sun_from_spinner_extra'", Spinner.class);
    target.sun_to_spinner_extra = Utils.findRequiredViewAsType(source, R.id.sun_to_spinner_extra, "field 'sun_to_spinner_extra'", Spinner.class);
    target.mon_from_spinner_extra = Utils.findRequiredViewAsType(source, R.id.mon_from_spinner_extra, "field 'mon_from_spinner_extra'", Spinner.class);
    target.mon_to_spinner_extra = Utils.findRequiredViewAsType(source, R.id.mon_to_spinner_extra, "field 'mon_to_spinner_extra'", Spinner.class);
    target.tue_from_spinner_extra = Utils.findRequiredViewAsType(source, R.id.tue_from_spinner_extra, "field 'tue_from_spinner_extra'", Spinner.class);
    target.tue_to_spinner_extra = Utils.findRequiredViewAsType(source, R.id.tue_to_spinner_extra, "field 'tue_to_spinner_extra'", Spinner.class);
    target.wed_from_spinner_extra = Utils.findRequiredViewAsType(source, R.id.wed_from_spinner_extra, "field 'wed_from_spinner_extra'", Spinner.class);
    target.wed_to_spinner_extra = Utils.findRequiredViewAsType(source, R.id.wed_to_spinner_extra, "field 'wed_to_spinner_extra'", Spinner.class);
    target.thu_from_spinner_extra = Utils.findRequiredViewAsType(source, R.id.thu_from_spinner_extra, "field 'thu_from_spinner_extra'", Spinner.class);
    target.thu_to_spinner_extra = Utils.findRequiredViewAsType(source, R.id.thu_to_spinner_extra, "field 'thu_to_spinner_extra'", Spinner.class);
    target.fri_from_spinner_extra = Utils.findRequiredViewAsType(source, R.id.fri_from_spinner_extra, "field 'fri_from_spinner_extra'", Spinner.class);
    target.fri_to_spinner_extra = Utils.findRequiredViewAsType(source, R.id.fri_to_spinner_extra, "field 'fri_to_spinner_extra'", Spinner.class);
    target.sat_from_spinner_extra = Utils.findRequiredViewAsType(source, R.id.sat_from_spinner_extra, "field 'sat_from_spinner_extra'", Spinner.class);
    target.sat_to_spinner_extra = Utils.findRequiredViewAsType(source, R.id.sat_to_spinner_extra, "field 'sat_to_spinner_extra'", Spinner.class);
    // Two "plus" ImageViews per day, numbered 1 and 2, give 14 images in the same day order as the
    // spinners.
    target.sun_plus_1 = Utils.findRequiredViewAsType(source, R.id.sun_plus_1, "field 'sun_plus_1'", ImageView.class);
    target.sun_plus_2 = Utils.findRequiredViewAsType(source, R.id.sun_plus_2, "field 'sun_plus_2'", ImageView.class);
    target.mon_plus_1 = Utils.findRequiredViewAsType(source, R.id.mon_plus_1, "field 'mon_plus_1'", ImageView.class);
    target.mon_plus_2 = Utils.findRequiredViewAsType(source, R.id.mon_plus_2, "field 'mon_plus_2'", ImageView.class);
    target.tue_plus_1 = Utils.findRequiredViewAsType(source, R.id.tue_plus_1, "field 'tue_plus_1'", ImageView.class);
    target.tue_plus_2 = Utils.findRequiredViewAsType(source, R.id.tue_plus_2, "field 'tue_plus_2'", ImageView.class);
    target.wed_plus_1 = Utils.findRequiredViewAsType(source, R.id.wed_plus_1, "field 'wed_plus_1'", ImageView.class);
    target.wed_plus_2 = Utils.findRequiredViewAsType(source, R.id.wed_plus_2, "field 'wed_plus_2'", ImageView.class);
    target.thu_plus_1 = Utils.findRequiredViewAsType(source, R.id.thu_plus_1, "field 'thu_plus_1'", ImageView.class);
    target.thu_plus_2 = Utils.findRequiredViewAsType(source, R.id.thu_plus_2, "field 'thu_plus_2'", ImageView.class);
    target.fri_plus_1 = Utils.findRequiredViewAsType(source, R.id.fri_plus_1, "field 'fri_plus_1'", ImageView.class);
    target.fri_plus_2 = Utils.findRequiredViewAsType(source, R.id.fri_plus_2, "field 'fri_plus_2'", ImageView.class);
    target.sat_plus_1 = Utils.findRequiredViewAsType(source, R.id.sat_plus_1, "field 'sat_plus_1'", ImageView.class);
    target.sat_plus_2 = Utils.findRequiredViewAsType(source, R.id.sat_plus_2, "field 'sat_plus_2'", ImageView.class);
    // Two "cross" ImageViews per day, numbered 1 and 2, give the last 14 of the 50 bindings.
    target.sun_cross_1 = Utils.findRequiredViewAsType(source, R.id.sun_cross_1, "field 'sun_cross_1'", ImageView.class);
    target.sun_cross_2 = Utils.findRequiredViewAsType(source, R.id.sun_cross_2, "field 'sun_cross_2'", ImageView.class);
    target.mon_cross_1 = Utils.findRequiredViewAsType(source, R.id.mon_cross_1, "field 'mon_cross_1'", ImageView.class);
    target.mon_cross_2 = Utils.findRequiredViewAsType(source, R.id.mon_cross_2, "field 'mon_cross_2'", ImageView.class);
    target.tue_cross_1 = Utils.findRequiredViewAsType(source, R.id.tue_cross_1, "field 'tue_cross_1'", ImageView.class);
    target.tue_cross_2 = Utils.findRequiredViewAsType(source, R.id.tue_cross_2, "field 'tue_cross_2'", ImageView.class);
    target.wed_cross_1 = Utils.findRequiredViewAsType(source, R.id.wed_cross_1, "field 'wed_cross_1'", ImageView.class);
    target.wed_cross_2 = Utils.findRequiredViewAsType(source, R.id.wed_cross_2, "field 'wed_cross_2'", ImageView.class);
    target.thu_cross_1 = Utils.findRequiredViewAsType(source, R.id.thu_cross_1, "field 'thu_cross_1'", ImageView.class);
    target.thu_cross_2 = Utils.findRequiredViewAsType(source, R.id.thu_cross_2, "field 'thu_cross_2'", ImageView.class);
    target.fri_cross_1 = Utils.findRequiredViewAsType(source, R.id.fri_cross_1, "field 'fri_cross_1'", ImageView.class);
    target.fri_cross_2 = Utils.findRequiredViewAsType(source, R.id.fri_cross_2, "field 'fri_cross_2'", ImageView.class);
    target.sat_cross_1 = Utils.findRequiredViewAsType(source, R.id.sat_cross_1, "field 'sat_cross_1'", ImageView.class);
    target.sat_cross_2 = Utils.findRequiredViewAsType(source, R.id.sat_cross_2, "field 'sat_cross_2'", ImageView.class);
  }

  /**
   * CallSuper means a subclass that overrides unbind must still call this version, so these fields
   * are always cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    TimeSettingsActivity target = this.target;
    // A second call finds target already null and throws, so this object clears its bindings only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this object drops its reference to the activity even though
    // the activity itself stays alive.
    this.target = null;

    // Each of the 50 fields bound in the constructor is set back to null in the same order, so the
    // activity no longer refers to the old views.
    target.summary_text = null;
    target.sun_extra = null;
    target.mon_extra = null;
    target.tue_extra = null;
    target.wed_extra = null;
    target.thu_extra = null;
    target.fri_extra = null;
    target.sat_extra = null;
    target.sun_from_spinner_extra = null;
    target.sun_to_spinner_extra = null;
    target.mon_from_spinner_extra = null;
    target.mon_to_spinner_extra = null;
    target.tue_from_spinner_extra = null;
    target.tue_to_spinner_extra = null;
    target.wed_from_spinner_extra = null;
    target.wed_to_spinner_extra = null;
    target.thu_from_spinner_extra = null;
    target.thu_to_spinner_extra = null;
    target.fri_from_spinner_extra = null;
    target.fri_to_spinner_extra = null;
    target.sat_from_spinner_extra = null;
    target.sat_to_spinner_extra = null;
    // The per-day "plus" images are cleared here, matching the group bound after the spinners.
    target.sun_plus_1 = null;
    target.sun_plus_2 = null;
    target.mon_plus_1 = null;
    target.mon_plus_2 = null;
    target.tue_plus_1 = null;
    target.tue_plus_2 = null;
    target.wed_plus_1 = null;
    target.wed_plus_2 = null;
    target.thu_plus_1 = null;
    target.thu_plus_2 = null;
    target.fri_plus_1 = null;
    target.fri_plus_2 = null;
    target.sat_plus_1 = null;
    target.sat_plus_2 = null;
    // Clearing the cross images last completes the reverse of the construction pass.
    target.sun_cross_1 = null;
    target.sun_cross_2 = null;
    target.mon_cross_1 = null;
    target.mon_cross_2 = null;
    target.tue_cross_1 = null;
    target.tue_cross_2 = null;
    target.wed_cross_1 = null;
    target.wed_cross_2 = null;
    target.thu_cross_1 = null;
    target.thu_cross_2 = null;
    target.fri_cross_1 = null;
    target.fri_cross_2 = null;
    target.sat_cross_1 = null;
    target.sat_cross_2 = null;
  }
}
