/*
 * Builds an overlay card that is added straight to the WindowManager, animates it in and removes
 * it after a timeout. The constructor picks one of two layouts by kind: LOCK_COLUD gets a
 * full-width top banner that opens LockChargeNotifyActivity, every other kind gets a card near the
 * bottom with an icon, three circles, a title, a message and an action, coloured for HEAT_RATE or
 * SUGGEST_BOOST. The expected order is construct, updateContent for card kinds, then show(), which
 * starts the listener chain ending in scheduleAutoHide; message 0 on the handler then removes the
 * window through hide() or dismiss(). The showing flag keeps add and remove paired.
 */
package com.ralrobex.phone.boost.android.battery.security.notification.floating;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseBt;
import com.ralrobex.phone.boost.android.battery.security.anima.HorseCC;
import com.ralrobex.phone.boost.android.battery.security.activity.LockChargeNotifyActivity;

import java.util.Random;

public final class FloatingNotification {
    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View contentView;
    private View root;
    /**
     * The view fields below are found only in the card layout and stay null for LOCK_COLUD, where
     * only root is looked up.
     */
    TextView titleView;
    TextView messageView;
    TextView operationView;
    ImageView temperatureIcon;
    ImageView circle1;
    ImageView circle2;
    ImageView circle3;
    View closeButton;
    private LayoutInflater inflater;
    /**
     * True from a successful addView until removeView; show, hide and dismiss all test it, so
     * repeated calls neither add nor remove twice.
     */
    public boolean showing;
    private static final int SUGGEST_BOOST = 2;
    private static final int HEAT_RATE = 1;
    private static final int LOCK_COLUD = 3;
    /**
     * One of the three constants; any other value gets the card layout with no icons, colours or
     * action text, and its clicks only hide.
     */
    int kind;
    /**
     * Set only by updateContent and 0 until then; the click handlers send it after the "110_" or
     * "120_" prefix.
     */
    private int eventCode;
    private Drawable yellowBackground;
    private Drawable greenBackground;

	@SuppressWarnings("deprecation")
    public FloatingNotification(Context context, int ntfType) {
        this.context = context;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.kind = ntfType;
        inflater = LayoutInflater.from(this.context);

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        layoutParams = new WindowManager.LayoutParams();

        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
        // FLAG_LAYOUT_NO_LIMITS lets it extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (kind == LOCK_COLUD) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            layoutParams.windowAnimations = R.style.LockChargeNotificationAnim;
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.lock_charge_notify_height);

            contentView = inflater.inflate(R.layout.notify_layout_smart_lock, null, false);
            root = contentView.findViewById(R.id.rootview);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, LockChargeNotifyActivity.class);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    // startActivity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Tapping the banner also cancels the status-bar notification with id 116.
                    notificationManager.cancel(116);

                    // dismiss() rather than hide(), since hide() clears animations on views that
                    // are null in this layout and would throw before removing the window.
                    dismiss();
                }
            });
        } else {
            // The window type depends on the API level: TYPE_APPLICATION_OVERLAY from Oreo (26) on,
            // where toast windows time out, TYPE_TOAST from KitKat (19) on, TYPE_SYSTEM_ALERT below.
            if (Build.VERSION.SDK_INT >= 26) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            layoutParams.windowAnimations = R.style.NotificationAnim;
            // With density 2.0, margin = (int)(20.5) = 20 and height = (int)(276.5) = 276; on a
            // 1080×1920 screen with a 48 px status bar the card is 1040 px wide at x 20 and y 1920
            // − 276 − 48 − 20 = 1576.
            int margin = (int) dpToPx(10);
            int height = (int) dpToPx(138);
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.width = displayMetrics.widthPixels - margin * 2;
            layoutParams.height = height;
            layoutParams.x = margin;
            layoutParams.y = displayMetrics.heightPixels - height - getStatusbarHeight(context) - margin;

            // Both backgrounds are loaded whatever the kind; setBackground below applies the one
            // that matches.
            yellowBackground = ContextCompat.getDrawable(context, R.drawable.floating_notification_bg_yellow);
            greenBackground = ContextCompat.getDrawable(context, R.drawable.floating_notification_bg_green);

            contentView = inflater.inflate(R.layout.floating_notification_view_layout, null, false);
            root = contentView.findViewById(R.id.rootview);
            closeButton = contentView.findViewById(R.id.close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            temperatureIcon = (ImageView) contentView.findViewById(R.id.id_temperature_icon);
            circle1 = (ImageView) contentView.findViewById(R.id.id_circle1);
            circle2 = (ImageView) contentView.findViewById(R.id.id_circle2);
            circle3 = (ImageView) contentView.findViewById(R.id.id_circle3);
            titleView = (TextView) contentView.findViewById(R.id.title);
            messageView = (TextView) contentView.findViewById(R.id.msg);
            operationView = (TextView) contentView.findViewById(R.id.operation);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The root and the action button share this logic: HEAT_RATE opens HorseCC
                    // with "110_" plus eventCode, SUGGEST_BOOST opens HorseBt with "120_"; every
                    // tap then hides the card.
                    if (kind == HEAT_RATE) {
                        Intent i = new Intent(context, HorseCC.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("from_floating_notification", "110_" + eventCode);
                        context.startActivity(i);
                    } else if (kind == SUGGEST_BOOST) {
                        Intent i = new Intent(context, HorseBt.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("from_floating_notification", "120_" + eventCode);
                        context.startActivity(i);
                    }
                    
                    hide();
                }
            });
            operationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (kind == HEAT_RATE) {
                        Intent i = new Intent(context, HorseCC.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("from_floating_notification", "110_" + eventCode);
                        context.startActivity(i);
                    } else if (kind == SUGGEST_BOOST) {
                        Intent i = new Intent(context, HorseBt.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("from_floating_notification", "120_" + eventCode);
                        context.startActivity(i);
                    }
                    
                    hide();
                }
            });
            // Kind picks the circle images, icon, action label and background; other kinds keep
            // what the layout supplies.
            if (kind == HEAT_RATE) {
                circle1.setImageResource(R.drawable.floating_yellow_circle1);
                circle2.setImageResource(R.drawable.floating_yellow_circle2);
                circle3.setImageResource(R.drawable.floating_yellow_circle3);
                temperatureIcon.setImageResource(R.drawable.ic_floating_notification_temperature);
                operationView.setText(R.string.cooler);
                setBackground(root, yellowBackground);
            } else if (kind == SUGGEST_BOOST) {
                circle1.setImageResource(R.drawable.floating_green_circle1);
                circle2.setImageResource(R.drawable.floating_green_circle2);
                circle3.setImageResource(R.drawable.floating_green_circle3);
                temperatureIcon.setImageResource(R.drawable.ic_floating_notification_boost);
                operationView.setText(R.string.boost);
                setBackground(root, greenBackground);
            }

        }

    }

	@SuppressWarnings("deprecation")
    private static void setBackground(View view, Drawable background) {
        // View.setBackground exists from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
    }


	/**
	 * Sets title, message and eventCode from the value passed in, picking one variant at random.
	 * HEAT_RATE shows "(value)" before one of two titles, eventCode 11 or 12; SUGGEST_BOOST shows
	 * "value%" before or inside one of three titles, eventCode 11, 14 or 16. For instance "45"
	 * with num 1 under SUGGEST_BOOST gives boost_notification_title_6 formatted with "45%" and
	 * eventCode 14.
	 */
	public void updateContent(String temperature) {
		//默认的标题内容
		String specialTextDescription = "(" + temperature + ")";
		String title = context.getString(R.string.overheat_notification_title_1) + specialTextDescription;
		Random random = new Random();
		if (kind == HEAT_RATE) {
			//温度通知, 用以下方式随机生成通知栏不同通知类型的文字
			int num = random.nextInt(2);
			specialTextDescription = "(" + temperature + ")"; //先确保了特定描述内容为此类型的温度数值
			if (num == 0) {
				title = specialTextDescription + context.getString(R.string.overheat_notification_title_1);
				messageView.setText(R.string.overheat_notification_msg_1);
				eventCode = 11;
			} else if (num == 1) {
				title = specialTextDescription + context.getString(R.string.overheat_notification_title_2);
				messageView.setText(R.string.overheat_notification_msg_2);
				eventCode = 12;
			}
		} else if (kind == SUGGEST_BOOST) {
			// Here the argument is shown as a percentage, not a temperature.
			specialTextDescription = temperature + "%";
			int num = random.nextInt(3);
			if (num == 0) {
				title = specialTextDescription + context.getString(R.string.notification_text_memory);
				messageView.setText(R.string.notification_title_memory);
				eventCode = 11;
			} else if (num == 1) {
				title = context.getString(R.string.boost_notification_title_6, specialTextDescription);
				messageView.setText(R.string.boost_notification_msg_6);
				eventCode = 14;
			} else if (num == 2) {
				title = context.getString(R.string.boost_notification_title_9, specialTextDescription);
				messageView.setText(R.string.boost_notification_msg_9);
				eventCode = 16;
			}
		}
		
		//将标题中的数值标红
		Context c = context;
		TextView titleTextView = titleView;
		// titleView is null for LOCK_COLUD, so on that layout the method stops here without
		// touching any view.
		if (titleTextView == null) {
			return;
		}
		if (c == null || TextUtils.isEmpty(title)) {
			return;
		}
		SpannableString ss = new SpannableString(title);
		// indexOf takes the first match; if the built title lacks the exact number text, the
		// result is -1 and titleView keeps its earlier text.
		int specialTextStart = title.indexOf(specialTextDescription);
		if (specialTextStart != -1) {
			if (!TextUtils.isEmpty(ss)) {
				// A scale of 1.0 leaves the size unchanged; the red colour span below is what
				// marks the number.
				ss.setSpan(new RelativeSizeSpan(1.0f),
						specialTextStart,
						specialTextStart + specialTextDescription.length(),
						0);
			}

			SpannableStringBuilder builder = new SpannableStringBuilder(ss);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(c, R.color.floating_notification_red));
			// For a title starting "(45)" the span covers index 0 to 4, and EXCLUSIVE_EXCLUSIVE
			// keeps text inserted at either end from taking the colour.
			builder.setSpan(redSpan, specialTextStart, specialTextStart + specialTextDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleTextView.setText(builder);
		}
	}

    /**
     * Adds the window and, 200 ms later, starts the entrance; LOCK_COLUD skips the animation and
     * only starts the auto-hide timer. The icon fade begins the chain CircleAnimationListener,
     * TextFadeInListener, ContentShowListener, whose end calls scheduleAutoHide, so card kinds
     * start their timeout only once the text has faded in.
     */
    public final void show() {
        try {
            if (!showing) {
                windowManager.addView(contentView, layoutParams);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (kind == LOCK_COLUD) {
                            scheduleAutoHide();
                            return;
                        }
                        ObjectAnimator temperatureIconAlphaAnimator = ObjectAnimator.ofFloat(temperatureIcon, "alpha", new float[]{0f, 1.0f});
                        temperatureIconAlphaAnimator.setDuration(500);
                        temperatureIconAlphaAnimator.addListener(new CircleAnimationListener(FloatingNotification.this));
                        temperatureIconAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        temperatureIconAlphaAnimator.start();
                    }
                }, 200);
                // showing is set after addView, so if addView throws, the exception is swallowed,
                // nothing is posted and showing stays false.
                showing = true;
                StringBuilder builder = new StringBuilder();
                builder.append(kind == 1 ? 110: 120);
                builder.append("_").append(eventCode);
            }
        } catch (Exception e) {
        }
    }

    public final void hide() {
        try {
            if (showing) {
            	// On the lock layout these views are null, so clearAnimation throws, the catch
            	// swallows it and the window stays; that layout has to use dismiss().
            	temperatureIcon.clearAnimation();
            	circle1.clearAnimation();
                circle2.clearAnimation();
                circle3.clearAnimation();
                titleView.clearAnimation();
                messageView.clearAnimation();
                operationView.clearAnimation();
                // Dropping message 0 stops a pending auto-hide from firing after the card is gone.
                handler.removeMessages(0);
                windowManager.removeView(contentView);
                showing = false;
                
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the window without touching the animated views, which is why it works for the lock
     * layout; it is that layout's path for both taps and timeouts.
     */
    public final void dismiss() {
        try {
            if (showing) {
                handler.removeMessages(0);
                windowManager.removeView(contentView);
                
                showing = false;
            }
        } catch (Exception e) {
        }
    }

    public final void scheduleAutoHide() {
        // Clearing first keeps one pending timer, so calling again restarts the countdown rather
        // than adding a second.
        handler.removeMessages(0);
        // 锁屏提示框停留5秒，其余停留10秒
        if (LOCK_COLUD == kind) {
            handler.sendEmptyMessageDelayed(0, 5 * 1000);
        } else {
            handler.sendEmptyMessageDelayed(0, 10 * 1000);
        }
    }
    
    /**
     * Built when the instance is created, on the calling thread's Looper, so a
     * FloatingNotification must be created on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (kind == LOCK_COLUD) {
                    dismiss();
                } else {
                    hide();
                }
                break;
            default:
                break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    /**
     * Uses the system-wide density, not the context's, and adds 0.5 so the callers' int cast
     * rounds: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28 rather than 27.
     */
    private static float dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return dp * displayMetrics.density + 0.5f;
    }

    /**
     * Looks up the platform's status_bar_height dimen; if the id isn't found the height is 0 and
     * the card's y is not reduced by it.
     */
    private static int getStatusbarHeight(Context context) {
        int height = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }
}
