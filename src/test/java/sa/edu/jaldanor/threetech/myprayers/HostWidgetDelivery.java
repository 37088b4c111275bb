package sa.edu.jaldanor.threetech.myprayers;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Android delivers a broadcast naming its component to that component alone; Robolectric also hands
 * it to every receiver whose filter matches the action, so one widget refresh would reach all three
 * providers. This passes a provider only the broadcasts meant for it.
 */
@Implements(AppWidgetProvider.class)
public class HostWidgetDelivery extends ShadowBroadcastReceiver {
    @RealObject
    private AppWidgetProvider provider;
    private boolean delivering;

    @Override
    @Implementation
    public void onReceive(Context context, Intent intent) {
        if (intent.getComponent() != null && !intent.getComponent().getClassName().equals(provider.getClass().getName())) {
            return;
        }
        if (delivering) {
            // the provider's own onReceive calling AppWidgetProvider's
            reflector(ProviderReflector.class, provider).onReceive(context, intent);
            return;
        }
        delivering = true;
        try {
            provider.onReceive(context, intent);
        } finally {
            delivering = false;
        }
    }

    @ForType(AppWidgetProvider.class)
    interface ProviderReflector {
        @Direct
        void onReceive(Context context, Intent intent);
    }
}
