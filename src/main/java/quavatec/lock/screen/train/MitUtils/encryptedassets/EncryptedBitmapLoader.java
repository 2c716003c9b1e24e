/*
 * Reads image files from the assets folder, decrypts each through a CipherInputStream with an AES
 * key built from a string, and decodes the plaintext with BitmapFactory. loadBitmaps handles a
 * batch, catches any exception and returns whatever it decoded before the failure. loadBitmap
 * handles one file and lets its checked exceptions reach the caller. Both methods overwrite the
 * same static fields on each call.
 */
package quavatec.lock.screen.train.MitUtils.encryptedassets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

// Decodes AES-encrypted image files stored in the app's assets
@SuppressLint("StaticFieldLeak")
public class EncryptedBitmapLoader
{
    public static Context context;
    public static AssetFileDescriptor afd;
    public static ArrayList<String> names;
    public static FileInputStream instream;
    public static CipherInputStream cipherinstream;
    /**
     * The map of the latest loadBitmaps call; each call starts a new one, so it holds only that
     * call's files.
     */
    public static LinkedHashMap<String,Bitmap> result=new LinkedHashMap<>();
    /**
     * Map keys come from fileName in input order. A duplicate name keeps its first position in the
     * LinkedHashMap but holds the later bitmap. If the third of five files fails, the map holds
     * only the first two.
     */
    public static LinkedHashMap<String,Bitmap> loadBitmaps(Context mcontext, String[] fileName, String FOLDER, String aesKey)
    {
        try
        {
            context=mcontext;
            result=new LinkedHashMap<>();
            AssetManager am=context.getAssets();
            names = new ArrayList<String>(Arrays.asList(fileName));

            for(int i=0;i<fileName.length;i++)
            {
                afd = am.openFd(FOLDER+"/"+names.get(i));
                instream=afd.createInputStream();
                // The key bytes are those of aesKey in the platform default charset. AES needs 16,
                // 24 or 32 of them, or init throws InvalidKeyException.
                SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
                Cipher c = Cipher.getInstance("AES");
                c.init(Cipher.DECRYPT_MODE, key);
                cipherinstream=new CipherInputStream(instream,c);
                // decodeStream returns null for bytes that are not an image, so a null value can
                // enter the map without any exception.
                Bitmap bm= BitmapFactory.decodeStream(cipherinstream,null,null);
                result.put(fileName[i],bm);
                cipherinstream.close();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds the path as folder + "/" + fileName, for example "button/button1.png". openFd opens
     * only assets stored uncompressed in the package.
     */
    public static Bitmap loadBitmap(Context mcontext, String fileName, String folder, String key)
            throws IOException, InvalidKeyException,
                   NoSuchAlgorithmException,
                   NoSuchPaddingException {


        context=mcontext;
        AssetManager am=context.getAssets();
        names = new ArrayList<String>(Arrays.asList(fileName));
        afd=am.openFd(folder+"/"+names.get(0));
        instream=afd.createInputStream();
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        cipherinstream=new CipherInputStream(instream,cipher);
        Bitmap bm = BitmapFactory.decodeStream(cipherinstream, null, null);
        cipherinstream.close();
        return bm;
    }
}
