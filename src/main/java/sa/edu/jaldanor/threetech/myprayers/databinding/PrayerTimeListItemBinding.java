/*
 * Binds one item of the prayer_time_list_item layout: a DonutProgress from the circleprogress
 * library, its text view, an icon, and prayer name and time texts under a LinearLayout root. bind
 * resolves the five children in order and throws on the first missing ID, so an item binding is
 * either complete or not created. The three-argument inflate lets layout params come from a parent
 * without attaching to it.
 */
package sa.edu.jaldanor.threetech.myprayers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.lzyzsd.circleprogress.DonutProgress;

import sa.edu.jaldanor.threetech.myprayers.R;

public final class PrayerTimeListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout must declare this exact library class under R.id.donut_progress, or the typed
   * assignment in bind fails.
   */
  @NonNull
  public final DonutProgress donutProgress;

  @NonNull
  public final TextView donutProgressText;

  @NonNull
  public final ImageView iconPray;

  @NonNull
  public final TextView prayNameTxt;

  @NonNull
  public final TextView prayTimeTxt;

  private PrayerTimeListItemBinding(@NonNull LinearLayout rootView,
      @NonNull DonutProgress donutProgress, @NonNull TextView donutProgressText,
      @NonNull ImageView iconPray, @NonNull TextView prayNameTxt, @NonNull TextView prayTimeTxt) {
    this.rootView = rootView;
    this.donutProgress = donutProgress;
    this.donutProgressText = donutProgressText;
    this.iconPray = iconPray;
    this.prayNameTxt = prayNameTxt;
    this.prayTimeTxt = prayTimeTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrayerTimeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrayerTimeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater itself, so root stays the item's LinearLayout, as
    // bind's cast requires.
    View root = inflater.inflate(R.layout.prayer_time_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrayerTimeListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.donut_progress;
      // If the view with this ID has a different type, the assignment throws ClassCastException
      // rather than the missing-view NullPointerException.
      DonutProgress donutProgress = ViewBindings.findChildViewById(rootView, id);
      if (donutProgress == null) {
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

      // No alias field here: the root LinearLayout is reachable only through getRoot().
      return new PrayerTimeListItemBinding((LinearLayout) rootView, donutProgress, donutProgressText,
          iconPray, prayNameTxt, prayTimeTxt);
    }
    // The message names the first ID, checked from donut_progress through prayTimeTxt, that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
