/*
 * Gives the widget host a new TodayPrayerTimeWidgetRemoteViewsFactory for each request, built with
 * the application context and the incoming intent.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * RemoteViewsService controlling the data being shown in the scrollable prayer times list of the widget
 */
public class TodayPrayerTimeWidgetRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        return new TodayPrayerTimeWidgetRemoteViewsFactory(this.getApplicationContext(), intent);

    }


}
