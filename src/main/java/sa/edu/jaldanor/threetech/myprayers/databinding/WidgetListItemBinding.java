/*
 * Binds one item of the widget_list_item layout: a text view under ID donut_progress_text, an
 * icon, prayer name and time texts, a ProgressBar, a RelativeLayout, and the LinearLayout root
 * repeated as widgetItemBack. It carries the same ID set as PrayerTimeListItemBinding minus
 * donut_progress, adding a ProgressBar, a RelativeLayout and the root alias. bind checks six IDs
 * in order and throws naming the first absent one; otherwise every field is non-null.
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

public final class WidgetListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView donutProgressText;

  @NonNull
  public final ImageView iconPray;

  @NonNull
  public final TextView prayNameTxt;

  @NonNull
  public final TextView prayTimeTxt;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressViewRoot;

  /**
   * Alias of rootView, named differently from the widgetBack field of the widget bindings.
   */
  @NonNull
  public final LinearLayout widgetItemBack;

  private WidgetListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView donutProgressText, @NonNull ImageView iconPray,
      @NonNull TextView prayNameTxt, @NonNull TextView prayTimeTxt,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout progressViewRoot,
      @NonNull LinearLayout widgetItemBack) {
    this.rootView = rootView;
    this.donutProgressText = donutProgressText;
    this.iconPray = iconPray;
    this.prayNameTxt = prayNameTxt;
    this.prayTimeTxt = prayTimeTxt;
    this.progressBar = progressBar;
    this.progressViewRoot = progressViewRoot;
    this.widgetItemBack = widgetItemBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root remains the item's LinearLayout that bind casts.
    View root = inflater.inflate(R.layout.widget_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // id is assigned before each lookup, so each break leaves it holding the ID that failed, never
    // a stale ID from an earlier success.
    missingId: {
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
      // The type is checked at the assignment: a view with this ID that is not a ProgressBar
      // throws ClassCastException.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressViewRoot;
      RelativeLayout progressViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (progressViewRoot == null) {
        break missingId;
      }

      // Last step before construction. Like the other root aliases it needs no lookup and cannot
      // fail with the missing-view message.
      LinearLayout widgetItemBack = (LinearLayout) rootView;

      return new WidgetListItemBinding((LinearLayout) rootView, donutProgressText, iconPray,
          prayNameTxt, prayTimeTxt, progressBar, progressViewRoot, widgetItemBack);
    }
    // Example: if prayTimeTxt exists but progressBar does not, lookups stop at progressBar and its
    // resource name goes into the message; progressViewRoot is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
