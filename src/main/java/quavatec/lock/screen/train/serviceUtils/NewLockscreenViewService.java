/*
 * Shows a full-screen lock overlay from a started service. Each start with the ISLOCK state set
 * builds a fresh lock view, asks for the overlay permission when the platform needs it, and adds
 * the view to the WindowManager. The view is a two-page pager: index 1 is a slide page with an
 * optional clock, a name and a framed photo, and index 0 holds either an empty page or the
 * passcode page. Once the view is added, screen metrics are read and each lock mode enabled in
 * preferences is wired up, together with a forget-password answer. A correct entry, or a swipe to
 * the empty page when no PIN is set, removes the overlay and stops the service.
 */
package quavatec.lock.screen.train.serviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.a.b.r;

import java.util.ArrayList;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.activity.PermissionActivity;
import quavatec.lock.screen.train.adapter.CustomViewPager;
import quavatec.lock.screen.train.receiver.TimeDateReceiver;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.BitmapLoader;
import quavatec.lock.screen.train.utils.Button9LockView;
import quavatec.lock.screen.train.utils.DateTimeUpdater;
import quavatec.lock.screen.train.utils.Lock9View;
import quavatec.lock.screen.train.utils.OverlayPrefs;
import quavatec.lock.screen.train.utils.PhotoLock9View;
import quavatec.lock.screen.train.utils.PrefUtils;
import quavatec.lock.screen.train.utils.ServiceStateUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * The service is its own click listener for the regular and photo PIN pads, so one onClick routes
 * their digit, clear, delete and forget controls. The pattern, polygon, round and forget-password
 * controls get their own inner listeners instead.
 */
public class NewLockscreenViewService extends Service implements View.OnClickListener{
    /**
     * Shared by the three pattern setups. Each enabled one replaces this handler and
     * clearWrongPatternTask, so the last pattern setup to run owns both. They blank the status
     * text 2000 ms after a wrong pattern.
     */
    Handler handler;
    /**
     * Only one pending copy is ever posted, because each wrong attempt removes the earlier post
     * before posting again.
     */
    Runnable clearWrongPatternTask;
    /**
     * Set to the service itself in onCreate. It is the Context for the preference reads, the
     * system services and the start of the permission activity.
     */
    private Context appContext = null;
    private LayoutInflater inflater = null;
    private View lockView = null;
    /**
     * Id of the latest onStartCommand. removeLockView passes it to stopSelf(int), which stops the
     * service only when no newer start has arrived since.
     */
    private int startId = 0;
    private ServiceHandler serviceHandler = null;
    /**
     * Mode containers that findSlideViews finds inside the passcode page. mainLayout holds the
     * regular PIN pad: setupPinLock leaves it visible and the regular forget link hides it. Each
     * enabled setup method hides the containers of the other modes.
     */
    private RelativeLayout mainLayout = null,patternLayout=null,buttonPatternLayout=null,photoPatternLayout=null;
    /**
     * forgetPwdLayout is shown by every forget link, after that link hides the layout of the
     * active mode.
     */
    private RelativeLayout photoPinLayout=null,roundPinLayout=null,polygonPinLayout=null,forgetPwdLayout=null;
    private WindowManager windowManager;
    /**
     * Built again by initWindowParams on every start, so a change to the overlay preference
     * applies from the next start.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Page 0 is the passcode page or the empty page, and page 1 is the slide page, as added in
     * initViews.
     */
    private CustomViewPager lockPager;
    private ThemeImageProvider styleHelper;
    BitmapHelper backgroundHelper;
    private TimeDateReceiver timeReceiver;
    /**
     * True once timeReceiver has been registered. setupSlideContent and onDestroy check it so they
     * only unregister a receiver that was registered.
     */
    private boolean receiverRegistered;
    TextView shapePatternStatus, buttonPatternStatus, photoPatternStatus;
    TextView clearButton,buttonForgetPwd,shapeForgetPwd,photoForgetPwd,forgetPasswordButton,loginDeleteButton,photoPinForgetPwd;
    TextView roundPinDelete,polygonPinDelete,roundForgetPwd,polygonForgetPwd;
    PhotoLock9View photoLockView;
    LockPagerAdapter pagerAdapter;
    RelativeLayout emptyPage, slideUnlockPage, passcodePage;
    Lock9View shapeLockView;
    Button9LockView buttonLockView;
    TableLayout numberPadTable,buttonPadTable;
    ImageView backgroundImage;
    TextView timeText, dateText;
    /**
     * passwordInput, photoPinInput, roundPinInput and polygonPinInput are all set to GONE and act
     * as digit buffers for their pads. passwordField takes the typed forget-password answer.
     */
    EditText passwordInput,photoPinInput,roundPinInput,polygonPinInput,passwordField;
    Button confirmButton;
    /**
     * Four dots per PIN mode, one per digit. The update methods fill one dot at a time and the
     * clear methods empty all four.
     */
    ImageView pinDot1, pinDot2, pinDot3, pinDot4,photoPinDot1, photoPinDot2, photoPinDot3, photoPinDot4;
    ImageView roundPinDot1, roundPinDot2, roundPinDot3, roundPinDot4;
    ImageView polygonPinDot1, polygonPinDot2, polygonPinDot3, polygonPinDot4;
    /**
     * Each PIN pad stops taking digits at this length and checks the entry when it reaches it. The
     * dot fields and dot update methods are written for exactly four, so changing this value alone
     * adds or drops no dots.
     */
    public static final int PIN_LENGTH = 4;
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;
    private ImageView oneButtonImg,twoButtonImg;
    private ImageView threeButtonImg,fourButtonImg,fiveButtonImg,sixButtonImg,sevenButtonImg,eightButtonImg,nineButtonImg,zeroButtonImg;
    ShimmerFrameLayout shimmerLayout;
    TextView displayNameText;
    ImageView lockBackImage;
    /**
     * Masked images for the photo PIN keys. Every key shows the normal one and switches to the
     * pressed one while it is touched.
     */
    Bitmap normalPinBitmap,pressedPinBitmap;
    /**
     * Positions read from preferences that pick the masks for the normal and pressed key images.
     */
    int normalPinShape,pressedPinShape;
    ImageView maskImage;
    /**
     * These four arrays hold ten views each, one per digit, and the index is the digit.
     * setupPolygonPinLock and setupRoundPinLock create the views and add them to their layouts.
     */
    ImageView[] polygonBackgroundImages=new ImageView[10];
    ImageView[] polygonButtons=new ImageView[10];
    ImageView[] roundBackgroundImages=new ImageView[10];
    ImageView[] roundButtons=new ImageView[10];
    /**
     * Width in pixels. It chooses between the fixed 540, 720 and 1080 tables and the table scaled
     * from 720.
     */
    int screenWidth;
    int screenHeight;
    // Lock type preferences
    boolean pinEnabled,lockEnabled,slideLockEnabled,dateTimeEnabled,regularPinEnabled,shapePatternEnabled;
    boolean buttonPatternEnabled,photoPatternEnabled,photoPinEnabled,roundPinEnabled,polygonPinEnabled;
    /**
     * Read from OverlayPrefs on each initWindowParams. It picks the window type and the starting
     * flags.
     */
    private boolean overlayAllowed = false;
    private boolean fullScreenFlag = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is itself a Context, so it serves as the app context for the rest of the
        // class.
        appContext = this;

        // This must run before isLockEnabled reads ISLOCK through ServiceStateUtils.getBoolean.
        // onCreate always runs before the first onStartCommand.
        ServiceStateUtils.init(appContext);

        //Get Theme Style Helper

        styleHelper = new ThemeImageProvider(this);
        // Supplies the main background bitmap that initViews sets on every inflate.
        backgroundHelper = new BitmapHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stored so that a later unlock stops the service only for this start, or for whichever
        // start is newest.
        this.startId = startId;
        //Initialize Handler
        serviceHandler = new ServiceHandler();

        // A repeated start first removes any overlay already on screen and drops the old views.
        // initViews then inflates a new one, so a second copy is never stacked in the window. A
        // view still waiting for the overlay permission has no parent, as it was never added, so
        // it is only dropped.
        if(isLockEnabled()) {
            // After removeLockView, windowManager and lockView are both already null, so this
            // block is skipped. Only inflater and windowParams survive into the next initViews and
            // initWindowParams.
            if (windowManager != null) {
                if (lockView != null && lockView.getParent() != null) {
                    windowManager.removeView(lockView);
                }
                // initWindowParams and initViews only create what is null, so nulling these forces
                // a new WindowManager lookup and a fresh inflate.
                windowManager = null;
                windowParams = null;
                inflater = null;
                lockView = null;
            }

            //Initialize Window Params & Views
            initWindowParams();
            initViews();
            // The order matters. addLockView, reached from here, needs windowManager, windowParams
            // and lockView, which the two calls above set.
            checkOverlayPermission();
        }

        // If the process is killed, the system does not restart the service on its own. The lock
        // is rebuilt only on the next explicit start.
        return START_NOT_STICKY;
    }

    private void initWindowParams() {
        // Read on every start, so a change made in OverlayPrefs takes effect the next time the
        // service is started.
        overlayAllowed = OverlayPrefs.getInstance(appContext).isOverlayAllowed();

        // Without overlay permission the else branch uses TYPE_PHONE with FLAG_DISMISS_KEYGUARD
        // and FLAG_SHOW_WHEN_LOCKED, which let the window show over the keyguard. The allowed
        // branch passes 0 for its flags.
        if(overlayAllowed) {
            // MATCH_PARENT in both directions plus a translucent pixel format let the lock view
            // cover the whole screen. Its own transparent parts still show what lies behind. The
            // window is focusable, so the keyboard can type the forget-password answer.
            windowParams = new WindowManager.LayoutParams( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, 0, PixelFormat.TRANSLUCENT);
        }
        else {
            //Create Window Params
            windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
        }

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from Lollipop, so older releases take the
        // translucent status bar flag instead. Either is added to the flags set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // fullScreenFlag counts only when overlayAllowed is also true. In any other case,
            // Lollipop and later add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            if(overlayAllowed && fullScreenFlag) {
                windowParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            else {
                windowParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        }
        else {
            windowParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // The WindowManager is kept across the params rebuild. It is null only on the first start
        // or after the lock view was removed.
        if(windowManager == null) {
            //Get Window Manager Service
            windowManager = (WindowManager) appContext.getSystemService(WINDOW_SERVICE);
        }
    }

    private void initViews() {
        // The inflater is reused across starts. Only lockView, the three pages and the adapter are
        // made again.
        if (inflater == null) {
            inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        // Everything below runs only when there is no lock view yet, so pages and listeners are
        // never added twice to the same pager.
        if (lockView == null) {
            // Inflated with a null root, so layout attributes on the root element are not applied.
            // The window params passed to addView size it instead.
            lockView = inflater.inflate(R.layout.fragment_parentlockview, null);

            //Initialize pager view
            lockPager = (CustomViewPager) lockView.findViewById(R.id.pager);
            pagerAdapter = new LockPagerAdapter();

            // The three pages are inflated on their own and handed to the adapter. findSlideViews
            // later looks up their children inside these page views.
            slideUnlockPage = (RelativeLayout) inflater.inflate(R.layout.fragment_slideunlockscreen, null);
            passcodePage = (RelativeLayout) inflater.inflate(R.layout.fragment_passcodescreen, null);
            emptyPage = (RelativeLayout) inflater.inflate(R.layout.fragment_nullview, null);

            // Preferences are loaded after this because pinEnabled decides which page goes to
            // index 0.
            backgroundImage = (ImageView) lockView.findViewById(R.id.imgview_main_background);

            //Load Preferences for Lock Mode
            loadPreferences();

            //Set Lock View Background
            if(lockEnabled) {
                backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
            }else
            {
                backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
            }

            //Add Pager Views
            if ( pinEnabled) {
                // With a PIN, the passcode page sits at index 0. Without one, an empty page sits
                // there, and settling on it unlocks through the page listener below. The slide
                // page is at index 1 in both cases.
                pagerAdapter.addPage( passcodePage, 0);
                pagerAdapter.addPage(slideUnlockPage, 1);
            }else
            {
                pagerAdapter.addPage(emptyPage, 0);
                pagerAdapter.addPage(slideUnlockPage, 1);
            }

            //Setup ViewPager
            lockPager.setAdapter(pagerAdapter);
            // The pager starts on the slide page. The user must swipe to index 0 to reach the
            // passcode page or the empty page.
            lockPager.setCurrentItem(1);
            lockPager.setPageTransformer(true, new r());

            // The pages were added before setAdapter. This call makes the pager read the adapter's
            // page count again.
            pagerAdapter.notifyDataSetChanged();

            lockPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {
                    // Runs on every scroll state change, including when a swipe settles. With no
                    // PIN, being on index 0 removes the overlay. With a PIN, index 0 is the
                    // passcode page and this does nothing. removeLockView returns false when the
                    // view is already gone, so repeated state changes are harmless.
                    if (!pinEnabled && lockPager.getCurrentItem() == 0) {
                        removeLockView();
                    }
                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }
            });

        }
    }

    private void loadPreferences() {
        // Each flag reads false when unset. The seven mode flags from regularPinEnabled onward
        // each switch on one setup method in findSlideViews. pinEnabled alone chooses the pages,
        // and lockEnabled only chooses between two identical background calls.
        pinEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_set_pin", false);
        lockEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_lock", false);
        slideLockEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        dateTimeEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_datetime", false);

        regularPinEnabled=PrefUtils.getBoolean(getApplicationContext(),"prf_set_regular_pin_lock",false);
        shapePatternEnabled=PrefUtils.getBoolean(getApplicationContext(),"prf_set_shape_pattern_lock",false);
        buttonPatternEnabled=PrefUtils.getBoolean(getApplicationContext(),"prf_set_button_pattern_lock",false);
        photoPatternEnabled =PrefUtils.getBoolean(getApplicationContext(),"prf_set_photo_pattern_lock",false);
        photoPinEnabled=PrefUtils.getBoolean(getApplicationContext(),"prf_pin_lock_photo",false);
        roundPinEnabled =PrefUtils.getBoolean(getApplicationContext(),"prf_set_round_shape_pin_lock",false);
        polygonPinEnabled = PrefUtils.getBoolean(getApplicationContext(),"prf_set_polygon_shape_pin_lock",false);
    }

    private boolean isLockEnabled() {
        // ServiceStateUtils is set up in onCreate. A false value makes onStartCommand build and
        // show nothing, while the service stays started.
        return ServiceStateUtils.getBoolean("ISLOCK");
    }

    private void checkOverlayPermission() {
        // Settings.canDrawOverlays exists only from Marshmallow, so earlier releases go straight
        // to addLockView.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(appContext)) {
                final Intent permIntent = new Intent(appContext, PermissionActivity.class);
                // An activity started from a Service context has no task to join, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                permIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permIntent);

                // Only a granted permission leads to addLockView; a denied one adds nothing. Its
                // null checks skip the add if the lock view has been removed meanwhile.
                OverlayPrefs.getInstance(appContext).observePermission().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    // Results are observed on the main thread because addLockView creates views
                    // and calls WindowManager, which must happen on the UI thread.
                    @Override
                    public void accept(Boolean aBoolean) {
                        if(aBoolean) {
                            addLockView();
                        }
                    }
                });
            }
            else {
                // The permission is already granted, so the view is added at once.
                addLockView();
            }
        }
        else {
            addLockView();
        }
    }

    private void addLockView(){
        // lockView and windowManager are both null after removeLockView, so a late call after
        // unlocking does nothing. A view with a parent is already added: a start repeated while
        // the permission screen was open leaves two waiting calls, and only the first adds it.
        if(windowManager != null && lockView != null && windowParams != null && lockView.getParent() == null) {
            // This listener returns false, so it consumes no touch, and the view's normal touch
            // handling still runs.
            lockView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            windowManager.addView(lockView, windowParams);
            // A view never added, as after a denied permission, has no lock mode wired up and no
            // clock receiver.
            readScreenMetrics();
        }
    }

    private boolean removeLockView(){
        // isViewAttached needs API 19. Because the fields are nulled below, a second call, such as
        // onDestroy after a correct PIN, returns false without touching the window.
        if(windowManager != null && lockView != null && isViewAttached()) {
            windowManager.removeView(lockView);

            // With these nulled, a late addLockView does nothing, and the next onStartCommand
            // finds no old window to clean up.
            lockView = null;
            windowManager = null;

            // Stopping the service leads to onDestroy, which calls this method again. The nulled
            // fields make that second call return false.
            stopSelf(startId);
            return true;
        }
        return false;
    }

    @TargetApi(19)
    private boolean isViewAttached(){
        // Only a view currently in a window reports true. A view still waiting for the permission
        // was never added, so removeLockView leaves it alone.
        return lockView.isAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes an overlay that is still showing when the service is stopped from outside, then
        // drops the clock receiver if one was registered.
        removeLockView();
        if(receiverRegistered)
        {
            unregisterReceiver(timeReceiver);
        }
    }

    private class ServiceHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }


    /**
     * This runs only after the overlay has been added, and it is what calls findSlideViews. So
     * every lock mode is wired up here rather than in initViews. screenWidth must be set before
     * setupPolygonPinLock and setupRoundPinLock run, because they size the digits from this width.
     */
    private void readScreenMetrics()
    {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        findSlideViews();

    }
    private void findSlideViews()
    {
        //Find Slide Screen Content Views
        if(slideUnlockPage!=null)
        {
            // These lookups go into the slide page view itself. setupSlideContent, called at the
            // end, styles every view found here, so it must run after them.
            timeText=(TextView)slideUnlockPage.findViewById(R.id.txtview_time);
            dateText=(TextView)slideUnlockPage.findViewById(R.id.txtview_date);
            maskImage=(ImageView)slideUnlockPage.findViewById(R.id.imageview_service_mask);
            shimmerLayout=(ShimmerFrameLayout)slideUnlockPage.findViewById(R.id.shimmerFrameLayout);
            displayNameText=(TextView)slideUnlockPage.findViewById(R.id.txt_Shimmer);
            lockBackImage=(ImageView)slideUnlockPage.findViewById(R.id.img_back_lock);
            setupSlideContent();

        }
        if(passcodePage!=null)
        {
            // All mode layouts live in the one passcode page. The setup methods below switch among
            // them only by visibility.
            mainLayout=(RelativeLayout)passcodePage.findViewById(R.id.rel_main_layout);

            //Load Shape Pattern Lock Views
            patternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_PatternLock);
            buttonPatternLayout=(RelativeLayout)passcodePage.findViewById(R.id.rel_ButtonPatternLock);
            photoPatternLayout=(RelativeLayout)passcodePage.findViewById(R.id.rel_PhotoPatternLock);

            //Load Pin Lock Views
            photoPinLayout=(RelativeLayout)passcodePage.findViewById(R.id.rel_photoPinLock);
            roundPinLayout=(RelativeLayout)passcodePage.findViewById(R.id.rel_round_Pinlayout);
            polygonPinLayout=(RelativeLayout)passcodePage.findViewById(R.id.rel_polygon_Pinlayout);

            //Load Forget Password View
            forgetPwdLayout=(RelativeLayout)passcodePage.findViewById(R.id.rel_forgetpwd);

            shapePatternStatus = (TextView)passcodePage.findViewById(R.id.txtViewShapeWPattern);
            shapeForgetPwd=(TextView)passcodePage.findViewById(R.id.txt_shapepatt_forget_pwd);
            shapeLockView = (Lock9View)passcodePage.findViewById(R.id.lock_9_view);

            buttonPatternStatus = (TextView)passcodePage.findViewById(R.id.txtViewButtonWPattern);
            buttonForgetPwd=(TextView)passcodePage.findViewById(R.id.txt_buttonpatt_forget_pwd);
            buttonLockView = (Button9LockView)passcodePage.findViewById(R.id.buttonlock_9_view);

            photoPatternStatus = (TextView)passcodePage.findViewById(R.id.txtViewPhotoWPattern);
            photoForgetPwd=(TextView)passcodePage.findViewById(R.id.txt_photopatt_forget_pwd);
            photoLockView = (PhotoLock9View)passcodePage.findViewById(R.id.Photolock_9_view);
            passwordInput=(EditText)passcodePage.findViewById(R.id.edt_pass);
            // Hidden because the regular PIN comes from the on-screen digit buttons. This field
            // only holds the digits entered so far.
            passwordInput.setVisibility(View.GONE);
            numberPadTable=(TableLayout)passcodePage.findViewById(R.id.activity_login_pad_table_layout);

            loginDeleteButton=(TextView)passcodePage.findViewById(R.id.login_access_code_delete);
            forgetPasswordButton=(TextView)passcodePage.findViewById(R.id.forget_password);

            pinDot1 =(ImageView) passcodePage.findViewById(R.id.pin_code_round1);
            pinDot2=(ImageView) passcodePage.findViewById(R.id.pin_code_round2);
            pinDot3=(ImageView) passcodePage.findViewById(R.id.pin_code_round3);
            pinDot4=(ImageView) passcodePage.findViewById(R.id.pin_code_round4);


            oneButton =(TextView) passcodePage.findViewById(R.id.one_button);
            twoButton =(TextView) passcodePage.findViewById(R.id.two_button);
            threeButton=(TextView) passcodePage.findViewById(R.id.three_button);
            fourButton=(TextView) passcodePage.findViewById(R.id.four_button);
            fiveButton=(TextView) passcodePage.findViewById(R.id.five_button);
            sixButton=(TextView) passcodePage.findViewById(R.id.six_button);
            sevenButton=(TextView) passcodePage.findViewById(R.id.seven_button);
            eightButton=(TextView) passcodePage.findViewById(R.id.eight_button);
            nineButton=(TextView) passcodePage.findViewById(R.id.nine_button);
            zeroButton=(TextView) passcodePage.findViewById(R.id.zero_button);

            photoPinInput=(EditText)passcodePage.findViewById(R.id.edt_PhotoPinPass);
            buttonPadTable=(TableLayout)passcodePage.findViewById(R.id.login_pad_table_layout);

            clearButton=(TextView)passcodePage.findViewById(R.id.txt_Clear);
            photoPinForgetPwd=(TextView)passcodePage.findViewById(R.id.txt_photopin_forget_pwd);

            oneButtonImg=(ImageView)passcodePage.findViewById(R.id.one_button_img);
            twoButtonImg=(ImageView)passcodePage.findViewById(R.id.two_button_img);
            threeButtonImg=(ImageView)passcodePage.findViewById(R.id.three_button_img);
            fourButtonImg=(ImageView)passcodePage.findViewById(R.id.four_button_img);
            fiveButtonImg=(ImageView)passcodePage.findViewById(R.id.five_button_img);
            sixButtonImg=(ImageView)passcodePage.findViewById(R.id.six_button_img);
            sevenButtonImg=(ImageView)passcodePage.findViewById(R.id.seven_button_img);
            eightButtonImg=(ImageView)passcodePage.findViewById(R.id.eight_button_img);
            nineButtonImg=(ImageView)passcodePage.findViewById(R.id.nine_button_img);
            zeroButtonImg=(ImageView)passcodePage.findViewById(R.id.zero_button_img);

            photoPinDot1 =(ImageView) passcodePage.findViewById(R.id.photo_pin_code_round1);
            photoPinDot2=(ImageView) passcodePage.findViewById(R.id.photo_pin_code_round2);
            photoPinDot3=(ImageView) passcodePage.findViewById(R.id.photo_pin_code_round3);
            photoPinDot4=(ImageView) passcodePage.findViewById(R.id.photo_pin_code_round4);

            polygonPinInput=(EditText) passcodePage.findViewById(R.id.edt_polygon_shape_pin_lock);
            polygonPinDelete=(TextView)passcodePage.findViewById(R.id.polygon_pin_code_delete);
            polygonForgetPwd=(TextView)passcodePage.findViewById(R.id.polygon_forget_pwd);

            polygonPinDot1 =(ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round1);
            polygonPinDot2=(ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round2);
            polygonPinDot3=(ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round3);
            polygonPinDot4=(ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round4);

            roundPinInput=(EditText) passcodePage.findViewById(R.id.edt_round_shape_pin_lock);
            roundPinDelete=(TextView)passcodePage.findViewById(R.id.round_pin_code_delete);
            roundForgetPwd=(TextView)passcodePage.findViewById(R.id.round_forget_pwd);

            roundPinDot1 =(ImageView) passcodePage.findViewById(R.id.round_pin_code_round1);
            roundPinDot2=(ImageView) passcodePage.findViewById(R.id.round_pin_code_round2);
            roundPinDot3=(ImageView) passcodePage.findViewById(R.id.round_pin_code_round3);
            roundPinDot4=(ImageView) passcodePage.findViewById(R.id.round_pin_code_round4);

            passwordField=(EditText)passcodePage.findViewById(R.id.edt_password);
            confirmButton=(Button)passcodePage.findViewById(R.id.btn_confirm);

            //Setup Pattern Lock
            setupShapePatternLock();
            // The run order is shape, button and photo pattern, then regular, photo, polygon and
            // round PIN. Each enabled setup hides the other modes' layouts, so with several flags
            // set, a later setup can hide a layout an earlier one left visible. All of them read
            // the views looked up above.
            setupButtonPatternLock();
            setupPhotoPatternLock();

            //Setup Pin Lock
            setupPinLock();
            setupPhotoPinLock();
            setupPolygonPinLock();
            setupRoundPinLock();
            // Wired whatever mode is on, because every mode's forget link leads to
            // forgetPwdLayout.
            setupForgetPassword();
        }
    }

    private void setupForgetPassword(){

        // The answer is read once here. It is compared ignoring case, and an empty stored answer
        // never unlocks. Example: stored "Blue" and typed "blue" unlocks. An answer saved later is
        // seen only after another start rebuilds the views.
        final String forgetPassword=PrefUtils.getString(getApplicationContext(),"prf_set_forget_password", "");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(forgetPassword.length()!=0 && forgetPassword.equalsIgnoreCase(passwordField.getText().toString())){
                    removeLockView();
                }

            }
        });
    }

    private void setupSlideContent()
    {
        if(dateTimeEnabled)
        {
            // A stored 0 counts as unset and leaves the layout's colors, so a color whose int
            // value is 0 is never applied. Otherwise one color goes to both the time and the date.
            if(PrefUtils.getInt(getApplicationContext(),"prf_set_color_code",0)!=0)
            {
                int myColor = PrefUtils.getInt(getApplicationContext(),"prf_set_color_code", 0);
                dateText.setTextColor(myColor);
                timeText.setTextColor(myColor);

            }
            // A stored font name is used as an asset path for both time and date. The else branch
            // reads the same key again, this time with FONT_NAMES[0] as the default.
            if(PrefUtils.getString(getApplicationContext(),"prf_set_date_font_name","").length()!=0)
            {
                String dateFontName=PrefUtils.getString(getApplicationContext(),"prf_set_date_font_name","");
                Typeface clockTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), dateFontName);
                dateText.setTypeface(clockTypeface);
                timeText.setTypeface(clockTypeface);
            }

            else
            {
                //Get Clock Font Typeface
                Typeface clockTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefUtils.getString(getApplicationContext(),"prf_set_date_font_name", AppConstants.FONT_NAMES[0]));
                dateText.setTypeface(clockTypeface);
                timeText.setTypeface(clockTypeface);
            }
            //Set up Time & Date Update
            IntentFilter filter = new IntentFilter();
            // ACTION_TIME_TICK is sent once a minute, and only to receivers registered in code, so
            // it is registered here with the current text views.
            filter.addAction(Intent.ACTION_TIME_TICK);
            // A repeated start replaces the receiver, so the one for the old views goes first.
            if(receiverRegistered)
            {
                unregisterReceiver(timeReceiver);
            }
            timeReceiver = new TimeDateReceiver(timeText, dateText);
            registerReceiver(timeReceiver, filter);
            receiverRegistered = true;

            // Fills in the time and date right away, since the first tick can be up to a minute
            // away.
            new DateTimeUpdater(timeText, dateText).update();
        }
        // With no stored name, the layout's own text stays in displayNameText.
        if(PrefUtils.getString(getApplicationContext(),"prf_set_dis_lock_name","").length()!=0)
        {
            String displayName=PrefUtils.getString(getApplicationContext(),"prf_set_dis_lock_name","");
            displayNameText.setText(displayName);
        }
        // One stored color tints both the name text and the lock icon. A stored 0 leaves both
        // unchanged.
        if(PrefUtils.getInt(getApplicationContext(),"prf_set_name_color",0)!=0)
        {
            int nameColor=PrefUtils.getInt(getApplicationContext(),"prf_set_name_color",0);
            displayNameText.setTextColor(nameColor);
            lockBackImage.setColorFilter(nameColor);
        }
        // Same choice as the clock font: a stored asset path is used directly, and otherwise the
        // same key is read with FONT_NAMES[0] as the default.
        if(PrefUtils.getString(getApplicationContext(),"prf_set_name_font_style","").length()!=0)
        {
            String nameFont=PrefUtils.getString(getApplicationContext(),"prf_set_name_font_style","");

            Typeface nameFontStyle = Typeface.createFromAsset(getApplicationContext().getAssets(),nameFont);
            displayNameText.setTypeface(nameFontStyle);
        }
        else
        {
            Typeface nameFontStyle = Typeface.createFromAsset(getApplicationContext().getAssets(),PrefUtils.getString(getApplicationContext(),"prf_set_name_font_style", AppConstants.FONT_NAMES[0]));
            displayNameText.setTypeface(nameFontStyle);
        }
        shimmerLayout.startShimmerAnimation();
        // slideLockEnabled only hides the mask view here. A photo is still loaded into it below if
        // a URI is stored.
        if(slideLockEnabled)
        {
            maskImage.setVisibility(View.GONE);
        }
        // The frame position picks both the mask and the frame drawn around the photo. An empty
        // URI hides the view and skips the loading.
        String selectedUri=PrefUtils.getString(getApplicationContext(),"prf_selected_uri","");
        int imagePosition=PrefUtils.getInt(getApplicationContext(),"prf_selected_frame_position",0);
        if(selectedUri.length()==0)
        {
            maskImage.setVisibility(View.GONE);
        }else
        {

            // The chosen photo is loaded from its URI, cut by the frame mask and overlaid with the
            // frame through createFramedBitmap. The result is shown in maskImage.
            Bitmap customBitmap = BitmapLoader.loadBitmap(Uri.parse(selectedUri));
            Bitmap frameMask = styleHelper.getFrameMaskBitmap(imagePosition);
            Bitmap frame=styleHelper.getFrameBitmap(imagePosition);
            Bitmap fBitmap= BitmapHelper.createFramedBitmap(customBitmap, frameMask, frame);
            maskImage.setImageBitmap(fBitmap);
        }

    }

    private void setupButtonPatternLock()
    {
        // The stored pattern is read once. It is compared ignoring case with the string
        // Button9LockView reports when a pattern ends, so a pattern saved later applies only after
        // the views are rebuilt.
        if(buttonPatternEnabled)
        {
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            PrefUtils.patternLockActive=true;
            final String buttonPattern=PrefUtils.getString(getApplicationContext(),"prf_button_pattern_style", "");
            // The Handler binds to the looper of the thread running this setup, which is the main
            // thread here. It replaces any handler set by an earlier pattern setup.
            handler  = new Handler();
            clearWrongPatternTask = new Runnable() {
                @Override
                public void run() {
                    buttonPatternStatus.setText("");
                }
            };

            // A click on the pattern view turns pager paging off. In this class, only a wrong
            // pattern turns it back on.
            buttonLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockPager.setPagingEnabled(false);
                }
            });
            buttonLockView.setCallBack(new Button9LockView.ButtonPatternCallback() {
                @Override
                public void onPatternComplete (String pattern){
                    // A correct pattern removes the overlay and stops the service. A wrong one
                    // turns paging back on and shows "Wrong Pattern" for 2000 ms.
                    if(buttonPattern.equalsIgnoreCase(pattern)){
                        removeLockView();
                    }
                    else{
                        lockPager.setPagingEnabled(true);
                        buttonPatternStatus.setText("Wrong Pattern");
                        // The older post is removed first, so only the latest wrong attempt's
                        // timer clears the text. Example: wrong patterns at 0 ms and 1500 ms clear
                        // the text at 3500 ms, not at 2000 ms.
                        handler.removeCallbacks(clearWrongPatternTask);
                        handler.postDelayed(clearWrongPatternTask,2000);
                    }
                }
            });
            // The forget link swaps this mode's layout for forgetPwdLayout. The pattern view is
            // only hidden, not reset.
            buttonForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonPatternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    private void setupShapePatternLock()
    {

        // Same flow as the button pattern, but with Lock9View, shapePatternStatus and the key
        // prf_shape_pattern_style. mainLayout is hidden here too.
        if(shapePatternEnabled)
        {
            mainLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);
            PrefUtils.patternLockActive=true;
            final String shapePattern=PrefUtils.getString(getApplicationContext(),"prf_shape_pattern_style", "");
            handler  = new Handler();
            clearWrongPatternTask = new Runnable() {
                @Override
                public void run() {
                    shapePatternStatus.setText("");
                }
            };

            // Paging goes off on a click, and only a wrong shape pattern turns it back on.
            shapeLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockPager.setPagingEnabled(false);
                }
            });
            shapeLockView.setCallBack(new Lock9View.PatternCallback() {
                @Override
                public void onPatternComplete (String pattern){
                    // A match removes the overlay. Otherwise the wrong-pattern text shows and is
                    // cleared 2000 ms after the latest miss.
                    if(shapePattern.equalsIgnoreCase(pattern)){
                        removeLockView();
                    }
                    else{
                        lockPager.setPagingEnabled(true);
                        shapePatternStatus.setText("Wrong Pattern");
                        handler.removeCallbacks(clearWrongPatternTask);
                        handler.postDelayed(clearWrongPatternTask,2000);
                    }
                }
            });
            shapeForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    patternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void setupPhotoPatternLock()
    {
        // Same flow again, with PhotoLock9View, photoPatternStatus and the key
        // prf_photo_pattern_style.
        if(photoPatternEnabled)
        {
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);
            PrefUtils.patternLockActive=true;
            final String photoPattern=PrefUtils.getString(getApplicationContext(),"prf_photo_pattern_style", "");
            handler  = new Handler();
            clearWrongPatternTask = new Runnable() {
                @Override
                public void run() {
                    photoPatternStatus.setText("");
                }
            };

            photoLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockPager.setPagingEnabled(false);
                }
            });
            photoLockView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternComplete (String pattern){
                    // A match removes the overlay. A miss turns paging back on and restarts the
                    // 2000 ms clear timer.
                    if(photoPattern.equalsIgnoreCase(pattern)){
                        removeLockView();
                    }
                    else{
                        lockPager.setPagingEnabled(true);
                        photoPatternStatus.setText("Wrong Pattern");
                        handler.removeCallbacks(clearWrongPatternTask);
                        handler.postDelayed(clearWrongPatternTask,2000);
                    }
                }
            });
            photoForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPatternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void setupPinLock()
    {
        // Leaves mainLayout, holding the regular pad, as the only visible mode layout. The digit,
        // delete and forget controls all report to this service's onClick.
        if(regularPinEnabled)
        {

            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            //Handle the Button Clicks
            oneButton.setOnClickListener(this);
            twoButton.setOnClickListener(this);
            threeButton.setOnClickListener(this);
            fourButton.setOnClickListener(this);
            fiveButton.setOnClickListener(this);
            sixButton.setOnClickListener(this);
            sevenButton.setOnClickListener(this);
            eightButton.setOnClickListener(this);
            nineButton.setOnClickListener(this);
            zeroButton.setOnClickListener(this);

            loginDeleteButton.setOnClickListener(this);
            forgetPasswordButton.setOnClickListener(this);
            // Shape and button styles can both be set. The button style runs second, so its
            // drawables replace the shape ones on every key.
            Boolean isShapePinLockEnabled=PrefUtils.getBoolean(getApplicationContext(),"prf_is_set_shape_pin_lock", false);
            Boolean isButtonPinLockEnabled=PrefUtils.getBoolean(getApplicationContext(),"prf_is_set_button_pin_lock", false);
            if(isShapePinLockEnabled)
            {
                int shapePosition=PrefUtils.getInt(getApplicationContext(),"prf_selected_pinlock_shape_position", 0);
                oneButton.setBackground(styleHelper.getShapeDrawable(shapePosition));
                twoButton.setBackground(styleHelper.getShapeDrawable(shapePosition));
                threeButton.setBackground(styleHelper.getShapeDrawable(shapePosition));
                fourButton.setBackground(styleHelper.getShapeDrawable(shapePosition));
                fiveButton.setBackground(styleHelper.getShapeDrawable(shapePosition));
                sixButton.setBackground(styleHelper.getShapeDrawable(shapePosition));
                sevenButton.setBackground(styleHelper.getShapeDrawable(shapePosition));
                eightButton.setBackground(styleHelper.getShapeDrawable(shapePosition));
                nineButton.setBackground(styleHelper.getShapeDrawable(shapePosition));
                zeroButton.setBackground(styleHelper.getShapeDrawable(shapePosition));


            }
            if(isButtonPinLockEnabled)
            {
                int buttonPosition=PrefUtils.getInt(getApplicationContext(),"prf_selected_pinlock_button_position",0);
                oneButton.setBackground(styleHelper.getButtonDrawable(buttonPosition));
                twoButton.setBackground(styleHelper.getButtonDrawable(buttonPosition));
                threeButton.setBackground(styleHelper.getButtonDrawable(buttonPosition));
                fourButton.setBackground(styleHelper.getButtonDrawable(buttonPosition));
                fiveButton.setBackground(styleHelper.getButtonDrawable(buttonPosition));
                sixButton.setBackground(styleHelper.getButtonDrawable(buttonPosition));
                sevenButton.setBackground(styleHelper.getButtonDrawable(buttonPosition));
                eightButton.setBackground(styleHelper.getButtonDrawable(buttonPosition));
                nineButton.setBackground(styleHelper.getButtonDrawable(buttonPosition));
                zeroButton.setBackground(styleHelper.getButtonDrawable(buttonPosition));
                // The position is read again with the same key as buttonPosition. Only position 6
                // turns the digit text black.
                applyButtonTextColor(PrefUtils.getInt(getApplicationContext(),"prf_selected_pinlock_button_position", 0));
            }

            // This listener is the one place the regular PIN is checked. Every append from onClick
            // and every clear ends up in afterTextChanged.
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Fills the dot for the new length. A clear sets the text to empty, which
                        // calls back here with length 0 and changes no dot.
                        updatePinDots(NewLockscreenViewService.this.passwordInput.getText().length());
                        // Checked only at exactly PIN_LENGTH, since onClick never appends past it.
                        // Example: with 1234 stored, keys 1, 2, 3, 4 unlock on the fourth key,
                        // while 1, 2, 3, 5 empties the field and shakes the pad.
                        if(passwordInput.getText().length() == PIN_LENGTH) {
                          // Read on each full entry, so a PIN changed in preferences applies on
                          // the next try without rebuilding the views.
                          String pinPassword=PrefUtils.getString(getApplicationContext(),"prf_set_pin_code", "");
                            if (pinPassword.equalsIgnoreCase(passwordInput.getText().toString())) {
                                removeLockView();
                            } else {
                                clearPinDots();
                                passwordInput.setText("");
                                // The shake plays after the dots and the field have been reset.
                                shakePinPad();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void setupPhotoPinLock()
    {
        // The keys are image views. Each shows normalPinBitmap and switches to pressedPinBitmap
        // while touched, and clicks go to this service's onClick like the regular pad.
        if(photoPinEnabled)
        {

            patternLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);
            photoPinInput.setVisibility(View.GONE);
            // The two shape positions pick the masks. The normal and pressed images come from
            // stored URIs and are cut to those masks.
            normalPinShape=PrefUtils.getInt(getApplicationContext(),"prf_sel_normal_pin_img_shape_position", 0);
            pressedPinShape=PrefUtils.getInt(getApplicationContext(),"prf_sel_pressed_pin_img_shape_position", 0);
            final Bitmap normalPinShapeMask = styleHelper.getPatternMaskBitmap(normalPinShape);
            final Bitmap pressedPinShapeMask = styleHelper.getPatternMaskBitmap(pressedPinShape);
            normalPinBitmap= BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(),"prf_selected_uri_normal_pin",""))), normalPinShapeMask);
            // All keys get the normal image before pressedPinBitmap is built. The pressed image is
            // only needed from the first touch.
            setAllButtonImages(normalPinBitmap);
            pressedPinBitmap=BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(),"prf_selected_uri_pressed_pin",""))), pressedPinShapeMask);

            // Each key has two listeners. The touch listener only swaps images, and the click
            // listener adds the digit through onClick.
            oneButtonImg.setOnClickListener(this);
            oneButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView view1 = (ImageView) view;
                    // ACTION_MASK strips the pointer index bits, so a down or up is recognised
                    // whichever pointer sent it. A cancelled touch, such as a swipe the pager takes
                    // over, ends like an up. Returning false lets the click listener set just
                    // above still fire.
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view1.setImageBitmap(pressedPinBitmap);
                            view1.invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            view1.setImageBitmap(normalPinBitmap);
                            view1.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            // Keys 2 through 0 below repeat key 1's handling, each with its own touch listener
            // object, and all read the same two bitmap fields.
            twoButtonImg.setOnClickListener(this);
            twoButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView view1 = (ImageView) view;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view1.setImageBitmap(pressedPinBitmap);
                            view1.invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            view1.setImageBitmap(normalPinBitmap);
                            view1.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            threeButtonImg.setOnClickListener(this);
            threeButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView view1 = (ImageView) view;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view1.setImageBitmap(pressedPinBitmap);
                            view1.invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            view1.setImageBitmap(normalPinBitmap);
                            view1.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            fourButtonImg.setOnClickListener(this);
            fourButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView view1 = (ImageView) view;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view1.setImageBitmap(pressedPinBitmap);
                            view1.invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            view1.setImageBitmap(normalPinBitmap);
                            view1.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            fiveButtonImg.setOnClickListener(this);
            fiveButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView view1 = (ImageView) view;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view1.setImageBitmap(pressedPinBitmap);
                            view1.invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            view1.setImageBitmap(normalPinBitmap);
                            view1.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            sixButtonImg.setOnClickListener(this);
            sixButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView view1 = (ImageView) view;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view1.setImageBitmap(pressedPinBitmap);
                            view1.invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            view1.setImageBitmap(normalPinBitmap);
                            view1.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            sevenButtonImg.setOnClickListener(this);
            sevenButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView view1 = (ImageView) view;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view1.setImageBitmap(pressedPinBitmap);
                            view1.invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            view1.setImageBitmap(normalPinBitmap);
                            view1.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            eightButtonImg.setOnClickListener(this);
            eightButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView view1 = (ImageView) view;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view1.setImageBitmap(pressedPinBitmap);
                            view1.invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            view1.setImageBitmap(normalPinBitmap);
                            view1.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            nineButtonImg.setOnClickListener(this);
            nineButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView view1 = (ImageView) view;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view1.setImageBitmap(pressedPinBitmap);
                            view1.invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            view1.setImageBitmap(normalPinBitmap);
                            view1.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            zeroButtonImg.setOnClickListener(this);
            zeroButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView view1 = (ImageView) view;
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view1.setImageBitmap(pressedPinBitmap);
                            view1.invalidate();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            view1.setImageBitmap(normalPinBitmap);
                            view1.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            // Clear goes to onClick's txt_Clear case, which empties the whole photo PIN entry and
            // all its dots.
            clearButton.setOnClickListener(this);
            // This forget link is also handled in onClick, which hides photoPinLayout and shows
            // forgetPwdLayout.
            photoPinForgetPwd.setOnClickListener(this);

        }
    }

    private void setupPolygonPinLock()
    {
        // Builds this pad in code: ten background images first, then ten digit buttons over them,
        // all placed inside polygonPinLayout by left and top margins.
        if(polygonPinEnabled)
        {
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);
            // One shape position chooses the photo mask, the digit bitmaps and the key background.
            int shapePosition=PrefUtils.getInt(getApplicationContext(),"prf_selected_polygonpinlock_shape_position", 0);
            // Hidden, because the field only buffers the digits the code-built buttons append.
            polygonPinInput.setVisibility(View.GONE);

            //Add Background Images behind the digits
            for(int index=0;index<polygonBackgroundImages.length;index++)
            {
                polygonBackgroundImages[index]=new ImageView(this);
                // The id and tag both hold the digit index, the same values the buttons below get.
                polygonBackgroundImages[index].setId(index);
                polygonBackgroundImages[index].setTag(index);
                // Size and margins come from the tables for a width in pixels of exactly 720, 1080
                // or 540. Any other width scales the 720 table by screenWidth/720. The margin
                // arrays are indexed by digit, so each needs at least 10 entries.
                if(screenWidth==720)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(135,135);
                    params.setMargins(AppConstants.POLYGON_LEFT_720[index],AppConstants.POLYGON_TOP_720[index],0,0);
                    polygonBackgroundImages[index].setLayoutParams(params);
                }
                if(screenWidth==1080)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(210,210);
                    params.setMargins(AppConstants.POLYGON_LEFT_1080[index],AppConstants.POLYGON_TOP_1080[index],0,0);
                    polygonBackgroundImages[index].setLayoutParams(params);
                }
                if(screenWidth==540)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(75,75);
                    params.setMargins(AppConstants.POLYGON_LEFT_540[index],AppConstants.POLYGON_TOP_540[index],0,0);
                    polygonBackgroundImages[index].setLayoutParams(params);
                }
                if(screenWidth!=720&&screenWidth!=1080&&screenWidth!=540)
                {
                    // Example: a width of 600 gives keys 600*135/720 = 112 pixels square after
                    // integer division, and a table margin of 100 becomes 83. Multiplying first
                    // keeps the fraction until the final division.
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth*135/720,screenWidth*135/720);
                    params.setMargins(screenWidth*AppConstants.POLYGON_LEFT_720[index]/720,screenWidth*AppConstants.POLYGON_TOP_720[index]/720,0,0);
                    polygonBackgroundImages[index].setLayoutParams(params);
                }
                // Added in digit order before any button, so each button added later draws over
                // its background image.
                polygonPinLayout.addView(polygonBackgroundImages[index]);
            }
            // Index i is the photo behind digit i. A null entry clears that image, and fewer than
            // ten entries leave the remaining backgrounds empty.
            String[] uriPaths=loadStringArray("POLYGON_URI_PATH_ARRAY",getApplicationContext());
            if(uriPaths.length>0)
            {
                for(int index=0;index<uriPaths.length;index++)
                {
                    if(uriPaths[index]==null)
                    {
                        polygonBackgroundImages[index].setImageResource(0);
                    }else
                    {
                        // Each stored photo is loaded and cut to the mask for shapePosition before
                        // it is shown.
                        Bitmap maskedBitmap=BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(uriPaths[index])), styleHelper.getHeartMaskBitmap(shapePosition));
                        polygonBackgroundImages[index].setImageBitmap(maskedBitmap);
                    }
                }
            }

            //Add Digit Buttons
            for(int index=0;index<polygonButtons.length;index++)
            {
                polygonButtons[index]=new ImageView(this);
                // The list is fetched again on every pass. Entry index is the bitmap for that
                // digit, so it needs at least ten entries.
                ArrayList<Bitmap> digitBitmaps=styleHelper.getFrameBitmaps(shapePosition);
                polygonButtons[index].setImageBitmap(digitBitmaps.get(index));
                polygonButtons[index].setBackground(styleHelper.getShapeHoverDrawable(shapePosition));
                // The view id equals the digit, and the click switch below turns it back into the
                // character to append.
                polygonButtons[index].setId(index);
                polygonButtons[index].setTag(index);
                polygonButtons[index].setClickable(true);
                if(screenWidth==720)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(135,135);
                    params.setMargins(AppConstants.POLYGON_LEFT_720[index],AppConstants.POLYGON_TOP_720[index],0,0);
                    polygonButtons[index].setLayoutParams(params);
                }
                if(screenWidth==1080)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(210,210);
                    params.setMargins(AppConstants.POLYGON_LEFT_1080[index],AppConstants.POLYGON_TOP_1080[index],0,0);
                    polygonButtons[index].setLayoutParams(params);
                }
                if(screenWidth==540)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(75,75);
                    params.setMargins(AppConstants.POLYGON_LEFT_540[index],AppConstants.POLYGON_TOP_540[index],0,0);
                    polygonButtons[index].setLayoutParams(params);
                }
                if(screenWidth!=720&&screenWidth!=1080&&screenWidth!=540)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth*135/720,screenWidth*135/720);
                    params.setMargins(screenWidth*AppConstants.POLYGON_LEFT_720[index]/720,screenWidth*AppConstants.POLYGON_TOP_720[index]/720,0,0);
                    polygonButtons[index].setLayoutParams(params);
                }
                polygonPinLayout.addView(polygonButtons[index]);
                polygonButtons[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: a click on the button with id 7 appends "7" if fewer than four
                        // digits are entered. A fifth or later click appends nothing.
                        switch (v.getId())
                        {
                            case 0:
                                if(polygonPinInput.getText().length()<PIN_LENGTH) {
                                    polygonPinInput.append("0");
                                }
                                break;
                            case 1:
                                if(polygonPinInput.getText().length()<PIN_LENGTH) {
                                    polygonPinInput.append("1");
                                }
                                break;
                            case 2:
                                if(polygonPinInput.getText().length()<PIN_LENGTH) {
                                    polygonPinInput.append("2");
                                }
                                break;
                            case 3:
                                if(polygonPinInput.getText().length()<PIN_LENGTH) {
                                    polygonPinInput.append("3");
                                }
                                break;
                            case 4:
                                if(polygonPinInput.getText().length()<PIN_LENGTH) {
                                    polygonPinInput.append("4");
                                }
                                break;
                            case 5:
                                if(polygonPinInput.getText().length()<PIN_LENGTH) {
                                    polygonPinInput.append("5");
                                }
                                break;
                            case 6:
                                if(polygonPinInput.getText().length()<PIN_LENGTH) {
                                    polygonPinInput.append("6");
                                }
                                break;
                            case 7:
                                if(polygonPinInput.getText().length()<PIN_LENGTH) {
                                    polygonPinInput.append("7");
                                }
                                break;
                            case 8:
                                if(polygonPinInput.getText().length()<PIN_LENGTH) {
                                    polygonPinInput.append("8");
                                }
                                break;
                            case 9:
                                if(polygonPinInput.getText().length()<PIN_LENGTH) {
                                    polygonPinInput.append("9");
                                }
                                break;
                            default:
                                break;
                        }
                        // Runs after every click, even one that appended nothing. At length four
                        // the entry is checked against prf_set_polygon_pin_code, read fresh from
                        // preferences.
                        updatePolygonPinDots(polygonPinInput.getText().length());
                        if(polygonPinInput.getText().length()==PIN_LENGTH)
                        {
                            if(PrefUtils.getString(getApplicationContext(),"prf_set_polygon_pin_code","").equalsIgnoreCase(polygonPinInput.getText().toString()))
                            {
                                removeLockView();
                            }else
                            {
                                // On a wrong entry the layout shakes, then all four dots and the
                                // field are reset for a new try.
                                shakePolygonPinLayout();
                                clearPolygonPinDots();
                                polygonPinInput.setText("");
                            }
                        }
                    }
                });
            }
            // The pad starts with empty dots and an empty field.
            clearPolygonPinDots();
            // Delete resets the whole entry and all dots, not just the last digit.
            polygonPinDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearPolygonPinDots();
                }
            });
            // The forget link hides the whole polygon pad and shows forgetPwdLayout.
            polygonForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    polygonPinLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void setupRoundPinLock()
    {
        // Built the same way as the polygon pad, but with the round margin tables, a key size of
        // 200 instead of 210 at width 1080, the array URI_PATH_ARRAY and the PIN key
        // prf_set_round_pin_code.
        if(roundPinEnabled)
        {
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            // One shape position picks the mask, the digit bitmaps and the key background for this
            // pad.
            int shapePosition=PrefUtils.getInt(getApplicationContext(),"prf_selected_roundpinlock_shape_position", 0);
            roundPinInput.setVisibility(View.GONE);

            //Add Background Images behind the digits
            for(int index=0;index<roundBackgroundImages.length;index++)
            {
                roundBackgroundImages[index]=new ImageView(this);
                roundBackgroundImages[index].setId(index);
                roundBackgroundImages[index].setTag(index);
                if(screenWidth==720)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(135,135);
                    params.setMargins(AppConstants.ROUND_LEFT_720[index],AppConstants.ROUND_TOP_720[index],0,0);
                    roundBackgroundImages[index].setLayoutParams(params);
                }
                if(screenWidth==1080)
                {
                    // At width 1080 the round keys are 200 pixels square. Any width other than
                    // 540, 720 or 1080 is scaled from the 720 table.
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(200,200);
                    params.setMargins(AppConstants.ROUND_LEFT_1080[index],AppConstants.ROUND_TOP_1080[index],0,0);
                    roundBackgroundImages[index].setLayoutParams(params);
                }
                if(screenWidth==540)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(75,75);
                    params.setMargins(AppConstants.ROUND_LEFT_540[index],AppConstants.ROUND_TOP_540[index],0,0);
                    roundBackgroundImages[index].setLayoutParams(params);
                }
                if(screenWidth!=720&&screenWidth!=1080&&screenWidth!=540)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth*135/720,screenWidth*135/720);
                    params.setMargins(screenWidth*AppConstants.ROUND_LEFT_720[index]/720,screenWidth*AppConstants.ROUND_TOP_720[index]/720,0,0);
                    roundBackgroundImages[index].setLayoutParams(params);
                }
                // Backgrounds go in before the buttons, so each button draws on top of its photo.
                roundPinLayout.addView(roundBackgroundImages[index]);
            }
            // Photos for this pad come from URI_PATH_ARRAY. A null entry clears that background
            // with a null bitmap.
            String[] uriPaths=loadStringArray("URI_PATH_ARRAY",getApplicationContext());
            if(uriPaths.length>0)
            {
                for(int index=0;index<uriPaths.length;index++)
                {
                    if(uriPaths[index]==null)
                    {
                        roundBackgroundImages[index].setImageBitmap(null);
                    }else
                    {
                        Bitmap maskedBitmap=BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(uriPaths[index])), styleHelper.getHeartMaskBitmap(shapePosition));
                        roundBackgroundImages[index].setImageBitmap(maskedBitmap);
                    }
                }
            }

            //Add Digit Buttons
            for(int index=0;index<roundButtons.length;index++)
            {
                roundButtons[index]=new ImageView(this);
                ArrayList<Bitmap> digitBitmaps=styleHelper.getFrameBitmaps(shapePosition);
                // The digit image comes from the list for shapePosition at the same index as the
                // digit.
                roundButtons[index].setImageBitmap(digitBitmaps.get(index));
                roundButtons[index].setBackground(styleHelper.getShapeHoverDrawable(shapePosition));
                roundButtons[index].setId(index);
                roundButtons[index].setTag(index);
                roundButtons[index].setClickable(true);
                if(screenWidth==720)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(135,135);
                    params.setMargins(AppConstants.ROUND_LEFT_720[index],AppConstants.ROUND_TOP_720[index],0,0);
                    roundButtons[index].setLayoutParams(params);
                }
                if(screenWidth==1080)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(200,200);
                    params.setMargins(AppConstants.ROUND_LEFT_1080[index],AppConstants.ROUND_TOP_1080[index],0,0);
                    roundButtons[index].setLayoutParams(params);
                }
                if(screenWidth==540)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(75,75);
                    params.setMargins(AppConstants.ROUND_LEFT_540[index],AppConstants.ROUND_TOP_540[index],0,0);
                    roundButtons[index].setLayoutParams(params);
                }
                if(screenWidth!=720&&screenWidth!=1080&&screenWidth!=540)
                {
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth*135/720,screenWidth*135/720);
                    params.setMargins(screenWidth*AppConstants.ROUND_LEFT_720[index]/720,screenWidth*AppConstants.ROUND_TOP_720[index]/720,0,0);
                    roundButtons[index].setLayoutParams(params);
                }
                roundPinLayout.addView(roundButtons[index]);
                roundButtons[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id set from the loop index picks the character to append, and
                        // appending stops once four digits are in.
                        switch (v.getId())
                        {
                            case 0:
                                if(roundPinInput.getText().length()<PIN_LENGTH) {
                                    roundPinInput.append("0");
                                }
                                break;
                            case 1:
                                if(roundPinInput.getText().length()<PIN_LENGTH) {
                                    roundPinInput.append("1");
                                }
                                break;
                            case 2:
                                if(roundPinInput.getText().length()<PIN_LENGTH) {
                                    roundPinInput.append("2");
                                }
                                break;
                            case 3:
                                if(roundPinInput.getText().length()<PIN_LENGTH) {
                                    roundPinInput.append("3");
                                }
                                break;
                            case 4:
                                if(roundPinInput.getText().length()<PIN_LENGTH) {
                                    roundPinInput.append("4");
                                }
                                break;
                            case 5:
                                if(roundPinInput.getText().length()<PIN_LENGTH) {
                                    roundPinInput.append("5");
                                }
                                break;
                            case 6:
                                if(roundPinInput.getText().length()<PIN_LENGTH) {
                                    roundPinInput.append("6");
                                }
                                break;
                            case 7:
                                if(roundPinInput.getText().length()<PIN_LENGTH) {
                                    roundPinInput.append("7");
                                }
                                break;
                            case 8:
                                if(roundPinInput.getText().length()<PIN_LENGTH) {
                                    roundPinInput.append("8");
                                }
                                break;
                            case 9:
                                if(roundPinInput.getText().length()<PIN_LENGTH) {
                                    roundPinInput.append("9");
                                }
                                break;
                            default:
                                break;
                        }
                        // Fills the dot for the current length, then checks the full entry against
                        // prf_set_round_pin_code read fresh on each try.
                        updateRoundPinDots(roundPinInput.getText().length());
                        if(roundPinInput.getText().length()==PIN_LENGTH)
                        {
                            if(PrefUtils.getString(getApplicationContext(),"prf_set_round_pin_code","").equalsIgnoreCase(roundPinInput.getText().toString()))
                            {
                                removeLockView();
                            }else
                            {
                                // On a wrong entry the round pad shakes, then its dots and field
                                // reset.
                                shakeRoundPinLayout();
                                clearRoundPinDots();
                                roundPinInput.setText("");
                            }
                        }
                    }
                });
            }
            clearRoundPinDots();
            // Delete empties the whole round entry and its four dots.
            roundPinDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearRoundPinDots();
                }
            });
            roundForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roundPinLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * One handler serves the regular pad, whose keys append their own text, and the photo PIN
     * keys, which append a fixed digit. It also serves the clear and delete controls and two
     * forget links. The photo PIN check after the switch runs on every click, whichever control
     * was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.one_button:
                // Regular keys append the text shown on the button, so the digit comes from the
                // layout. The length guard stops input at PIN_LENGTH.
                if(passwordInput.getText().length()<PIN_LENGTH) {
                    passwordInput.append(oneButton.getText());
                }
                break;
            case R.id.two_button:
                if(passwordInput.getText().length()<PIN_LENGTH) {
                    passwordInput.append(twoButton.getText());
                }
                break;
            case R.id.three_button:
                if(passwordInput.getText().length()<PIN_LENGTH) {
                    passwordInput.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if(passwordInput.getText().length()<PIN_LENGTH) {
                    passwordInput.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if(passwordInput.getText().length()<PIN_LENGTH) {
                    passwordInput.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if(passwordInput.getText().length()<PIN_LENGTH) {
                    passwordInput.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if(passwordInput.getText().length()<PIN_LENGTH) {
                    passwordInput.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if(passwordInput.getText().length()<PIN_LENGTH) {
                    passwordInput.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if(passwordInput.getText().length()<PIN_LENGTH) {
                    passwordInput.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if(passwordInput.getText().length()<PIN_LENGTH) {
                    passwordInput.append(zeroButton.getText());
                }
                break;
            // Clear empties the photo pad's dots and field, and delete does the same for the
            // regular pad.
            case R.id.txt_Clear:
                clearPhotoPinDots();
                break;
            case R.id.login_access_code_delete:
                clearPinDots();
                break;
            // The regular forget link hides mainLayout and shows forgetPwdLayout.
            case R.id.forget_password:
                mainLayout.setVisibility(View.GONE);
                forgetPwdLayout.setVisibility(View.VISIBLE);
                break;
            // Photo keys append the digit fixed in this switch, not any text taken from the view.
            case R.id.one_button_img:
                if(photoPinInput.getText().length()<PIN_LENGTH) {
                    photoPinInput.append("1");
                }
                break;
            case R.id.two_button_img:
                if(photoPinInput.getText().length()<PIN_LENGTH) {
                    photoPinInput.append("2");
                }
                break;
            case R.id.three_button_img:
                if(photoPinInput.getText().length()<PIN_LENGTH) {
                    photoPinInput.append("3");
                }
                break;
            case R.id.four_button_img:
                if(photoPinInput.getText().length()<PIN_LENGTH) {
                    photoPinInput.append("4");
                }
                break;
            case R.id.five_button_img:
                if(photoPinInput.getText().length()<PIN_LENGTH) {
                    photoPinInput.append("5");
                }
                break;
            case R.id.six_button_img:
                if(photoPinInput.getText().length()<PIN_LENGTH) {
                    photoPinInput.append("6");
                }
                break;
            case R.id.seven_button_img:
                if(photoPinInput.getText().length()<PIN_LENGTH) {
                    photoPinInput.append("7");
                }
                break;
            case R.id.eight_button_img:
                if(photoPinInput.getText().length()<PIN_LENGTH) {
                    photoPinInput.append("8");
                }
                break;
            case R.id.nine_button_img:
                if(photoPinInput.getText().length()<PIN_LENGTH) {
                    photoPinInput.append("9");
                }
                break;
            case R.id.zero_button_img:
                if(photoPinInput.getText().length()<PIN_LENGTH) {
                    photoPinInput.append("0");
                }
                break;
            // The photo PIN forget link hides photoPinLayout and shows the forget-password layout.
            case R.id.txt_photopin_forget_pwd:
                photoPinLayout.setVisibility(View.GONE);
                forgetPwdLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        //Check the Photo Pin after every click
        try {
            // updatePhotoPinDots only fills the dot for the current length. For clicks that leave
            // the photo field unchanged, it just fills a dot that is already full.
            updatePhotoPinDots(photoPinInput.getText().length());
            if(photoPinInput.getText().length()==PIN_LENGTH)
            {
                // Example: with 2580 stored, keys 2, 5, 8, 0 unlock on the fourth click. Any other
                // four digits reset the dots and field and shake the photo pad.
                if(PrefUtils.getString(getApplicationContext(),"prf_set_photo_pin_code","").equalsIgnoreCase(photoPinInput.getText().toString()))
                {
                    removeLockView();
                }else
                {
                    clearPhotoPinDots();
                    photoPinInput.setText("");
                    shakePhotoPinPad();
                }
            }
        }catch (Exception e){
            // Exceptions from the check are logged and swallowed, so the overlay stays up and
            // input goes on.
            Log.e("ContentValues", "" + e);
        }
    }

    /**
     * Only position 6 turns the digit text black. Any other position leaves the layout's text
     * color.
     */
    private void applyButtonTextColor(int buttonPosition)
    {
        if(buttonPosition==6)
        {
            setButtonTextBlack();
        }
    }

    private void setButtonTextBlack()
    {
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    /**
     * Resets all four dots and empties the hidden field, which also runs the TextWatcher with
     * length 0.
     */
    private void clearPinDots()
    {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passwordInput.setText("");
    }

    /**
     * Fills only the dot at pinLength; earlier dots stay full from earlier calls. Example: a third
     * digit fills dot 3, and dots 1 and 2 are already full. Values outside 1 to 4 change nothing.
     */
    public void updatePinDots(int pinLength)
    {
        if(pinLength==1)
        {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==2)
        {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==3)
        {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==4)
        {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Loads the shake animation and plays it on the regular number pad.
     */
    public void shakePinPad()
    {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        numberPadTable.startAnimation(shake);
    }

    /**
     * All ten photo keys get the same bitmap object.
     */
    private void setAllButtonImages(Bitmap bitmap)
    {
        oneButtonImg.setImageBitmap(bitmap);
        twoButtonImg.setImageBitmap(bitmap);
        threeButtonImg.setImageBitmap(bitmap);
        fourButtonImg.setImageBitmap(bitmap);
        fiveButtonImg.setImageBitmap(bitmap);
        sixButtonImg.setImageBitmap(bitmap);
        sevenButtonImg.setImageBitmap(bitmap);
        eightButtonImg.setImageBitmap(bitmap);
        nineButtonImg.setImageBitmap(bitmap);
        zeroButtonImg.setImageBitmap(bitmap);
    }

    /**
     * Empties all four photo PIN dots and the hidden photo field.
     */
    private void clearPhotoPinDots()
    {
        photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinInput.setText("");
    }

    /**
     * Fills the photo PIN dot for the given length, the same way updatePinDots does for the
     * regular pad.
     */
    private void updatePhotoPinDots(int pinLength)
    {
        if(pinLength==1)
        {
            photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==2)
        {
            photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==3)
        {
            photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==4)
        {
            photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Plays the shake animation on the photo PIN key table.
     */
    public void shakePhotoPinPad()
    {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        buttonPadTable.startAnimation(shake);
    }

    /**
     * Fills only the polygon dot at pinLength. Earlier dots stay full until clearPolygonPinDots
     * runs.
     */
    private void updatePolygonPinDots(int pinLength)
    {
        if(pinLength==1)
        {
            polygonPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==2)
        {
            polygonPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==3)
        {
            polygonPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==4)
        {
            polygonPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole polygon layout, with the photos and the buttons.
     */
    public void shakePolygonPinLayout()
    {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        polygonPinLayout.startAnimation(shake);
    }

    /**
     * Empties all four polygon dots and the hidden polygon field. It is used by delete, after a
     * wrong entry and at setup.
     */
    private void clearPolygonPinDots()
    {
        polygonPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinInput.setText("");
    }

    // Reads an array stored as "<key>_size" and "<key>_<index>" entries
    public String[] loadStringArray(String arrayName, Context context)
    {
        // A missing size gives an empty array, and a missing entry stays
        // null. Example: size 3 under "URI_PATH_ARRAY" reads "URI_PATH_ARRAY_0",
        // "URI_PATH_ARRAY_1" and "URI_PATH_ARRAY_2".
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        // The size is read first and fixes the array length. Stored entries at or beyond that size
        // are never read.
        int size = prefs.getInt(arrayName + "_size", 0);
        String[] array = new String[size];
        for(int index=0;index<size;index++)
        {
            array[index] = prefs.getString(arrayName + "_" + index, null);
        }
        return array;
    }

    /**
     * Fills only the round dot at pinLength. Values outside 1 to 4 change nothing.
     */
    public void updateRoundPinDots(int pinLength)
    {
        if(pinLength==1)
        {
            roundPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==2)
        {
            roundPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==3)
        {
            roundPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(pinLength==4)
        {
            roundPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole round pad layout after a wrong entry.
     */
    public void shakeRoundPinLayout()
    {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        roundPinLayout.startAnimation(shake);
    }

    /**
     * Empties all four round dots and the hidden round field, ready for a new entry.
     */
    public void clearRoundPinDots()
    {
        roundPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinInput.setText("");
    }

}
