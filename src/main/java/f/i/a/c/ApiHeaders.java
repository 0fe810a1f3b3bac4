package f.i.a.c;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers the app sends with its API calls.
 */
public class ApiHeaders {
    private final Context context;

    public ApiHeaders(Context context) {
        this.context = context;
    }

    public JSONObject get() {
        // LinkedHashMap keeps insertion order, so x-platform always comes before x-app-version.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("x-platform", "android");
        try {
            // If the package lookup throws, the header is left out and x-platform is sent alone.
            headers.put("x-app-version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot happen for the app's own package.
        }
        return new JSONObject(headers);
    }
}
