/*
 * Turns a zero-based index into a numbered asset name, such as index 0 into "shape1.png", and has
 * EncryptedBitmapLoader.loadBitmap decrypt it from a fixed assets folder. The key comes from
 * loadMakSekure.xsdjzfrop(), asked again for every file. Every getter catches the loader's checked
 * exceptions, prints them and returns what it had so far: null for single bitmaps and drawables, a
 * shorter list for getFrameBitmaps. The drawable methods wrap the bitmaps as BitmapDrawables with
 * the constructor's Context resources, using the hover image for the pressed and focused states.
 */
package quavatec.lock.screen.train.MitUtils.encryptedassets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import quavatec.lock.screen.train.MitUtils.LoadMakSekure;

public class ThemeImageProvider
{
    /**
     * Created once in the constructor and used only to obtain the decryption key string.
     */
    LoadMakSekure loadMakSekure;
    Context context;

    public ThemeImageProvider(Context context)
    {
        this.context=context;
        loadMakSekure = new LoadMakSekure(context);
    }

    /**
     * The loader's checked exceptions are printed, not rethrown, so a missing asset or a key that
     * fails gives a null bitmap.
     */
    public Bitmap getBackground(int index)
    {
        // For example, index 2 gives "bg3.jpg" in the background folder.
        String filename="bg"+(index+1)+ImageExtensions.jpgExtension;
        Bitmap bm=null;

        try
        {
            bm= EncryptedBitmapLoader.loadBitmap(context,filename,"background",loadMakSekure.xsdjzfrop());
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * Index 0 reads button1.png and buttonhover1.png from "button". If either load throws, no
     * drawable is built and null is returned. The empty state set matches every state, and
     * StateListDrawable uses the first match, so that entry must stay last or the hover image
     * would never show.
     */
    public StateListDrawable getButtonDrawable(int index)
    {
        String filename1="button"+(index+1)+ImageExtensions.pngExtension;
        String filename2="buttonhover"+(index+1)+ ImageExtensions.pngExtension;
        StateListDrawable stateListDrawable=null;
        try
        {
            Bitmap bm1 = EncryptedBitmapLoader.loadBitmap(context,filename1,"button", loadMakSekure.xsdjzfrop());
            Bitmap bm2 = EncryptedBitmapLoader.loadBitmap(context,filename2,"button", loadMakSekure.xsdjzfrop());

            stateListDrawable=new StateListDrawable();
            stateListDrawable.addState(new int[] {android.R.attr.state_pressed},new BitmapDrawable(context.getResources(),bm2));
            stateListDrawable.addState(new int[] {android.R.attr.state_focused},new BitmapDrawable(context.getResources(),bm2));
            stateListDrawable.addState(new int[] {},new BitmapDrawable(context.getResources(),bm1));
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return stateListDrawable;
    }

    /**
     * Same file that getButtonDrawable uses for its default state.
     */
    public Bitmap getButtonBitmap(int index)
    {
        String filename="button"+(index+1)+ImageExtensions.pngExtension;
        Bitmap bm=null;
        try
        {
            bm= EncryptedBitmapLoader.loadBitmap(context,filename,"button", loadMakSekure.xsdjzfrop());
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Same file that getButtonDrawable shows when pressed or focused.
     */
    public Bitmap getButtonHoverBitmap(int index)
    {
        String filename="buttonhover"+(index+1)+ImageExtensions.pngExtension;
        Bitmap bm=null;
        try
        {
            bm= EncryptedBitmapLoader.loadBitmap(context,filename,"button", loadMakSekure.xsdjzfrop());
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Index 4 reads frame5.png from "frame".
     */
    public Bitmap getFrameBitmap(int index)
    {
        String filename="frame"+(index+1)+ImageExtensions.pngExtension;
        Bitmap bm=null;
        try
        {
            bm= EncryptedBitmapLoader.loadBitmap(context,filename,"frame", loadMakSekure.xsdjzfrop());
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Shares the "frame" folder with getFrameBitmap, so one index gives a matching pair, such as
     * frame2.png and framemask2.png for index 1.
     */
    public Bitmap getFrameMaskBitmap(int index)
    {
        String filename="framemask"+(index+1)+ImageExtensions.pngExtension;
        Bitmap bm=null;
        try
        {
            bm= EncryptedBitmapLoader.loadBitmap(context,filename,"frame", loadMakSekure.xsdjzfrop());
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Reads patternmaskN.png from "patternpinpasscode", where N is index + 1.
     */
    public Bitmap getPatternMaskBitmap(int index)
    {
        String filename="patternmask"+(index+1)+ImageExtensions.pngExtension;
        Bitmap bm=null;
        try
        {
            bm= EncryptedBitmapLoader.loadBitmap(context,filename,"patternpinpasscode", loadMakSekure.xsdjzfrop());
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Reads shapeN.png from "shape". This is the default-state image of getShapeDrawable.
     */
    public Bitmap getShapeBitmap(int index)
    {
        String filename="shape"+(index+1)+ImageExtensions.pngExtension;
        Bitmap bm=null;
        try
        {
            bm= EncryptedBitmapLoader.loadBitmap(context,filename,"shape", loadMakSekure.xsdjzfrop());
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Same structure as getButtonDrawable, over shapeN.png and shapehoverN.png in "shape". The
     * catch-all empty state is again added last.
     */
    public StateListDrawable getShapeDrawable(int index)
    {
        String filename1="shape"+(index+1)+ImageExtensions.pngExtension;
        String filename2="shapehover"+(index+1)+ ImageExtensions.pngExtension;

        StateListDrawable stateListDrawable=null;

        try
        {
            Bitmap bm1 = EncryptedBitmapLoader.loadBitmap(context,filename1,"shape", loadMakSekure.xsdjzfrop());
            Bitmap bm2 = EncryptedBitmapLoader.loadBitmap(context,filename2,"shape", loadMakSekure.xsdjzfrop());
            stateListDrawable=new StateListDrawable();
            stateListDrawable.addState(new int[] {android.R.attr.state_pressed},new BitmapDrawable(context.getResources(),bm2));
            stateListDrawable.addState(new int[] {android.R.attr.state_focused},new BitmapDrawable(context.getResources(),bm2));
            stateListDrawable.addState(new int[] {},new BitmapDrawable(context.getResources(),bm1));
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }

        return stateListDrawable;
    }

    /**
     * Reads from "shape", whereas getShapeHoverDrawable reads a file of the same name from
     * "heartpolygonpasscode".
     */
    public Bitmap getShapeHoverBitmap(int index)
    {
        String filename="shapehover"+(index+1)+ImageExtensions.pngExtension;
        Bitmap bm=null;
        try
        {
            bm= EncryptedBitmapLoader.loadBitmap(context,filename,"shape", loadMakSekure.xsdjzfrop());
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Reads heartmaskN.png from "heartpolygonpasscode", where N is index + 1.
     */
    public Bitmap getHeartMaskBitmap(int index)
    {
        String filename="heartmask"+(index+1)+ImageExtensions.pngExtension;
        Bitmap bm=null;
        try
        {
            bm= EncryptedBitmapLoader.loadBitmap(context,filename,"heartpolygonpasscode", loadMakSekure.xsdjzfrop());
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return bm;
    }



    /**
     * Index 0 to 8 picks a name prefix. Ten files numbered from 0, not index + 1, are then loaded,
     * so index 3 yields heartframe0.png to heartframe9.png from "heartpolygonpasscode", kept in
     * load order. If one load throws, the loop stops and the earlier bitmaps are returned, so the
     * list can hold fewer than ten. A null decode result is still added.
     */
    public ArrayList<Bitmap> getFrameBitmaps(int index)
    {
        String filename="";
        ArrayList<Bitmap> bitmaps=new ArrayList<>();
        try
        {
            if (index==0)
                filename="singroundframe";
            else if (index==1)
                filename="flowerframe";
            else if (index==2)
                filename="singframe";
            else if (index==3)
                filename="heartframe";
            else if (index==4)
                filename="pointstarframe";
            else if (index==5)
                filename="roundframe";
            else if (index==6)
                filename="diamondframe";
            else if (index==7)
                filename="diamondcardframe";
            else if (index==8)
                filename="starframe";
            // Runs for i = 0 through 9 inclusive, ten iterations.
            for (int i=0;i<=9;i++)
            {
                String nm=filename+i+ImageExtensions.pngExtension;
                Bitmap bm = EncryptedBitmapLoader.loadBitmap(context,nm,"heartpolygonpasscode", loadMakSekure.xsdjzfrop());
                bitmaps.add(bm);
            }

        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        return bitmaps;
    }

    /**
     * The one decoded bitmap serves both the pressed and the focused state.
     */
    public StateListDrawable getShapeHoverDrawable(int index)
    {
        String filename1="shapehover"+(index+1)+ImageExtensions.pngExtension;

        StateListDrawable stateListDrawable=null;
        try
        {
            Bitmap bm = EncryptedBitmapLoader.loadBitmap(context,filename1,"heartpolygonpasscode", loadMakSekure.xsdjzfrop());
            stateListDrawable=new StateListDrawable();
            stateListDrawable.addState(new int[] {android.R.attr.state_pressed},new BitmapDrawable(context.getResources(),bm));
            stateListDrawable.addState(new int[] {android.R.attr.state_focused},new BitmapDrawable(context.getResources(),bm));
        }
        catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }

        return stateListDrawable;
    }

}
