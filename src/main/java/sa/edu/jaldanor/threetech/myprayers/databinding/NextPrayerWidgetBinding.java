/*
 * Binds the next_prayer_widget layout. It holds two date texts, a day text, the prayer name, time
 * and icon, a ProgressBar, a text view with ID donut_progress_text and a RelativeLayout. It also
 * exposes the LinearLayout root again as widgetBack. Both inflate variants route through bind,
 * which checks nine child IDs in a fixed order and aborts at the first absent one with a
 * NullPointerException naming it. The private constructor is called only after every lookup
 * succeeds, so a returned binding never holds a null view.
 */
package sa.edu.jaldanor.threetech.myprayers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.edu.jaldanor.threetech.myprayers.R;

public final class NextPrayerWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateCurrentGeorgeianText;

  @NonNull
  public final TextView dateCurrentHijriText;

  @NonNull
  public final TextView dayText;

  /**
   * Field name comes from the snake_case ID donut_progress_text. The same ID is looked up by
   * PrayerTimeListItemBinding and WidgetListItemBinding.
   */
  @NonNull
  public final TextView donutProgressText;

  @NonNull
  public final ImageView iconPray;

  @NonNull
  public final TextView prayNameTxt;

  @NonNull
  public final TextView prayTimeTxt;

  /**
   * A plain ProgressBar; unlike PrayerTimeListItemBinding, this binding has no DonutProgress
   * field.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressViewRoot;

  /**
   * Same object as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout widgetBack;

  private NextPrayerWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateCurrentGeorgeianText, @NonNull TextView dateCurrentHijriText,
      @NonNull TextView dayText, @NonNull TextView donutProgressText, @NonNull ImageView iconPray,
      @NonNull TextView prayNameTxt, @NonNull TextView prayTimeTxt,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout progressViewRoot,
      @NonNull LinearLayout widgetBack) {
    this.rootView = rootView;
    this.dateCurrentGeorgeianText = dateCurrentGeorgeianText;
    this.dateCurrentHijriText = dateCurrentHijriText;
    this.dayText = dayText;
    this.donutProgressText = donutProgressText;
    this.iconPray = iconPray;
    this.prayNameTxt = prayNameTxt;
    this.prayTimeTxt = prayTimeTxt;
    this.progressBar = progressBar;
    this.progressViewRoot = progressViewRoot;
    this.widgetBack = widgetBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextPrayerWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NextPrayerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then calling addView by hand, keeps root as the layout's own
    // LinearLayout for bind's casts.
    View root = inflater.inflate(R.layout.next_prayer_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextPrayerWidgetBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Order matters only for error reporting. If both dayText and iconPray were missing, the
    // message names dayText because it is checked first.
    missingId: {
      id = R.id.dateCurrentGeorgeianText;
      TextView dateCurrentGeorgeianText = ViewBindings.findChildViewById(rootView, id);
      if (dateCurrentGeorgeianText == null) {
        break missingId;
      }

      id = R.id.dateCurrentHijriText;
      TextView dateCurrentHijriText = ViewBindings.findChildViewById(rootView, id);
      if (dateCurrentHijriText == null) {
        break missingId;
      }

      id = R.id.dayText;
      TextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      id = R.id.donut_progress_text;
      TextView donutProgressText = ViewBindings.findChildViewById(rootView, id);
      if (donutProgressText == null) {
        break missingId;
      }

      id = R.id.iconPray;
      ImageView iconPray = ViewBindings.findChildViewById(rootView, id);
      if (iconPray == null) {
        break missingId;
      }

      id = R.id.prayNameTxt;
      TextView prayNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (prayNameTxt == null) {
        break missingId;
      }

      id = R.id.prayTimeTxt;
      TextView prayTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (prayTimeTxt == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressViewRoot;
      RelativeLayout progressViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (progressViewRoot == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so this step never triggers the missing-ID path; a
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout widgetBack = (LinearLayout) rootView;

      return new NextPrayerWidgetBinding((LinearLayout) rootView, dateCurrentGeorgeianText,
          dateCurrentHijriText, dayText, donutProgressText, iconPray, prayNameTxt, prayTimeTxt,
          progressBar, progressViewRoot, widgetBack);
    }
    // id was last assigned by the failing lookup, so the resource name, in the form
    // <package>:id/iconPray for example, points at that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
