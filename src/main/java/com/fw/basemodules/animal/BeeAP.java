/*
 * Shows the static native ad as a swipeable card stacked above a second card with the image from
 * the intent's "photo" extra, and finishes at once when no ad is set. onCreate inflates both
 * cards, sizes the ad card from the screen width, wraps each in a SwipeDismissLayout and adds the
 * photo layer first so the ad layer draws on top of it. A one-shot layout listener waits for the
 * ad card's measured height, then centres it vertically, scales the photo card from it and loads
 * the photo. While either card is dragged, its progress callback fades a dark foreground and a
 * like or dislike hint. Dismissing the ad card removes it to reveal the photo, and dismissing the
 * photo card finishes the activity.
 */
package com.fw.basemodules.animal;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.facebook.ads.NativeAd;
import com.fw.basemodules.AppResources.DimenIds;
import com.fw.basemodules.AppResources.DrawableIds;
import com.fw.basemodules.AppResources.LayoutIds;
import com.fw.basemodules.AppResources.ResourceIds;
import com.fw.basemodules.view.swipe.SwipeDismissLayout;
import com.fw.basemodules.view.swipe.SwipeDismissTouchListener;

import java.util.ArrayList;
import java.util.List;

public class BeeAP extends AppCompatActivity {

    /**
     * This must be set before the activity starts. onCreate finishes immediately while it is null,
     * and onDestroy clears it so the ad is not held after the activity ends (a configuration
     * change keeps it for the new instance).
     */
    public static NativeAd nativeAd;
    /**
     * Built anew on every tap of the more button; the field keeps only the latest popup.
     */
    PopupWindow morePopup;
    /**
     * Inflated with no parent, so its own layout params are replaced before it is added to the
     * swipe layout.
     */
    ViewGroup adDialog;
    ViewGroup photoDialog;
    private ImageView adImage;
    private ImageView adIcon;
    private TextView header;
    private TextView adTitle;
    private TextView adDescription;
    private TextView adAction;

    ImageView adHintLikeImage;
    ImageView photoHintLikeImage;

    View adForeground;
    View photoForeground;
    View adDialogLayout;
    View adDialogLayoutContainer;
    ViewGroup rootLayout;

    SwipeDismissLayout adSwipeLayout;
    private SwipeDismissLayout photoSwipeLayout;

    private SwipeDismissTouchListener adSwipeListener = null;
    private SwipeDismissTouchListener photoSwipeListener = null;

    ImageView moreButton;
    private FrameLayout imageLayout;

    /**
     * Screen width minus two margin_16 insets. Both the ad image height and the photo card size
     * are derived from it, so the two cards stay proportional.
     */
    int contentWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.it_activity);
        rootLayout = (ViewGroup) findViewById(ResourceIds.root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        adDialog = (ViewGroup) inflater.inflate(LayoutIds.it_dialog, null);
        photoDialog = (ViewGroup) inflater.inflate(LayoutIds.it_dialog_ph, null);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: widthPixels 1080 and a margin_16 of 48px give 1080 - 96 = 984.
        contentWidth = (dm.widthPixels - getResources().getDimensionPixelSize(DimenIds.margin_16) * 2);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        adDialog.setLayoutParams(lp);
        // Every lookup below goes through the inflated ad card, because it is not attached to the
        // activity's content view until later.
        View bg = adDialog;
        moreButton = (ImageView) bg.findViewById(ResourceIds.more);

        adImage = (ImageView) bg.findViewById(ResourceIds.whirl_ad_image);
        adIcon = (ImageView) bg.findViewById(ResourceIds.whirl_ad_icon);
        adHintLikeImage = (ImageView) bg.findViewById(ResourceIds.img_hint_like);
        header = (TextView) bg.findViewById(ResourceIds.header);
        adTitle = (TextView) bg.findViewById(ResourceIds.whirl_ad_title);
        adDescription = (TextView) bg.findViewById(ResourceIds.whirl_ad_desc);
        adAction = (TextView) bg.findViewById(ResourceIds.whirl_ad_action);
        imageLayout = (FrameLayout) bg.findViewById(ResourceIds.image_layout);
        adForeground = bg.findViewById(ResourceIds.foreground);
        adDialogLayout = bg.findViewById(ResourceIds.dialog_layout);
        adDialogLayoutContainer = bg.findViewById(ResourceIds.dialog_layout_container);
        // Integer arithmetic makes the cover image 52% of the card width, e.g. 984 * 52 / 100 =
        // 511 (51168 / 100, truncated).
        int imgHeight = contentWidth * 52 / 100;
        ViewGroup.LayoutParams adImageParams = adImage.getLayoutParams();
        adImageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        adImageParams.height = imgHeight;
        adImage.setLayoutParams(adImageParams);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout customView = (LinearLayout) getLayoutInflater().inflate(LayoutIds.intst_popup, null);
                View close = customView.findViewById(ResourceIds.close_button);
                View hide = customView.findViewById(ResourceIds.hide_button);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hide button calls ItNativeAdClient.SetRemoveAdsConfig before
                        // finishing; the close button only finishes.
                        ItNativeAdClient.SetRemoveAdsConfig();
                        finish();
                    }
                });
                morePopup = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                morePopup.setFocusable(true);
                // Outside touches only dismiss the popup when it has a background, so an empty
                // drawable is set even though nothing visible is drawn.
                morePopup.setBackgroundDrawable(new BitmapDrawable());
                morePopup.setOutsideTouchable(true);
                // the button size is read but not used for the popup position
                moreButton.getWidth();
                moreButton.getHeight();
                morePopup.showAsDropDown(moreButton);
            }
        });

        // The photo card uses the same view IDs as the ad card, so these lookups must go through
        // photoDialog to reach its own hint and foreground.
        photoHintLikeImage = (ImageView) photoDialog.findViewById(ResourceIds.img_hint_like);
        photoForeground = photoDialog.findViewById(ResourceIds.foreground);

        // adDialog.getHeight() is zero until the first layout pass, so positioning waits for this
        // callback.
        adDialog.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before any layout params are set, so the layout pass
                // that follows runs none of this code again. The removal method was renamed in
                // Jelly Bean, and older versions need the old name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    adDialog.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    adDialog.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int margin = getResources().getDimensionPixelSize(DimenIds.intst_ad_photo_margin_bottom);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adDialog.getLayoutParams();
                // Centres the card in the space above the bottom margin. Example: height 1920,
                // card 1200, margin 60 gives (1920 - 1200 - 60) / 2 = 330.
                lp.topMargin = (dm.heightPixels - adDialog.getHeight() - margin) / 2;
                adDialog.setLayoutParams(lp);
                int padding = getResources().getDimensionPixelSize(DimenIds.intst_ad_photo_padding) * 2;
                int width = contentWidth - padding;
                // Keeps the ad card's aspect ratio at the narrower width. Example: with a padding
                // pair of 48, width is 984 - 48 = 936 and height is 1200 * 936 / 984 = 1141 after
                // truncation.
                int height = adDialog.getHeight() * width / contentWidth;
                FrameLayout.LayoutParams photoLp = (FrameLayout.LayoutParams) photoDialog.getLayoutParams();
                photoLp.width = width;
                photoLp.height = height;
                photoLp.gravity = Gravity.CENTER_HORIZONTAL;
                // Pushes the photo card down by the bottom margin so its lower edge shows below
                // the ad card, e.g. 330 + 60 = 390.
                photoLp.topMargin = lp.topMargin + margin;
                photoDialog.setLayoutParams(photoLp);

                String photo = getIntent().getStringExtra("photo");
                ImageView image = (ImageView) photoDialog.findViewById(ResourceIds.img);
                // The photo only loads once the card has its final size, after the ad card's first
                // layout.
                Picasso.with(BeeAP.this).load(photo).into(image, null);
                image.setOnClickListener(new PhotoOnClick(photo));
            }
        });

        // The photo layer must be added before the ad layer. RelativeLayout draws later children
        // on top, so this order keeps the ad card in front until it is swiped away.
        photoSwipeLayout = new SwipeDismissLayout(this);
        photoSwipeLayout.addView(photoDialog);
        photoSwipeLayout.setId(ResourceIds.ints_swp_photo);
        RelativeLayout.LayoutParams photoSwipeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoSwipeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(photoSwipeLayout, photoSwipeParams);

        // The callback passed to the constructor is empty, and all visual feedback comes from
        // progressCallback, assigned below.
        photoSwipeListener = new SwipeDismissTouchListener(photoDialog, "layout", new SwipeDismissTouchListener.SwipeDismissCallback() {
        });
        photoSwipeListener.dismissEnabled = true;
        photoSwipeListener.progressCallback = new SwipeDismissTouchListener.SwipeProgressCallback() {

            @Override
            public void onReset(float alpha) {
                // Restores the resting look only when the reported alpha is exactly 1.0; any other
                // value leaves the hint and foreground as they are.
                if (alpha == 1.0f) {
                    photoHintLikeImage.setAlpha(1.0f);
                    photoForeground.setAlpha(0.0f);
                    photoHintLikeImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(float absProgress) {
                // The argument is signed despite its name. Its sign picks the like or dislike
                // hint, and Math.abs drives the fades.
                if (absProgress != 0.0f) {

                    float maxAlpha = 1.9f;
                    float hintAlphaFactor = 1.8f;
                    float maxVisibiltyAlpha = 0.85f;
                    float minVisibiltyAlpha = 0.3f;
                    // The foreground darkens at 1.9 times the drag and is capped at 0.85. Example:
                    // progress 0.2 gives 0.38, and progress 0.5 gives 0.95, which is capped to
                    // 0.85.
                    float secondAlpha = Math.abs(absProgress) * maxAlpha;
                    // The hint starts visible and grows faster. Example: progress 0.2 gives (0.2 +
                    // 0.3) * 1.8 = 0.9, and progress -0.2 gives the same alpha with the dislike
                    // icon.
                    float firstAlpha = (Math.abs(absProgress) + minVisibiltyAlpha) * hintAlphaFactor;
                    photoForeground.setAlpha(secondAlpha >= maxVisibiltyAlpha ? maxVisibiltyAlpha : secondAlpha);
                    photoHintLikeImage.setAlpha(firstAlpha);
                    photoHintLikeImage.setVisibility(View.VISIBLE);
                    if (absProgress > 0.0f) {
                        photoHintLikeImage.setImageResource(DrawableIds.ic_intst_ad_hint_like);
                    } else {
                        photoHintLikeImage.setImageResource(DrawableIds.ic_intst_ad_hint_dislike);
                    }
                } else {
                    photoHintLikeImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDismiss(float progress) {
                // Acts only on a full dismissal (progress exactly 1.0). The card is hidden at
                // once, and the activity finishes 120 ms later.
                if (progress == 1.0f) {
                    photoDialog.setVisibility(View.GONE);
                    photoDialog.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 120);
                }
            }

            @Override
            public void onTap() {
                // A tap on the swipe layer is forwarded to the photo's click listener, which opens
                // the photo and finishes.
                photoDialog.findViewById(ResourceIds.img).performClick();
            }
        };
        photoSwipeLayout.setSwipeDismissTouchListener(photoSwipeListener);
        photoSwipeLayout.setOnTouchListener(photoSwipeListener);
        photoSwipeLayout.setClickable(true);

        adSwipeLayout = new SwipeDismissLayout(this);
        adSwipeLayout.addView(adDialog);
        adSwipeLayout.setId(ResourceIds.ints_swp_ad);
        RelativeLayout.LayoutParams swipeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(adSwipeLayout, swipeLayoutParams);

        adSwipeListener = new SwipeDismissTouchListener(adDialog, "layout", new SwipeDismissTouchListener.SwipeDismissCallback() {
        });
        adSwipeListener.dismissEnabled = true;
        adSwipeListener.progressCallback = new SwipeDismissTouchListener.SwipeProgressCallback() {

            @Override
            public void onReset(float alpha) {
                if (alpha == 1.0f) {
                    adHintLikeImage.setAlpha(1.0f);
                    adForeground.setAlpha(0.0f);
                    adHintLikeImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(float absProgress) {
                if (absProgress != 0.0f) {
                    float maxAlpha = 1.9f;
                    float hintAlphaFactor = 1.8f;
                    float maxVisibiltyAlpha = 0.85f;
                    float minVisibiltyAlpha = 0.3f;
                    float secondAlpha = Math.abs(absProgress) * maxAlpha;
                    float firstAlpha = (Math.abs(absProgress) + minVisibiltyAlpha) * hintAlphaFactor;
                    adForeground.setAlpha(secondAlpha >= maxVisibiltyAlpha ? maxVisibiltyAlpha : secondAlpha);
                    adHintLikeImage.setAlpha(firstAlpha);
                    adHintLikeImage.setVisibility(View.VISIBLE);
                    if (absProgress > 0.0f) {
                        adHintLikeImage.setImageResource(DrawableIds.ic_intst_ad_hint_like);
                    } else {
                        adHintLikeImage.setImageResource(DrawableIds.ic_intst_ad_hint_dislike);
                    }
                } else {
                    adHintLikeImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDismiss(float progress) {
                if (progress == 1.0f) {
                    // INVISIBLE rather than GONE keeps the card's space during the 200 ms before
                    // the whole ad layer is detached to expose the photo card.
                    adDialogLayout.setVisibility(View.INVISIBLE);
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootLayout.removeView(adSwipeLayout);
                        }
                    }, 200);
                }
            }

            @Override
            public void onTap() {
                // Forwards a tap to the one view registered as clickable with the native ad, so
                // taps the swipe layer consumes still reach the ad.
                adDialogLayoutContainer.performClick();
            }
        };
        // After a short delay the dark overlay is sized to the card's measured bounds, so it
        // covers exactly the card when faded in.
        adForeground.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = adForeground.getLayoutParams();
                lp.width = adDialogLayout.getWidth();
                lp.height = adDialogLayout.getHeight();
                adForeground.setLayoutParams(lp);
            }
        }, 50);

        // Same sizing for the photo overlay. It reads photoDialog's size at the moment the
        // runnable runs, 50 ms after onCreate.
        photoForeground.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = photoForeground.getLayoutParams();
                lp.width = photoDialog.getWidth();
                lp.height = photoDialog.getHeight();
                photoForeground.setLayoutParams(lp);
            }
        }, 50);
        adSwipeLayout.setSwipeDismissTouchListener(adSwipeListener);
        adSwipeLayout.setOnTouchListener(adSwipeListener);
        adSwipeLayout.setClickable(true);

        // loadDone stays false only when nativeAd is null. In that case the activity finishes
        // after all views and listeners are already built.
        List<View> clickableViews = null;
        boolean loadDone = false;
        if (nativeAd != null) {

            adTitle.setText(nativeAd.getAdTitle());
            adDescription.setText(nativeAd.getAdBody());
            adAction.setText(nativeAd.getAdCallToAction());
            // The cover image and the icon are each optional. A missing one leaves its ImageView
            // with whatever the layout provides.
            if (nativeAd.getAdCoverImage() != null) {
                Picasso imgLoader = Picasso.with(this);
                imgLoader.load(nativeAd.getAdCoverImage().getUrl()).into(adImage, null);
            }
            if (nativeAd.getAdIcon() != null) {
                Picasso imgLoader = Picasso.with(this);
                imgLoader.load(nativeAd.getAdIcon().getUrl()).into(adIcon, null);
            }

            clickableViews = new ArrayList<View>();
            clickableViews.add(adDialogLayoutContainer);
            // Only adDialogLayoutContainer is passed as clickable, so other parts of the card do
            // not open the ad directly.
            nativeAd.registerViewForInteraction(adDialog, clickableViews);
            loadDone = true;
        }
        if (!loadDone) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) {
            nativeAd = null;
        }
    }

    /**
     * Opens the stored photo string as a URI with ACTION_VIEW, finishing this activity first.
     */
    class PhotoOnClick implements View.OnClickListener {

        private String photo;

        PhotoOnClick(String photo) {
            String photo1 = photo;
            this.photo = photo1;
        }

        public void onClick(View v) {
            finish();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(photo));
            startActivity(intent);
        }
    }
}
