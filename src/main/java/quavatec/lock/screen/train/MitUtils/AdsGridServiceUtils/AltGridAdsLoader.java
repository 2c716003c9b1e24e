/*
 * Loads a type-4 ad list from the remote ad service and reports installs and clicks back to it,
 * all as form-encoded Volley POSTs queued through AppController. Creating the object reads the
 * base URL from the native loader and, when the device is connected, starts loadAds at once.
 * loadAds reports the install only on the first run recorded in the package-named preferences,
 * then requests the ads. The reply is parsed in Volley's callback into adItems and GridAppItem's
 * static list, and it reaches the listener only when success is 1 and at least one item was read.
 */
package quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quavatec.lock.screen.train.MitUtils.LoadMakSekure;
import quavatec.lock.screen.train.utils.ConnectivityReceiver;

public class AltGridAdsLoader {
    /**
     * GridAdsLoader uses the same key in the same preferences file, so whichever loader runs first
     * records the install and the other never reports it.
     */
    private static String installPrefKey = "install_pref";

    Activity activity;
    /**
     * Reset to 0 at the start of every parse, so a reply that fails before success is read never
     * inherits an earlier 1.
     */
    private int successFlag = 0;
    private String downloadCountResponse = "";
    private String clickedPackageName = "";
    private String serverUrl = "";
    /**
     * One list object for the loader's lifetime: each successful parse clears and refills it, and
     * the listener and GridAppItem.items receive this same object, so they also see later reloads.
     */
    private ArrayList<GridAppItem> adItems;
    private LoadMakSekure secureLoader;

    public interface AltAdsLoadedListener {
        void onAdsLoaded(ArrayList<GridAppItem> items);
    }

    public AltGridAdsLoader(Activity activity) {
        this.activity = activity;
        secureLoader = new LoadMakSekure(this.activity);
        serverUrl = secureLoader.QuavatecAdsService();
        adItems = new ArrayList<>();
        // The field is still null here, so a listener comes only from the activity check below or
        // from a later setListener call.
        setListener(listener);
        if (this.activity instanceof AltAdsLoadedListener) {
            listener = (AltAdsLoadedListener) this.activity;
        }
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }

    }

    /**
     * Must be non-null when a successful reply arrives, because notifyListener calls it directly;
     * requests are asynchronous, so setting it right after construction is early enough.
     */
    public AltAdsLoadedListener listener;
    public void setListener(AltAdsLoadedListener listener) {
        this.listener = listener;
    }


    /**
     * Can be called again to refresh the list; later calls skip the install report because the
     * flag is already stored.
     */
    public void loadAds() {
        if (!isInstallReported()) {
            // first run: report the install.
            reportDownloadCount();
        }
        fetchAds();
    }

    /**
     * Returns the flag as it was before the call and sets it to true as a side effect, so only the
     * first call returns false and every later call returns true.
     */
    private boolean isInstallReported() {
        SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean installReported = preferences.getBoolean(installPrefKey, false);
        if (installReported == false) {
            // this one makes the later calls as not first run.
            preferences.edit().putBoolean(installPrefKey, true).apply();
        }
        return installReported;
    }

    private void notifyListener() {
        // Runs after every parse, failed or not; {"success":1,"data":[]} yields an empty list and
        // no callback, and so does any reply whose success is not 1.
        boolean loadOk = successFlag == 1 && adItems.size() > 0;
        if (loadOk && adItems != null) {
            listener.onAdsLoaded(adItems);
        }
    }

    private void fetchAds() {
        try {
            // No separator is added, so serverUrl must supply any trailing slash before the script
            // name.
            String rUrl = serverUrl + AdConstants.getAdScript;
            StringRequest postRequest = new StringRequest(Request.Method.POST, rUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseAdsResponse(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error only a log line is written, the listener is not
                    // called, and adItems keeps the previous load.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return AdConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdConstants.packageNameParam, activity.getPackageName());
                    // Type 4 keeps this loader's list apart from the type 1 list that
                    // GridAdsLoader requests from the same script.
                    params.put(AdConstants.adTypeParam, AdConstants.adTypeFour);
                    return params;
                }
            };

            // add the request object to the queue to be executed
            AppController.getInstance().addToRequestQueue(postRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseAdsResponse(String response) {
        JSONObject obj;
        try {
            successFlag = 0;
            // Expected shape:
            // {"success":1,"data":[{"app_name":...,"package_name":...,"app_icon":...}]}; text that
            // is not a JSON object throws and jumps to notifyListener with the flag at 0.
            obj = new JSONObject(response);
            // A missing "success" key throws here and leaves the flag at 0.
            successFlag = obj.getInt("success");
            if (successFlag == 1) {
                // If data is missing, this throws after the flag became 1 and before the clear, so
                // notifyListener hands the previous list to the listener again.
                JSONArray jsonArray = obj.getJSONArray("data");
                // A new list replaces the one from an earlier load.
                adItems.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    // A missing field aborts the loop with earlier entries already added; the flag
                    // is 1, so a non-empty partial list is still delivered.
                    String appName = c.getString("app_name");
                    String packageName = c.getString("package_name");
                    String iconUrl = c.getString("app_icon");
                    GridAppItem gridItem = new GridAppItem();
                    gridItem.setAppName(appName);
                    gridItem.setPackageName(packageName);
                    gridItem.setIconUrl(iconUrl);
                    adItems.add(gridItem);
                    // After the first pass GridAppItem.items and adItems are the same object, so
                    // repeating this for each entry changes nothing further.
                    GridAppItem.setItems(adItems);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyListener();
    }



    private void reportDownloadCount() {
        try {
            // Only loadAds calls this, on first run; the flag is already true by now, so a failed
            // request is not sent again on a later load.
            String rUrl = serverUrl + "updatedownloadcount.php";
            StringRequest postRequest = new StringRequest(Request.Method.POST, rUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            downloadCountResponse = response;
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {

                @Override
                public String getBodyContentType() {
                    return AdConstants.formContentType;
                }


                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdConstants.packageNameParam, activity.getPackageName());
                    return params;
                }
            };
            // add the request object to the queue to be executed
            AppController.getInstance().addToRequestQueue(postRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reportClick(final String clickedPackageName) {
        // getParams runs when the request is sent, so it reads this call's own parameter, not
        // the field, which a later call may have changed by then.
        this.clickedPackageName = clickedPackageName;
        try {
            String rUrl = serverUrl+"updatecount.php";
            StringRequest postRequest = new StringRequest(Request.Method.POST, rUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            downloadCountResponse = response;
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {


                @Override
                public String getBodyContentType() {
                    return AdConstants.formContentType;
                }


                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdConstants.fromPackageNameParam, activity.getPackageName());
                    params.put(AdConstants.clickedPackageNameParam, clickedPackageName);
                    return params;
                }
            };
            // add the request object to the queue to be executed
            AppController.getInstance().addToRequestQueue(postRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
