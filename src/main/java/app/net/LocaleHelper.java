/*
 * Applies a chosen language to the app: setLocale changes both the process-wide default locale and
 * the resource configuration of the given context.
 */
package app.net;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    // Switches the resources of the given context to the language, so that its later getString
    // calls return that language's strings.
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // Changing the default also affects String.format and other locale-aware calls made
        // anywhere in the process.
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
