/*
 * Static getters and setters for four integer counters kept in the preferences file named after
 * the package, the same file where the ad loaders keep their install flag. Each setter writes with
 * apply, so getters see the new value at once while the disk write finishes in the background. A
 * getter returns 0 for a key that was never written.
 */
package quavatec.lock.screen.train.MitUtils;

import android.content.Context;

public class RewardPrefs {

    /**
     * These keys live in the shared package-named file, so they must stay distinct from the
     * loaders' install_pref key.
     */
    private static String rewardKey = "reward";
    private static String rewardGKey = "rewardg";
    private static String mitSplashKey = "mitusplash";
    private static String splashKey = "splash";

    /**
     * The setters store any value, including values above these limits.
     */
    public static int rewardMax = 3;
    public static int splashMax = 5;
    public static int gridMax = 3;

    public static void setReward(Context context, int value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(rewardKey, value).apply();
    }

    public static int getReward(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(rewardKey, 0);
    }

    public static void setRewardG(Context context, int value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(rewardGKey, value).apply();
    }

    public static int getRewardG(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(rewardGKey, 0);
    }

    public static void setMitSplash(Context context, int value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(mitSplashKey, value).apply();
    }
    public static int getMitSplash(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(mitSplashKey, 0);
    }

    public static void setSplash(Context context, int value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(splashKey, value).apply();
    }
    public static int getSplash(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(splashKey, 0);
    }

}
