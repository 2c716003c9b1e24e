/*
 * Bridge to the native MakSekure library; the ad loaders prefix every script name with the string
 * QuavatecAdsService returns.
 */
package quavatec.lock.screen.train.MitUtils;

import android.content.Context;

public class LoadMakSekure {
    Context context;
    public LoadMakSekure(Context context){
        this.context = context;
    }
    public native String QuavatecAdsService();
    public native String xsdjzfrop();
    static {
        System.loadLibrary("MakSekure");
    }
}
