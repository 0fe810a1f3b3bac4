package f.i.a.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store, shared by Splash, BundleDiffService and JS (StorageModule).
 */
public class StorageClient {
    private final SharedPreferences preferences;

    public StorageClient(Context context) {
        // The application context lets every instance, from any activity or service, open the same
        // "StorageClient" file, so they all share one store.
        preferences = context.getApplicationContext().getSharedPreferences("StorageClient", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but later reads in this process already see
        // the new value.
        preferences.edit().putString(key, value).apply();
    }

    /** The stored value, or "" when the key is not stored. */
    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void delete(String key) {
        preferences.edit().remove(key).apply();
    }
}
