/*
 * Lets the user pick a background shape for the ten digit buttons of the PIN pad. onCreate reads
 * the saved shape index from preferences, paints each digit button with that shape, and fills a
 * horizontal list with 21 shape thumbnails from ThemeImageProvider. Tapping a thumbnail
 * cross-fades all ten buttons to that shape and writes its index under the same preference key, so
 * the choice is saved at once rather than on Done. The edit and back-shape buttons swap which of
 * the menu panel and the shape panel is visible; Done opens PassCodeButtonActivity and closes this
 * screen.
 */
package quavatec.lock.screen.train.activity.buttonpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.PinLockTextFont;
import quavatec.lock.screen.train.utils.PrefUtils;

public class PassCodeButtonSetActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reloaded on each animateButtonChange call; the fade-out end handler reads the fade-in from
     * this field at the moment it runs, not from a local copy.
     */
    Animation fadeOutAnimation;
    Animation fadeInAnimation;

    RecyclerView shapeRecyclerView;
    LinearLayout menuLayout;
    LinearLayout shapeLayout;

    ImageView backButton;
    ImageView shapeEditButton;
    ImageView shapeDoneButton;
    ImageView backShapeButton;
    ImageView backgroundImage;

    ShapeAdapter shapeAdapter;
    /**
     * Thumbnail bitmaps for shape indices 0 to 20; this same list object is handed to
     * ShapeAdapter, so its size is the number of rows shown and a bitmap's list index is the shape
     * position that gets saved.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();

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

    int screenWidth, screenHeight;
    Activity activity;
    /**
     * Shape index read from prf_selected_pinlock_button_position (0 when nothing is saved); it
     * drives the initial backgrounds and text color and is not updated when a thumbnail is tapped.
     */
    int selectedButtonPosition;

    BitmapHelper backgroundHelper;
    /**
     * Source of both the full-size button drawables and the thumbnail bitmaps, indexed by the same
     * shape position.
     */
    ThemeImageProvider buttonShapeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this screen before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_button_set);
        activity = PassCodeButtonSetActivity.this;

        // Views must be bound before initButtonBackgrounds and initShapeList, which write to them.
        findViews();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Both helpers are created before the init calls below, which depend on them.
        backgroundHelper = new BitmapHelper(activity);
        buttonShapeHelper = new ThemeImageProvider(activity);

        // Same key the thumbnail click handler writes, so the screen reopens on the last shape
        // picked.
        selectedButtonPosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);

        initButtonBackgrounds();
        initShapeList();
    }

    private void findViews() {
        shapeRecyclerView = (RecyclerView) findViewById(R.id.shape_recyclerview);

        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);

        backShapeButton = (ImageView) findViewById(R.id.btn_back_shape);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLock_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_PinLockShape);
        shapeEditButton = (ImageView) findViewById(R.id.btn_PinLockShapeEdit);
        shapeDoneButton = (ImageView) findViewById(R.id.btn_PinLockShapeDone);

        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        shapeEditButton.setOnClickListener(this);
        shapeDoneButton.setOnClickListener(this);

        // Horizontal, non-reversed list, so thumbnails scroll sideways in index order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shapeRecyclerView.setLayoutManager(layoutManager);
        shapeRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Gives all ten digit buttons the saved shape, asking the provider once per button, then sets
     * the text color that goes with that shape.
     */
    private void initButtonBackgrounds() {
        oneButton.setBackground(buttonShapeHelper.getButtonDrawable(selectedButtonPosition));
        twoButton.setBackground(buttonShapeHelper.getButtonDrawable(selectedButtonPosition));
        threeButton.setBackground(buttonShapeHelper.getButtonDrawable(selectedButtonPosition));
        fourButton.setBackground(buttonShapeHelper.getButtonDrawable(selectedButtonPosition));
        fiveButton.setBackground(buttonShapeHelper.getButtonDrawable(selectedButtonPosition));
        sixButton.setBackground(buttonShapeHelper.getButtonDrawable(selectedButtonPosition));
        sevenButton.setBackground(buttonShapeHelper.getButtonDrawable(selectedButtonPosition));
        eightButton.setBackground(buttonShapeHelper.getButtonDrawable(selectedButtonPosition));
        nineButton.setBackground(buttonShapeHelper.getButtonDrawable(selectedButtonPosition));
        zeroButton.setBackground(buttonShapeHelper.getButtonDrawable(selectedButtonPosition));

        applyTextColor(selectedButtonPosition);
    }

    private void initShapeList() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        // Filled only when empty, so a second call does not append another 21 thumbnails.
        if (bitmaps.isEmpty()) {
            for (int idx = 0; idx < 21;
                    idx++) {

                Bitmap bitmap = buttonShapeHelper.getButtonBitmap(idx);
                bitmaps.add(bitmap);
            }
        }

        if (bitmaps != null) {
            shapeAdapter = new ShapeAdapter(PassCodeButtonSetActivity.this, bitmaps);
            shapeRecyclerView.setAdapter(shapeAdapter);
        }
    }

    /**
     * Cross-fades one button to a new shape: the fade-out runs first, and only when it ends are
     * the background and text color swapped and the fade-in started, so the change happens while
     * the button is faded out. Index 6 gets black text and every other index white, the same rule
     * applyTextColor uses at startup.
     */
    public void animateButtonChange(final PinLockTextFont textView, final Drawable drawable, final int position) {
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                textView.setBackground(drawable);
                if (position == 6) textView.setTextColor(Color.BLACK);else
                    textView.setTextColor(Color.WHITE);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                    }
                });

                textView.startAnimation(fadeInAnimation);
            }
        });
        textView.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onClick(View view) {
        // Edit and back-shape set the two panels to opposite visibilities, so after either one
        // exactly one of the menu and the shape list is shown.
        switch (view.getId()) {

            case R.id.btn_back:
                finish();

                break;

            case R.id.btn_back_shape:
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_PinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_PinLockShapeDone:
                // Nothing is saved here; the shape index was already written when its thumbnail
                // was tapped.
                startActivity(new Intent(getApplicationContext(), PassCodeButtonActivity.class));
                finish();
                break;
        }
    }

    /**
     * Only shape index 6 uses black text; for example a saved index of 0 or 20 gives white.
     */
    private void applyTextColor(int position) {
        if (position == 6) {
            setTextBlack();
        } else {
            setTextWhite();
        }
    }

    private void setTextBlack() {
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

    private void setTextWhite() {
        oneButton.setTextColor(Color.WHITE);
        twoButton.setTextColor(Color.WHITE);
        threeButton.setTextColor(Color.WHITE);
        fourButton.setTextColor(Color.WHITE);
        fiveButton.setTextColor(Color.WHITE);
        sixButton.setTextColor(Color.WHITE);
        sevenButton.setTextColor(Color.WHITE);
        eightButton.setTextColor(Color.WHITE);
        nineButton.setTextColor(Color.WHITE);
        zeroButton.setTextColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows the shape thumbnails and, on tap, applies and saves the chosen shape; it uses the
     * activity's digit buttons and animateButtonChange directly, which needs an inner, non-static
     * class.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

        private ArrayList<Bitmap> bitmaps;
        Context context;

        public ShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public ShapeAdapter.ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_shape_list_view, parent, false);
            return new ShapeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {

            // The index comes from getAdapterPosition(), here and in the click handler, rather than from the
            // position argument.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmaps.get(holder.getAdapterPosition()));
            holder.thumbnail.setBackground(bitmapDrawable);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it matches the item even if
                    // this holder was rebound after the listener was attached. One drawable
                    // instance becomes the background of all ten buttons.
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmaps.get(holder.getAdapterPosition()));
                    animateButtonChange((PinLockTextFont) oneButton, bitmapDrawable, holder.getAdapterPosition());
                    animateButtonChange((PinLockTextFont) twoButton, bitmapDrawable, holder.getAdapterPosition());
                    animateButtonChange((PinLockTextFont) threeButton, bitmapDrawable, holder.getAdapterPosition());
                    animateButtonChange((PinLockTextFont) fourButton, bitmapDrawable, holder.getAdapterPosition());
                    animateButtonChange((PinLockTextFont) fiveButton, bitmapDrawable, holder.getAdapterPosition());
                    animateButtonChange((PinLockTextFont) sixButton, bitmapDrawable, holder.getAdapterPosition());
                    animateButtonChange((PinLockTextFont) sevenButton, bitmapDrawable, holder.getAdapterPosition());
                    animateButtonChange((PinLockTextFont) eightButton, bitmapDrawable, holder.getAdapterPosition());
                    animateButtonChange((PinLockTextFont) nineButton, bitmapDrawable, holder.getAdapterPosition());
                    animateButtonChange((PinLockTextFont) zeroButton, bitmapDrawable, holder.getAdapterPosition());
                    // Saved straight away while the fades are still running; onCreate reads this
                    // key on the next launch.
                    PrefUtils.setInt(getApplicationContext(), "prf_selected_pinlock_button_position", holder.getAdapterPosition());

                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the shared list, 21 once initShapeList has filled it.
            return bitmaps.size();
        }

        /**
         * Holds the thumbnail view from raw_shape_list_view so each bind can set it without
         * another lookup.
         */
        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.shape_thumbnail);
            }
        }
    }
}
