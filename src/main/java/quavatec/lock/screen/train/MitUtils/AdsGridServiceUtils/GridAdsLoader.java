/*
 * Loads a type-1 ad list from the remote ad service and reports installs and clicks to it, using
 * form-encoded Volley POSTs sent through AppController's shared queue. The constructor takes the
 * base URL from the native loader, adopts the activity as listener when it implements
 * AdsLoadedListener, and calls loadAds when a connection exists. The first-run check in the
 * package-named preferences decides whether an install report goes out before the ad request. The
 * parsed reply fills adItems, is published through GridAppItem's static list, and reaches
 * onAdsLoaded2 only for a success value of 1 with a non-empty list.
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

public class GridAdsLoader {
    /**
     * AltGridAdsLoader reads and writes this same key in the same file, so only one install report
     * is ever sent, whichever loader runs first.
     */
    private static String installPrefKey = "install_pref";

    Activity activity;
    /**
     * Cleared at the start of each parse so that a reply failing early cannot pass the check in
     * notifyListener on an old value.
     */
    private int successFlag = 0;
    private String downloadCountResponse = "";
    private String clickedPackageName = "";
    private String serverUrl = "";
    /**
     * A single list reused across loads: each successful parse empties and refills it, and the
     * listener and GridAppItem.items hold this same object, so they see every later reload.
     */
    private ArrayList<GridAppItem> adItems;
    private LoadMakSekure secureLoader;

    public interface AdsLoadedListener {
        void onAdsLoaded2(ArrayList<GridAppItem> items);
    }

    public GridAdsLoader(Activity activity) {
        this.activity = activity;
        secureLoader = new LoadMakSekure(this.activity);
        serverUrl = secureLoader.QuavatecAdsService();
        adItems = new ArrayList<>();
        // The field is null at this point, so the listener comes only from the instanceof check
        // below or from a later setListener call.
        setListener(listener);
        if (this.activity instanceof AdsLoadedListener) {
            listener = (AdsLoadedListener) this.activity;
        }
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }

    }

    /**
     * Must be set before a successful reply arrives, since notifyListener calls it directly;
     * replies come back asynchronously, so setting it just after construction is early enough.
     */
    public AdsLoadedListener listener;
    public void setListener(AdsLoadedListener listener) {
        this.listener = listener;
    }


    /**
     * Can be called again to reload; repeat calls skip the install report because the flag is
     * already stored.
     */
    public void loadAds() {
        if (!isInstallReported()) {
            // first run: report the install.
            reportDownloadCount();
        }
        fetchAds();
    }

    /**
     * Returns the stored value from before the call and writes true as a side effect, so the first
     * call returns false and every later call returns true.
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
        // Runs after every parse, failed or not; a reply like {"success":1,"data":[]} leaves the
        // list empty and makes no call, as does any reply with success other than 1.
        boolean loadOk = successFlag == 1 && adItems.size() > 0;
        if (loadOk && adItems != null) {
            listener.onAdsLoaded2(adItems);
        }
    }

    private void fetchAds() {
        try {
            // The script name is appended directly, so serverUrl must end with any slash it needs.
            String rUrl = serverUrl + AdConstants.getAdScript;
            StringRequest postRequest = new StringRequest(Request.Method.POST, rUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseAdsResponse(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged: no callback is made and adItems still holds the last
                    // good load.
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
                    // Type 1 selects this loader's list, while AltGridAdsLoader requests type 4
                    // from the same script.
                    params.put(AdConstants.adTypeParam, AdConstants.adTypeOne);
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
            // {"success":1,"data":[{"app_name":...,"package_name":...,"app_icon":...}]}; a body
            // that is not a JSON object throws and reaches notifyListener with the flag at 0.
            obj = new JSONObject(response);
            // If "success" is missing, this throws before the assignment and the flag stays 0.
            successFlag = obj.getInt("success");
            if (successFlag == 1) {
                // A missing data array throws after the flag is already 1 and before the clear, so
                // the previous list is delivered again.
                JSONArray jsonArray = obj.getJSONArray("data");
                // A new list replaces the one from an earlier load.
                adItems.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    // A missing field stops the loop with the earlier items already in the list;
                    // with the flag at 1, that partial list is still delivered if it is not empty.
                    String appName = c.getString("app_name");
                    String packageName = c.getString("package_name");
                    String iconUrl = c.getString("app_icon");
                    GridAppItem gridItem = new GridAppItem();
                    gridItem.setAppName(appName);
                    gridItem.setPackageName(packageName);
                    gridItem.setIconUrl(iconUrl);
                    adItems.add(gridItem);
                    // From the first pass on, GridAppItem.items refers to adItems itself, so the
                    // later passes have no further effect.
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
            // Reached only from loadAds on first run, when the flag is already true, so a failed
            // request is not sent again later.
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
