/*
 * Holds direct references to the views of the fragment_prayer_time layout: a NestedScrollView
 * root, seven text views and one RecyclerView. Both inflate overloads lead into bind. bind is the
 * only place the private constructor is called. It looks up each child by ID in a fixed order and
 * either returns a binding whose fields are all non-null or throws, naming the first ID it could
 * not find. Every field is final and set once, so a binding belongs to one view tree, and
 * inflating again yields a new binding.
 */
package sa.edu.jaldanor.threetech.myprayers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.edu.jaldanor.threetech.myprayers.R;

public final class FragmentPrayerTimeBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the passed view to NestedScrollView, so a layout with
   * another root type fails with ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView currentLocationText;

  @NonNull
  public final TextView dateCurrentGeorgeianText;

  @NonNull
  public final TextView dateCurrentHijriText;

  @NonNull
  public final TextView dateCurrentSolarHijriText;

  @NonNull
  public final TextView farmerText;

  /**
   * The only child that is not a TextView. bind only locates it; no adapter or layout manager is
   * set here.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView nextPrayTimeText;

  @NonNull
  public final TextView starText;

  private FragmentPrayerTimeBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView currentLocationText, @NonNull TextView dateCurrentGeorgeianText,
      @NonNull TextView dateCurrentHijriText, @NonNull TextView dateCurrentSolarHijriText,
      @NonNull TextView farmerText, @NonNull RecyclerView list,
      @NonNull TextView nextPrayTimeText, @NonNull TextView starText) {
    this.rootView = rootView;
    this.currentLocationText = currentLocationText;
    this.dateCurrentGeorgeianText = dateCurrentGeorgeianText;
    this.dateCurrentHijriText = dateCurrentHijriText;
    this.dateCurrentSolarHijriText = dateCurrentSolarHijriText;
    this.farmerText = farmerText;
    this.list = list;
    this.nextPrayTimeText = nextPrayTimeText;
    this.starText = starText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrayerTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's XML layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrayerTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attachment is done by hand. This keeps root
    // as the layout's own root view rather than the parent, which is what bind's cast needs.
    View root = inflater.inflate(R.layout.fragment_prayer_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrayerTimeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor to the shared error path.
    // The block ends in a return, so it never runs off its end.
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

      id = R.id.dateCurrentHijriText;
      TextView dateCurrentHijriText = ViewBindings.findChildViewById(rootView, id);
      if (dateCurrentHijriText == null) {
        break missingId;
      }

      id = R.id.dateCurrentSolarHijriText;
      TextView dateCurrentSolarHijriText = ViewBindings.findChildViewById(rootView, id);
      if (dateCurrentSolarHijriText == null) {
        break missingId;
      }

      id = R.id.farmerText;
      TextView farmerText = ViewBindings.findChildViewById(rootView, id);
      if (farmerText == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.nextPrayTimeText;
      TextView nextPrayTimeText = ViewBindings.findChildViewById(rootView, id);
      if (nextPrayTimeText == null) {
        break missingId;
      }

      id = R.id.starText;
      TextView starText = ViewBindings.findChildViewById(rootView, id);
      if (starText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast assumes the layout root is a
      // NestedScrollView.
      return new FragmentPrayerTimeBinding((NestedScrollView) rootView, currentLocationText,
          dateCurrentGeorgeianText, dateCurrentHijriText, dateCurrentSolarHijriText, farmerText,
          list, nextPrayTimeText, starText);
    }
    // id still holds the last ID tried, which is the first missing one. For example, if farmerText
    // is absent, lookups stop there and the message names that resource; list, nextPrayTimeText
    // and starText are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
