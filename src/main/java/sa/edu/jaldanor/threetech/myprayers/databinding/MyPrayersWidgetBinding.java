/*
 * Binds the my_prayers_widget layout, holding its location and date text views, an icon, the
 * next-prayer text, a TextClock and the root LinearLayout. inflate delegates to bind. bind looks
 * up the five child views in order and stops at the first missing one, throwing with its resource
 * name; otherwise it builds the binding. widgetBack is not a separate child but the root itself,
 * so getRoot() and widgetBack return the same view.
 */
package sa.edu.jaldanor.threetech.myprayers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.edu.jaldanor.threetech.myprayers.R;

public final class MyPrayersWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currentLocationText;

  @NonNull
  public final TextView dateCurrentGeorgeianText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView nextPrayTimeText;

  /**
   * TextClock updates its own displayed time, so nothing here sets it.
   */
  @NonNull
  public final TextClock timeCurrentText;

  /**
   * Alias of rootView, not a looked-up child. Changing its background changes the root's.
   */
  @NonNull
  public final LinearLayout widgetBack;

  private MyPrayersWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentLocationText, @NonNull TextView dateCurrentGeorgeianText,
      @NonNull ImageView icon, @NonNull TextView nextPrayTimeText,
      @NonNull TextClock timeCurrentText, @NonNull LinearLayout widgetBack) {
    this.rootView = rootView;
    this.currentLocationText = currentLocationText;
    this.dateCurrentGeorgeianText = dateCurrentGeorgeianText;
    this.icon = icon;
    this.nextPrayTimeText = nextPrayTimeText;
    this.timeCurrentText = timeCurrentText;
    this.widgetBack = widgetBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyPrayersWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyPrayersWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView by hand keeps root pointing at the layout's own
    // LinearLayout, which bind casts.
    View root = inflater.inflate(R.layout.my_prayers_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyPrayersWidgetBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.currentLocationText;
      TextView currentLocationText = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationText == null) {
        break missingId;
      }

      id = R.id.dateCurrentGeorgeianText;
      TextView dateCurrentGeorgeianText = ViewBindings.findChildViewById(rootView, id);
      if (dateCurrentGeorgeianText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.nextPrayTimeText;
      TextView nextPrayTimeText = ViewBindings.findChildViewById(rootView, id);
      if (nextPrayTimeText == null) {
        break missingId;
      }

      id = R.id.timeCurrentText;
      TextClock timeCurrentText = ViewBindings.findChildViewById(rootView, id);
      if (timeCurrentText == null) {
        break missingId;
      }

      // No ID lookup: the layout root doubles as widgetBack, so this step cannot reach the
      // missing-ID path. A root that is not a LinearLayout throws ClassCastException instead.
      LinearLayout widgetBack = (LinearLayout) rootView;

      return new MyPrayersWidgetBinding((LinearLayout) rootView, currentLocationText,
          dateCurrentGeorgeianText, icon, nextPrayTimeText, timeCurrentText, widgetBack);
    }
    // Only reachable via break. id is the first of the five IDs whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
