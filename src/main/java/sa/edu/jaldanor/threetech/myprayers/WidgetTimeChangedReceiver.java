/*
 * On each broadcast it makes sure WidgetUpdateService is started, judged by that service's static
 * isRunning flag, and then asks all three widget providers to refresh. updateResources sets the
 * JVM default locale and the resources configuration to the given language, so later string
 * lookups and locale-aware formatters follow it.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

/**
 * This Receiver is registered by {@link WidgetUpdateService} for time tick broadcasts.
 * It makes sure {@link WidgetUpdateService} is running and sends refresh broadcasts to all widgets.
 */

public class WidgetTimeChangedReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        Log.d("DEBUG", "WidgetTimeChangedReceiver received Broadcast with action:" + intent.getAction());

        if (!WidgetUpdateService.isRunning) {
            //first thing to do.. start Widget Update Service!
            Intent i = new Intent(context, WidgetUpdateService.class);
            context.startService(i);
        }

        ClockWidgetProvider.sendRefreshBroadcast(context);
        NextPrayerWidget.sendRefreshBroadcast(context);
        TodayPrayerTimeWidget.sendRefreshBroadcast(context);

    }

    static boolean updateResources(Context context, String language) {
        Log.d("DEBUG", "updating resources to:" + language);

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        context.createConfigurationContext(configuration);
        // Changes the configuration of the existing Resources in place; the widget code relies on
        // this when it reads string arrays right after this call.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return true;
    }
}
