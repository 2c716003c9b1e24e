/*
 * Names and values for the form fields posted to the ad server, shared by both grid ad loaders:
 * GridAdsLoader asks for ad type 1 and AltGridAdsLoader for type 4. The content type matches the
 * form-encoded body Volley builds from getParams.
 */
package quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils;

public class AdConstants {

    public final static String appId = "YOUR_APP_ID";
    public final static String getAdScript = "getad.php";
    public final static String packageNameParam = "packagename";
    public final static String adTypeParam = "adtype";
    public final static String adTypeOne = "1";
    public final static String adTypeTwo = "2";
    public final static String adTypeThree = "3";
    public final static String adTypeFour = "4";
    public final static String fromPackageNameParam = "frompackagename";
    public final static String clickedPackageNameParam = "clickedpackagename";
    public final static String formContentType = "application/x-www-form-urlencoded; charset=UTF-8";
}
