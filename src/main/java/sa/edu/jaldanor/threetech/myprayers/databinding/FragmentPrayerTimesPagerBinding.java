/*
 * Binds the fragment_prayer_times_pager layout, whose root view is itself the ViewPager2, so bind
 * does no child lookups. bind null-checks the view, casts it, and stores the same object as both
 * root and vpPager.
 */
package sa.edu.jaldanor.threetech.myprayers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import sa.edu.jaldanor.threetech.myprayers.R;

public final class FragmentPrayerTimesPagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager2 rootView;

  @NonNull
  public final ViewPager2 vpPager;

  private FragmentPrayerTimesPagerBinding(@NonNull ViewPager2 rootView,
      @NonNull ViewPager2 vpPager) {
    this.rootView = rootView;
    this.vpPager = vpPager;
  }

  @Override
  @NonNull
  public ViewPager2 getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrayerTimesPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrayerTimesPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_prayer_times_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrayerTimesPagerBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what keeps both fields non-null; the
    // exception carries the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as getRoot(). A layout whose root is not a ViewPager2 throws ClassCastException
    // here.
    ViewPager2 vpPager = (ViewPager2) rootView;

    return new FragmentPrayerTimesPagerBinding((ViewPager2) rootView, vpPager);
  }
}
