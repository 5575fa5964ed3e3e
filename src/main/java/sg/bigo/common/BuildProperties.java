/*
 * Loads the system partition's build.prop file into a Properties table once per instance and
 * answers lookups by key from it. getInstance returns one shared instance, which the holder class
 * creates the first time it is touched.
 */
package sg.bigo.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

@SuppressWarnings("WeakerAccess")
public class BuildProperties {

    private final Properties properties;

    public static BuildProperties getInstance() {return InstanceHolder.INSTANCE;}

    public BuildProperties() {

        properties = new Properties();
        FileInputStream ins = null;

        try {

            final File file = new File(Environment.getRootDirectory(), "build.prop");
            ins = new FileInputStream(file);
            properties.load(ins);

        } catch (IOException e) {
            // A read failure is only logged, leaving the table empty so every getProperty call
            // returns null.
            Log.e(TAG, "failed to create BuildProperties".concat(String.valueOf(e)));
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final String getProperty(final String key) {
        return properties.getProperty(key, null);
    }

    static final class InstanceHolder {
        static BuildProperties INSTANCE = new BuildProperties();
    }

    private static final String TAG = BuildProperties.class.getSimpleName();
}
