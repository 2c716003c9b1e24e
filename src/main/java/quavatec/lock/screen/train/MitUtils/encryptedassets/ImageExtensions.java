/*
 * Holds the file suffixes that ThemeImageProvider appends to asset names.
 */
package quavatec.lock.screen.train.MitUtils.encryptedassets;

public class ImageExtensions
{
    public static String jpgExtension = ".jpg";
    public static String pngExtension = ".png";

}
