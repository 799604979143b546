package base;

import android.appwidget.AppWidgetProvider;
import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * An AppWidgetProvider whose settings can be exported and imported by the host (the widget's
 * serialized preference model).
 */
public abstract class AppWidgetProviderBase extends AppWidgetProvider {

    public abstract void onGetConfigData(Context context, int appWidgetId, OutputStream outputStream);

    public abstract boolean onSetConfigData(Context context, int appWidgetId, InputStream inputStream);
}
