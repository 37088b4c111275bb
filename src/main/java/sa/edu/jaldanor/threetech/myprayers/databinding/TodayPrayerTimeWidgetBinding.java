/*
 * Binds the today_prayer_time_widget layout: dateCurrentGeorgeianText and dateCurrentHijriText, a
 * day text, a ListView, and the root LinearLayout exposed again as widgetBack. inflate delegates
 * to bind. bind looks up four children, with the widgetBack cast placed between dayText and
 * widgetListView, and throws naming the first missing ID.
 */
package sa.edu.jaldanor.threetech.myprayers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.edu.jaldanor.threetech.myprayers.R;

public final class TodayPrayerTimeWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateCurrentGeorgeianText;

  @NonNull
  public final TextView dateCurrentHijriText;

  @NonNull
  public final TextView dayText;

  @NonNull
  public final LinearLayout widgetBack;

  /**
   * A ListView rather than a RecyclerView. bind only finds it and sets no adapter.
   */
  @NonNull
  public final ListView widgetListView;

  private TodayPrayerTimeWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateCurrentGeorgeianText, @NonNull TextView dateCurrentHijriText,
      @NonNull TextView dayText, @NonNull LinearLayout widgetBack, @NonNull ListView widgetListView) {
    this.rootView = rootView;
    this.dateCurrentGeorgeianText = dateCurrentGeorgeianText;
    this.dateCurrentHijriText = dateCurrentHijriText;
    this.dayText = dayText;
    this.widgetBack = widgetBack;
    this.widgetListView = widgetListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodayPrayerTimeWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodayPrayerTimeWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps root as the layout's own LinearLayout, which bind casts
    // twice.
    View root = inflater.inflate(R.layout.today_prayer_time_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayPrayerTimeWidgetBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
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

      // The cast runs before the ListView lookup. A root that is not a LinearLayout throws
      // ClassCastException even if widgetListView is also missing.
      LinearLayout widgetBack = (LinearLayout) rootView;

      id = R.id.widgetListView;
      ListView widgetListView = ViewBindings.findChildViewById(rootView, id);
      if (widgetListView == null) {
        break missingId;
      }

      // The first argument and widgetBack are the same root object.
      return new TodayPrayerTimeWidgetBinding((LinearLayout) rootView, dateCurrentGeorgeianText,
          dateCurrentHijriText, dayText, widgetBack, widgetListView);
    }
    // id holds whichever of the four lookups failed first, for example widgetListView when only
    // the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
