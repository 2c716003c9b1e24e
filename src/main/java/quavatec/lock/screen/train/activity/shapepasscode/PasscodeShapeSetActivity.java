/*
 * Lets the user pick one of ten button shapes for the PIN keypad and previews the choice on the
 * ten digit buttons. onCreate reads screen metrics and creates the background and shape providers,
 * then initViews wires the views. setupShapeList then loads the saved shape index from
 * preferences, paints the keypad with that shape and fills a horizontal RecyclerView with shapes 0
 * to 9. Tapping a thumbnail in the inner ShapeAdapter saves its position under the same preference
 * key and fades each digit button to the new shape. The edit and back-shape buttons switch between
 * the shape strip and the menu, and the done button opens PasscodeActivity.
 */
package quavatec.lock.screen.train.activity.shapepasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class PasscodeShapeSetActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backgroundImage;
    ImageView editButton;
    ImageView doneButton;
    ImageView backButton;
    ImageView backShapeButton;

    LinearLayout shapeLayout;
    LinearLayout menuLayout;

    int screenHeight;
    int screenWidth;

    /**
     * Thumbnail bitmaps for the picker. An index in this list is also the shape position that is
     * stored in preferences and passed to getShapeBitmap, so the two must stay aligned.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();
    RecyclerView shapeRecyclerView;
    ShapeAdapter shapeAdapter;
    /**
     * Shape index read from preferences at startup and used only to paint the first keypad;
     * thumbnail taps write the preference but do not update this field.
     */
    int selectedShapePosition;

    private TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton,
            eightButton, nineButton, zeroButton;

    /**
     * Returns a shape bitmap for an index; both the keypad and the thumbnail list get their images
     * from it.
     */
    ThemeImageProvider shapeBitmapFactory;
    BitmapHelper backgroundHelper;

    Activity activity;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fullscreen flag before setContentView, so the layout is built without a status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_shape_set);
        activity = this;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundHelper = new BitmapHelper(activity);
        shapeBitmapFactory = new ThemeImageProvider(activity);

        // initViews must run first because setupShapeList uses backgroundImage, the digit buttons
        // and shapeRecyclerView that it looks up.
        initViews();
        setupShapeList();
    }

    private void initViews() {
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
        editButton = (ImageView) findViewById(R.id.btn_PinLockShapeEdit);
        doneButton = (ImageView) findViewById(R.id.btn_PinLockShapeDone);


        // Only these four image buttons report to this activity's onClick. The digit TextViews get
        // no listener here, so on this screen they only preview the shape.
        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

    }

    private void setButtonBackgrounds() {
        // Builds one BitmapDrawable and sets the same instance on all ten buttons. It depends on
        // selectedShapePosition having been loaded first.
        BitmapDrawable buttonBitmapDrawable = new BitmapDrawable(getResources(), shapeBitmapFactory
                .getShapeBitmap(selectedShapePosition));
        oneButton.setBackground(buttonBitmapDrawable);
        twoButton.setBackground(buttonBitmapDrawable);
        threeButton.setBackground(buttonBitmapDrawable);
        fourButton.setBackground(buttonBitmapDrawable);
        fiveButton.setBackground(buttonBitmapDrawable);
        sixButton.setBackground(buttonBitmapDrawable);
        sevenButton.setBackground(buttonBitmapDrawable);
        eightButton.setBackground(buttonBitmapDrawable);
        nineButton.setBackground(buttonBitmapDrawable);
        zeroButton.setBackground(buttonBitmapDrawable);
    }

    private void setupShapeList() {
        // Falls back to shape 0 when nothing has been stored yet. A thumbnail tap writes this key,
        // so the next launch starts from the last pick.
        selectedShapePosition = PrefUtils.getInt(
                getApplicationContext(), "prf_selected_pinlock_shape_position", 0);

        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        setButtonBackgrounds();

        // The list is filled only while it is empty, so a second call does not append duplicates.
        // Indices 0 to 9 give ten thumbnails, and getItemCount returns this size.
        if (shapeBitmaps.isEmpty()) {
            for (int j = 0; j < 10; j++) {
                Bitmap bitmap = shapeBitmapFactory.getShapeBitmap(j);
                shapeBitmaps.add(bitmap);

            }
        }

        if (shapeBitmaps != null) {
            // Uses a horizontal layout that is not reversed, so shape 0 is the leftmost thumbnail.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false);
            shapeRecyclerView.setLayoutManager(layoutManager);
            shapeRecyclerView.setItemAnimator(new DefaultItemAnimator());
            shapeAdapter = new ShapeAdapter(PasscodeShapeSetActivity.this, shapeBitmaps);
            shapeRecyclerView.setAdapter(shapeAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_back_shape:
                // Back-shape hides the shape strip and shows the menu, and edit does the reverse,
                // so after either button is pressed only one of the two layouts is visible.
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_PinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_PinLockShapeDone:
                // Done saves nothing itself because the selection was already stored when the
                // thumbnail was tapped. The activity finishes so that it does not stay under
                // PasscodeActivity in the back stack.
                startActivity(new Intent(getApplicationContext(), PasscodeActivity.class));
                finish();
                break;
        }
    }


    /**
     * Fades the button out, swaps in the new background when the fade-out ends, and then fades the
     * same button back in. Because the swap waits for the fade-out to end, the shape never changes
     * while the button is fully visible.
     */
    public void animateButtonBackground(final PinLockTextFont button, final Drawable newBackground) {
        // Both animations are loaded again on each call and stored in the shared fields. A
        // thumbnail tap makes ten calls in a row, so the fields end up holding the animations from
        // the last call.
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-out has finished at this point, so the background changes while the
                // button is faded.
                button.setBackground(newBackground);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                button.startAnimation(fadeInAnimation);
            }
        });
        button.startAnimation(fadeOutAnimation);
    }

    /**
     * Adapter for the shape strip: the thumbnail at position i shows shapeBitmaps.get(i), and a
     * click on it stores i as the selected shape.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        Context context;
        private ArrayList<Bitmap> shapeBitmaps;


        public ShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            shapeBitmaps = bitmaps;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_shape_list_view, parent, false);


            return new ShapeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, int pos) {
            // Reads the position from holder.getAdapterPosition() instead of the pos argument, and
            // creates a new drawable on every bind.
            BitmapDrawable buttonBitmapDrawable = new BitmapDrawable(getResources(), shapeBitmaps.get(holder.getAdapterPosition()));
            holder.thumbnail.setBackground(buttonBitmapDrawable);

            // The listener is set again on every bind, so a recycled holder always acts on the
            // position it is bound to now.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder when the click happens. setupShapeList
                    // reads this key when the screen is opened again.
                    PrefUtils.setInt(getApplicationContext(), "prf_selected_pinlock_shape_position",
                            holder.getAdapterPosition());
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), shapeBitmaps.get(holder.getAdapterPosition()));

                    // Each cast assumes the digit views in the layout are PinLockTextFont. A plain
                    // TextView here would throw ClassCastException when a thumbnail is clicked.
                    animateButtonBackground((PinLockTextFont) oneButton, drawable);
                    animateButtonBackground((PinLockTextFont) twoButton, drawable);
                    animateButtonBackground((PinLockTextFont) threeButton, drawable);
                    animateButtonBackground((PinLockTextFont) fourButton, drawable);
                    animateButtonBackground((PinLockTextFont) fiveButton, drawable);
                    animateButtonBackground((PinLockTextFont) sixButton, drawable);
                    animateButtonBackground((PinLockTextFont) sevenButton, drawable);
                    animateButtonBackground((PinLockTextFont) eightButton, drawable);
                    animateButtonBackground((PinLockTextFont) nineButton, drawable);
                    animateButtonBackground((PinLockTextFont) zeroButton, drawable);

                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 10 after setupShapeList, one item per shape index.
            return shapeBitmaps.size();
        }

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;


            public ShapeViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.shape_thumbnail);

            }


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
