package app.net;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigLoader {

    public static String readConfig(String key,Context c) throws IOException {

        Properties properties = new Properties();

        AssetManager assetManager = c.getAssets();

        // The asset is opened and parsed again on every call, and closed after it is read.
        try (InputStream inputStream = assetManager.open("configg.properties")) {
            properties.load(inputStream);
        }

        // Null when the key is absent from the file.
        String value=properties.getProperty(key);

        return value;
    }
}
