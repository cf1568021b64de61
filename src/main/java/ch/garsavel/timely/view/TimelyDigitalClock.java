/*
 * Draws a digital clock whose hour, minute and second digits morph into their next values as shape
 * icons, with an optional AM/PM marker and a date line below. While attached it is registered with
 * a shared ticker and a time-change registry. On each frame, updateTime keeps an animation window
 * for each field: 400 ms for seconds and 800 ms for minutes and hours, each ending on that unit's
 * next boundary. It also caches the current digits. onDraw then lays the digits out to the left
 * and right of a colon, which slides from colonX to nextColonX during a minute change. onLayout
 * must run before glyph drawing because it creates the icons and measures spacing. When the
 * locale's first formatted seconds character is not an ASCII digit, the view draws plain text
 * instead.
 */
package ch.garsavel.timely.view;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.fw.time.SystemClock2;
import com.fw.time.TimeTracker;
import com.fw.ls.timely.R2;

import ch.garsavel.timely.anim.CurveTable;
import ch.garsavel.timely.anim.MorphIcon;
import ch.garsavel.timely.font.FontProvider;
import ch.garsavel.timely.scheme.ColorRamp;
import ch.garsavel.timely.scheme.ColorResult;
import ch.garsavel.timely.scheme.ColorRole;
import ch.garsavel.timely.scheme.ToneMapper;
import ch.garsavel.timely.theme.TimeChangeRegistry;
import ch.garsavel.timely.util.AppContext;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Listens for page selection so it can resample its background color when its sampling page, or
 * any page in two-pane mode, is selected. State written by updateTime and onLayout is read by
 * onDraw.
 */
public class TimelyDigitalClock extends BaseDigitalClock implements SamplingPageListener {
    AppContext localeHelper;

    /**
     * Shared ticker, kept as a singleton; this view is registered with it only while attached to a
     * window.
     */
    ClockTicker ticker;

    TimeChangeRegistry timeChangeRegistry;

    private final float dimFactor;
    private final String colonText;

    /**
     * Holds the time being shown; updateTime sets it once per call and reads its hour, minute and
     * second fields.
     */
    private TimeTracker timeTracker;
    /**
     * Scratch tracker set to the next second, minute or hour boundary so the formatters can
     * produce the label an animation is heading toward; it is overwritten for each field in turn.
     */
    private TimeTracker nowTimeTracker;
    private Rect textBounds;
    private String timeText;
    /**
     * Index 0 is the tens digit and index 1 the ones digit. For a one-character hour only index 1
     * is written, and drawing then skips the tens slot because timeText is one character long.
     */
    private int[] hourDigits;
    private String minuteText;
    private int[] minuteDigits;
    private String secondText;
    private int[] secondDigits;
    private String amPmText;
    private String dateText;
    /**
     * A value of -1 matches no real field value, so the next updateTime reformats that field.
     */
    private int lastHour;
    private int lastMinute;
    private int lastSecond;
    /**
     * Each animation holds a start and end time, a progress fraction, the label it moves toward
     * and that label's digit values, plus a running flag that onDraw reads.
     */
    protected DigitAnimation hourAnimation;
    protected DigitAnimation minuteAnimation;
    protected DigitAnimation secondAnimation;
    protected Handler handler;
    /**
     * True when the seconds formatter yields an ASCII digit from 0 to 9; it chooses between
     * morphing-glyph drawing and plain text drawing.
     */
    private boolean localeDigitsOk;
    protected TimeInterpolator interpolator;
    /**
     * Screen positions of the root view and of this view; getViewCoordinates subtracts the first
     * from the second to get this view's position inside its window.
     */
    private int[] windowLocation;
    private int[] screenLocation;
    private float[] hsv;
    /**
     * Reused by interpolatedColor for every ramp, so each call overwrites the previous result.
     */
    private ColorResult colorHolder;
    private float hoursBaselineY;
    private float amPmBaselineY;
    private int baseX;
    private float secondsBaselineY;
    /**
     * Colon center for the time shown after the pending minute change. updateTime copies it into
     * colonX once that change completes, and onDraw slides between the two while the minute
     * animation runs.
     */
    private int nextColonX;
    private int colonX;
    /**
     * Base x positions for one- and two-character hours, set in onLayout from the view width;
     * updateBaseX chooses between them.
     */
    private int doubleDigitX;
    private int singleDigitX;
    /**
     * Digit cell widths and the seconds stroke width, copied from the icons that onLayout creates.
     */
    private float digitSpacing;
    private float secondsSpacing;
    private float secondsWidth;
    private float colonHalfWidth;
    /**
     * Set by the first layout that computes both colon positions. restart and updateTime touch
     * colon positions only after it is set, because computeStartX reads icons created in onLayout.
     */
    private boolean layoutDone;

    private ColorRamp hourTint;
    private ColorRamp minuteTint;
    private ColorRamp secondTint;
    protected boolean colorsReady;
    protected int clockX;
    protected int clockY;
    private MorphIcon hourTens;
    private MorphIcon hourOnes;
    private MorphIcon minuteTens;
    private MorphIcon minuteOnes;
    private MorphIcon secondTens;
    private MorphIcon secondOnes;
    protected Runnable tickRunnable;
    protected final boolean showSeconds;
    protected final boolean showDate;

    protected boolean animating;
    /**
     * Index of the page whose background color is sampled; read from attributes, with a default of
     * 1.
     */
    private int samplingPage;
    private int clockFontSize;
    private int smallFontSize;
    private int dateFontSize;
    private Paint clockPaint;
    private Paint smallPaint;
    private Paint datePaint;
    private Paint amPmPaint;

    private final int digitPadding;
    private float datePadding;
    private final int amPmSpacing;
    private boolean hasAmPm;
    private Paint.FontMetrics clockFontMetrics;
    private Paint.FontMetrics dateFontMetrics;
    /**
     * Distance from the top of the view to the clock text baseline, equal to the negated font top.
     */
    private int baselineY;
    private float digitBottom;

    private SimpleDateFormat hourFormat;
    private SimpleDateFormat minuteFormat;
    private SimpleDateFormat secondFormat;
    private SimpleDateFormat amPmFormat;
    /**
     * Initialized as a field, so it is ready before the constructor body calls initFormats, which
     * reads it.
     */
    FontProvider fontProvider = FontProvider.getInstance(getContext());

    /**
     * Wall-clock time; updateTime reads it once so that all fields of one frame agree.
     */
    public long getTime() {
        return System.currentTimeMillis();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the unregistration in onDetachedFromWindow, so the shared ticker and
        // registry hold this view only while it is attached.
        ticker.register(this);
        timeChangeRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ticker.unregister(this);
        timeChangeRegistry.unregister(this);
    }

    public TimelyDigitalClock(Context context, AttributeSet attrs) {
        // Delegates with a zero default style attribute.
        this(context, attrs, 0);
    }

    public TimelyDigitalClock(Context context) {
        this(context, null);
    }

    @SuppressLint("NewApi")
    public TimelyDigitalClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The shared app context, ticker and time-change registry are created by the first clock
        // constructed and reused by every later one.
        if (AppContext.instance == null)
            AppContext.instance = new AppContext(getContext().getApplicationContext(), FontProvider.getInstance(getContext()));
        localeHelper = AppContext.instance;

        getContext();
        if (ClockTicker.sInstance == null)
            ClockTicker.sInstance = new ClockTicker();
        ticker = ClockTicker.sInstance;

        if (TimeChangeRegistry.instance == null)
            TimeChangeRegistry.instance = new TimeChangeRegistry(new TimeFormatter(getContext()));
        timeChangeRegistry = TimeChangeRegistry.instance;

        dimFactor = 0.3f;
        colonText = ":";

        textBounds = new Rect();
        timeText = "";
        hourDigits = new int[2];
        minuteText = "";
        minuteDigits = new int[2];
        secondText = "";
        secondDigits = new int[2];
        amPmText = "";
        dateText = "";

        // The -1 sentinels make the first updateTime format the hour, minute and second text.
        lastHour = -1;
        lastMinute = -1;
        lastSecond = -1;

        hourAnimation = new DigitAnimation(this);
        minuteAnimation = new DigitAnimation(this);
        secondAnimation = new DigitAnimation(this);

        handler = new Handler();

        localeDigitsOk = false;
        interpolator = new AccelerateDecelerateInterpolator();

        windowLocation = new int[2];
        screenLocation = new int[2];

        hsv = new float[3];
        colorHolder = new ColorResult();
        // Redraw task that scheduleNextFrame and restart post and stop removes.
        tickRunnable = new RedrawTask(TimelyDigitalClock.this);

        // Attributes are read inside try so the TypedArray is recycled even if a read throws.
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R2.styleable.TimelyDigitalClock, defStyleAttr, 0);

        try {
            showSeconds = a.getBoolean(R2.styleable.TimelyDigitalClock_showSeconds, true);
            showDate = a.getBoolean(R2.styleable.TimelyDigitalClock_showDate, true);
            samplingPage = a.getInteger(R2.styleable.TimelyDigitalClock_samplingPage, 1);
            // Falls back to a dimension resource when the attribute is absent. The small text is
            // 30% of this size, so a 100 px clock gives 30 px seconds and marker text.
            clockFontSize = a.getDimensionPixelSize(R2.styleable.TimelyDigitalClock_clockFontSize,
                    getResources().getDimensionPixelSize(R2.dimen.default_clock_text_size));
            smallFontSize = (int) (clockFontSize * 0.3f);
            dateFontSize = context.getResources()
                    .getDimensionPixelSize(R2.dimen.date_size);

            clockPaint = new Paint();
            clockPaint.setColor(Color.WHITE);
            clockPaint.setAntiAlias(true);
            // The other paints copy clockPaint, so they start white and anti-aliased; the date
            // paint also centers its text on the x passed to drawText.
            smallPaint = new Paint(clockPaint);
            smallPaint.setAntiAlias(true);
            datePaint = new Paint(clockPaint);
            datePaint.setTextAlign(Paint.Align.CENTER);
            datePaint.setAntiAlias(true);
            amPmPaint = new Paint(clockPaint);
            amPmPaint.setAntiAlias(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Text locale can only be set from API 17, so older devices keep the paint's
                // default.
                clockPaint.setTextLocale(Locale.getDefault());
            }
            // Order matters. initFormats needs the paints and font sizes set above, and it creates
            // the trackers and formatters that updateTime uses. resetState restores the sentinels
            // so updateTime fills every text field.
            initFormats();
            resetState();

            updateTime();

            // Spacings scale with the clock font size. At 100 px, digits get 10 px of padding, the
            // date sits 20 px lower and the marker is spaced 6 px from the minutes.
            digitPadding = (int) (clockFontSize * 0.1f);
            datePadding = (int) (clockFontSize * 0.2f);
            amPmSpacing = (int) (clockFontSize * 0.06f);
            clockFontMetrics = clockPaint.getFontMetrics();
            dateFontMetrics = datePaint.getFontMetrics();
            // The font top is negative, so negating it places the baseline low enough for the
            // tallest glyph to start at y 0; digitBottom is the font size minus the descent.
            baselineY = (int) -clockFontMetrics.top;
            digitBottom = clockFontSize - clockFontMetrics.descent;

            // Starts the base class's page position at the sampling page so the initial colors
            // match that page.
            setViewPagerPosition((float) samplingPage);
        } finally {
            a.recycle();
        }
    }

    /**
     * Also resets every animation so the next updateTime schedules fresh windows from the current
     * time.
     */
    private void resetState() {
        lastHour = -1;
        lastMinute = -1;
        lastSecond = -1;

        secondAnimation.reset();
        minuteAnimation.reset();
        hourAnimation.reset();
    }

    /**
     * Splits the locale's time pattern into separate hour, minute, second and marker patterns by
     * collecting each pattern letter in order and ignoring separators. For example, 'h:mm a'
     * yields 'h', 'mm' and 'a' with a marker, while 'HH:mm' has no seconds letter. It then picks
     * typefaces, sets text sizes and shrinks the marker to fit a maximum width.
     */
    private void initFormats() {
        timeTracker = new TimeTracker(new SystemClock2());
        nowTimeTracker = new TimeTracker(new SystemClock2());

        // Build hour/minute/second/am-pm formatters from the locale's time pattern
        String hoursFormat = "";
        String minutesFormat = "";
        String secondsFormat = "";
        String amPmFormat = "";
        boolean hasAmPm = false;

        String localizedPattern = ((SimpleDateFormat) DateFormat.getTimeFormat(getContext()))
                .toLocalizedPattern();

        char[] formatChars = localizedPattern.toCharArray();
        for (char formatChar : formatChars) {
            switch (formatChar) {
                case 'h':
                case 'H':
                case 'K':
                case 'k':
                    hoursFormat += formatChar;
                    break;

                case 'm':
                    minutesFormat += formatChar;
                    break;

                case 's':
                    secondsFormat += formatChar;
                    break;

                case 'a':
                    amPmFormat += formatChar;
                    hasAmPm = true;
                    break;
            }
        }

        hourFormat = new SimpleDateFormat(hoursFormat, Locale.getDefault());
        minuteFormat = new SimpleDateFormat(minutesFormat, Locale.getDefault());
        // A pattern without seconds still gets a two-digit seconds formatter, because the seconds
        // code reads two characters.
        if ("".equals(secondsFormat)) {
            secondFormat = new SimpleDateFormat("ss", Locale.getDefault());
        } else {
            secondFormat = new SimpleDateFormat(secondsFormat, Locale.getDefault());
        }

        // Subtracting '0' from the first formatted character gives 0 to 9 only for ASCII digits.
        // Locales whose digits use another script fall outside that range and get plain text
        // drawing instead of glyphs.
        int zeroDigit = secondFormat.format(new Date())
                .charAt(0) - '0';
        localeDigitsOk = zeroDigit >= 0 && zeroDigit <= 9;

        if (localeDigitsOk) {
            // Only this branch gives the paints custom typefaces; the plain-text fallback keeps
            // the paints' default typeface.
            clockPaint.setTypeface(fontProvider.getLoader()
                    .getTypeface("fonts/GeosansLight.ttf"));

            Typeface smallText;
            // The smaller texts reuse the light clock typeface only when today's long date is all
            // Latin. Otherwise they use the system light sans-serif, or a bundled light file
            // before API 16.
            if (AppContext.containsOnlyLatin(
                    DateFormat.getLongDateFormat(localeHelper.appContext)
                            .format(new Date()))) {
                // Show dates as light version of Geosans
                smallText = localeHelper.preferences.getLoader()
                        .getTypeface("fonts/GeosansLight.ttf");
            } else {
                FontLoader fontLoader = localeHelper.preferences.getLoader();

                // system Sans-Serif-Light, bundled Roboto Light before Jelly Bean
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    smallText = Typeface.create("sans-serif-light", Typeface.NORMAL);
                } else {
                    smallText = fontLoader.getTypeface("fonts/Roboto-Light.ttf");
                }
            }

            smallPaint.setTypeface(smallText);
            amPmPaint.setTypeface(smallText);
            datePaint.setTypeface(smallText);
        }

        // Sizes are set whether or not the digits are ASCII, since the fallback path draws with
        // these paints too.
        clockPaint.setTextSize(clockFontSize);
        smallPaint.setTextSize(smallFontSize);
        datePaint.setTextSize(dateFontSize);

        this.hasAmPm = hasAmPm;
        if (hasAmPm) {
            this.amPmFormat = new SimpleDateFormat(amPmFormat, Locale.getDefault());
            // Formats two instants twelve hours apart, so one falls in each half of the day
            // whatever the time-zone offset and both markers get measured. The wider text width is
            // kept.
            String hightPm = this.amPmFormat.format(new Date(6 * 3600 * 1000));
            int size = hightPm.length();
            smallPaint.getTextBounds(hightPm, 0, size, textBounds);
            int amHeight = textBounds.right - textBounds.left;

            String lowPm = this.amPmFormat.format(new Date(18 * 3600 * 1000));
            size = lowPm.length();
            smallPaint.getTextBounds(lowPm, 0, size, textBounds);
            int pmHeight = textBounds.right - textBounds.left;
            int amPmWidth = Math.max(pmHeight, amHeight);
            // When the marker is wider than the maximum, its size shrinks in proportion: a 60 px
            // wide marker at 30 px text with a 40 px limit gets 40 × 30 / 60 = 20 px.
            int maxWidth = getResources().getDimensionPixelSize(R2.dimen.clock_max_am_pm_width);
            if (amPmWidth > maxWidth) {
                float textSize = maxWidth * (float) smallFontSize / amPmWidth;
                amPmPaint.setTextSize(textSize);
            } else {
                amPmPaint.setTextSize(smallFontSize);
            }
        }
    }

    /**
     * Runs each frame. For each unit it keeps an animation window that ends on the unit's next
     * boundary and starts 400 ms (seconds) or 800 ms (minutes, hours) before it. Inside the window
     * it sets progress and the running flag. Once the window has passed, it schedules the next one
     * and formats the target label. It then refreshes the cached text and digits of any field
     * whose value changed. animating ends true only if some window is active.
     */
    public final void updateTime() {
        long timeMillis = getTime();
        timeTracker.setTime(timeMillis);

        animating = false;
        boolean minuteChanged = false;

        if (showSeconds) {
            long secondsAnimationStart = secondAnimation.startTime;
            long secondsAnimationEnd = secondAnimation.endTime;

            // Nothing happens before the window opens. Progress divides elapsed time by the 400 ms
            // window, so 100 ms after the start it is 0.25.
            if (timeMillis > secondsAnimationStart) {
                if (timeMillis <= secondsAnimationEnd) {
                    secondAnimation.progress =
                            (float) (timeMillis - secondsAnimationStart) / 400f;
                    animating = true;
                    secondAnimation.running = true;
                } else {
                    secondAnimation.running = false;

                    // Rounds up to the next whole second: at 10,250 ms the next boundary is 11,000
                    // and the window runs from 10,600 to 11,000. At exactly 11,000 it picks
                    // 12,000, because a full 1000 is added when the remainder is 0.
                    long nextTocTime = timeMillis + (1000L - timeMillis % 1000L);
                    secondAnimation.startTime = nextTocTime - 400L;
                    secondAnimation.endTime = nextTocTime;
                    secondAnimation.progress = 0f;

                    nowTimeTracker.setTime(nextTocTime);
                    String nextSecondText = secondFormat.format(nowTimeTracker.getDate());
                    secondAnimation.label = nextSecondText;
                    // Reads two characters, relying on the seconds pattern producing two digits.
                    secondAnimation.values[0] = nextSecondText.charAt(0) - '0';
                    secondAnimation.values[1] = nextSecondText.charAt(1) - '0';
                }
            }
        }

        long minuteAnimationStart = minuteAnimation.startTime;
        long minuteAnimationEnd = minuteAnimation.endTime;
        // Minutes follow the same scheme with an 800 ms window ending on the next multiple of
        // 60,000 ms.
        if (timeMillis <= minuteAnimationStart) {
            // Minute animation not started yet
        } else if (timeMillis <= minuteAnimationEnd) {
            minuteAnimation.progress =
                    (float) (timeMillis - minuteAnimationStart) / 800f;
            animating = true;
            minuteAnimation.running = true;
        } else {
            minuteAnimation.running = false;
            // Reaching this branch means the last scheduled minute boundary has passed. The colon
            // therefore adopts the position computed for that minute, and a new target is computed
            // after the hour block.
            minuteChanged = true;
            // At 125,000 ms the next boundary is 180,000 and the window opens at 179,200.
            long nextTocTime = timeMillis + (60 * 1000L - timeMillis % (60 * 1000L));
            minuteAnimation.startTime = nextTocTime - 800L;
            minuteAnimation.endTime = nextTocTime;
            minuteAnimation.progress = 0f;

            nowTimeTracker.setTime(nextTocTime);
            String nextMinuteText = minuteFormat.format(nowTimeTracker.getDate());
            minuteAnimation.label = nextMinuteText;
            minuteAnimation.values[0] = nextMinuteText.charAt(0) - '0';
            // A one-character minute label leaves the ones value as it was.
            if (nextMinuteText.length() > 1) {
                minuteAnimation.values[1] = nextMinuteText.charAt(1) - '0';
            }
            colonX = nextColonX;
        }

        long hourAnimationStart = hourAnimation.startTime;
        long hourAnimationEnd = hourAnimation.endTime;

        if (timeMillis > hourAnimationStart) {
            if (timeMillis > hourAnimationEnd) {
                hourAnimation.running = false;
                // Hour boundaries are multiples of 3,600,000 ms since the epoch. The 800 ms hour
                // window ends at the same instant as the minute window at the top of the hour.
                long nextTocTime = timeMillis + (60 * 60 * 1000L - timeMillis % (60 * 60 * 1000L));
                hourAnimation.startTime = nextTocTime - 800L;
                hourAnimation.endTime = nextTocTime;
                hourAnimation.progress = 0f;

                nowTimeTracker.setTime(nextTocTime);
                String nextHourText = hourFormat.format(nowTimeTracker.getDate());
                hourAnimation.label = nextHourText;
                // For a one-character hour only the ones value is written, and values[0] keeps its
                // previous content.
                if (nextHourText.length() > 1) {
                    hourAnimation.values[0] = nextHourText.charAt(0) - '0';
                    hourAnimation.values[1] = nextHourText.charAt(1) - '0';
                } else {
                    hourAnimation.values[1] = nextHourText.charAt(0) - '0';
                }
            } else {
                hourAnimation.progress =
                        (float) (timeMillis - hourAnimationStart) / 800f;
                animating = true;
                hourAnimation.running = true;
            }
        }

        // Hour text, marker text, baseX and the date are refreshed only when the hour changes, so
        // the date text updates at most once per hour.
        if (timeTracker.hour != lastHour) {
            timeText = hourFormat.format(timeTracker.getDate());
            if (timeText.length() > 1) {
                hourDigits[1] = timeText.charAt(1) - '0';
                hourDigits[0] = timeText.charAt(0) - '0';
            } else {
                hourDigits[1] = timeText.charAt(0) - '0';
            }
            if (hasAmPm) {
                amPmText = amPmFormat.format(timeTracker.getDate());
            }

            lastHour = timeTracker.hour;
            updateBaseX();
            if (showDate) {
                dateText = DateUtils.formatDateTime(getContext(), timeMillis,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR |
                        DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
            }
        }

        // The icons exist only after onLayout; before the first layout, onLayout computes both
        // colon positions itself. It runs after the hour block, so the target uses this hour's
        // digits.
        if (minuteChanged && layoutDone)
            updateNextColonX();

        if (timeTracker.minute != lastMinute) {
            minuteText = minuteFormat.format(timeTracker.getDate());
            // Minute text is read as two characters here.
            minuteDigits[0] = minuteText.charAt(0) - '0';
            minuteDigits[1] = minuteText.charAt(1) - '0';

            lastMinute = timeTracker.minute;
        }

        if (showSeconds) {
            if (timeTracker.second != lastSecond) {
                secondText = secondFormat.format(timeTracker.getDate());
                secondDigits[0] = secondText.charAt(0) - '0';
                secondDigits[1] = secondText.charAt(1) - '0';

                lastSecond = timeTracker.second;
            }
        }
    }

    /**
     * Reads a fraction resource with a base and parent base of 1 and returns it unchanged.
     */
    @Override
    public float getHeightPositionFactor() {
        return getContext()
                .getResources()
                .getFraction(R2.fraction.digital_clock_view_height_position_factor,
                             1,
                             1);
    }

    @Override
    public float getContainerPaddingPartialBottom() {
        return 0.2f;
    }

    @Override
    public float getContainerPaddingPartialTop() {
        return 0.1f;
    }

    @Override
    public int getNextAlarmPaddingCorrection() {
        return 0;
    }

    /**
     * Computed only for ASCII digits, because computeStartX measures the digit glyphs; the
     * fallback path centers the colon at baseX instead.
     */
    private void updateColonX() {
        if (localeDigitsOk) {
            colonX = computeStartX(hourDigits[0], hourDigits[1],
                    minuteDigits[0], minuteDigits[1],
                    timeText.length() > 1);
        }
    }

    private void updateNextColonX() {
        if (localeDigitsOk) {
            // When the next minute is 00, the hour changes at the same boundary, so the hour
            // digits and their count come from the pending hour animation. For example, at 9:59
            // the minute target is 00 and the hour label is '10', so the target position includes
            // two hour digits.
            boolean minuteZero = minuteAnimation.values[0] == 0 && minuteAnimation.values[1] == 0;
            int firstHourDigit = minuteZero ? hourAnimation.values[0] : hourDigits[0];
            int secondHourDigit = minuteZero ? hourAnimation.values[1] : hourDigits[1];
            boolean showTwoHourDigits =
                    minuteZero ? hourAnimation.label.length() > 1 : timeText.length() > 1;

            nextColonX = computeStartX(firstHourDigit,
                    secondHourDigit,
                    minuteAnimation.values[0],
                    minuteAnimation.values[1],
                    showTwoHourDigits);
        }
    }

    // Returns the x of the colon's center when the whole time string is centered in the view
    private int computeStartX(int hourX, int hourY, int minX, int minY, boolean twoDigitHour) {
        // Adds glyph widths and CurveTable pair gaps along the row and records the running total
        // at the colon's center. Each += truncates to int because xOffset is an int. The block's
        // left edge is half the view width minus half the total, so a 600 px view, a 400 px total
        // and a colon offset of 180 give 300 − 200 + 180 = 280.
        float scale = hourTens.size;
        int xOffset = 0;
        if (twoDigitHour) {
            xOffset += (int) ((int) hourTens.getSegmentBounds(hourX).width()
                    + CurveTable.scaledValue(hourX, hourY, scale));
        }
        xOffset += hourOnes.getSegmentBounds(hourY).width();
        xOffset += CurveTable.scaledValue(hourY, 10, scale);
        xOffset += colonHalfWidth;
        int colonOffset = xOffset;
        xOffset += colonHalfWidth;
        xOffset += CurveTable.scaledValue(10, minX, scale);
        xOffset += minuteTens.getSegmentBounds(minX).width();
        xOffset += CurveTable.scaledValue(minX, minY, scale);
        xOffset += minuteOnes.getSegmentBounds(minY).width();
        // A trailing slot is counted when seconds or a marker follow: either the marker spacing or
        // the seconds gap, plus the width of a 0 seconds glyph.
        if (showSeconds || hasAmPm) {
            xOffset += hasAmPm ? amPmSpacing : CurveTable.scaledValue(minY, 11, scale);
            xOffset += secondTens.getSegmentBounds(0).width();
        }
        return this.getWidth() / 2 - xOffset / 2 + colonOffset;
    }

    /**
     * On API 16 and later the task runs on the next animation frame; earlier versions post it
     * after 16 ms, since 1000 / 60 is integer division.
     */
    public final void scheduleNextFrame() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompat.postOnAnimation(this, tickRunnable);
        } else {
            postDelayed(tickRunnable, 1000 / 60);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height spans from the font top to the larger of the clock bottom and the date's bottom,
        // plus 2 px. With a top of −90, a bottom of 25 and a date needing 5 + 30 + 20 = 55, the
        // height is 55 + 90 + 2 = 147. The width is the smaller of 441 and the parent size, and
        // the measure spec modes are not consulted.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        float clockTextHeight = clockFontMetrics.bottom;
        if (showDate) {
            float dateTextHeight = dateFontMetrics.descent + dateFontSize +
                    datePadding;
            clockTextHeight = Math.max(clockTextHeight, dateTextHeight);
        }
        int parentHeight = (int) (clockTextHeight - clockFontMetrics.top) + 2;
        int calcedHeight = parentHeight;
        int calcedWidth = (int) Math.min(parentHeight * 3.0f, parentWidth);

        setMeasuredDimension(calcedWidth, calcedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Layout values are recomputed only when the bounds changed.
        if (changed) {
            // Both base positions sit left of center by 0.375 or 0.05 font sizes. At 100 px in a
            // 441 px view, these are (int)(220 − 37.5) = 182 and 220 − 5 = 215.
            singleDigitX = (int) (getWidth() / 2 - clockFontSize * 0.375f);
            doubleDigitX = (int) (getWidth() / 2 - clockFontSize * 0.05f);

            updateBaseX();

            // Icons are created on the first layout, sized by digitBottom, and reused after that.
            if (minuteTens == null) {
                hourTens = new MorphIcon(digitBottom);
                hourOnes = new MorphIcon(digitBottom);
                minuteTens = new MorphIcon(digitBottom);
                minuteOnes = new MorphIcon(digitBottom);
            }
            // Seconds glyphs are 30% of the main digit height.
            float secondHeight = digitBottom * 0.3f;
            if (secondTens == null) {
                secondTens = new MorphIcon(secondHeight);
                secondOnes = new MorphIcon(secondHeight);

                // On API 15 and earlier at low density, the seconds icons switch to path drawing.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    if (getResources().getDisplayMetrics().densityDpi <=
                            DisplayMetrics.DENSITY_LOW) {
                        secondTens.usePathDrawing = true;
                        secondOnes.usePathDrawing = true;
                    }
                }
            }

            // Hours and minutes share a baseline offset by half a stroke; the marker sits one full
            // stroke lower.
            hoursBaselineY =
                    (baselineY - digitBottom) + minuteTens.strokeWidth / 2f;
            amPmBaselineY =
                    (baselineY - digitBottom) + minuteTens.strokeWidth / 2f * 2f;
            secondsBaselineY =
                    (baselineY - secondHeight) + secondTens.strokeWidth / 2f;
            digitSpacing = minuteTens.width;
            secondsSpacing = secondTens.width;
            secondsWidth = secondTens.strokeWidth;

            // updateLocation colors the icons, so it must come after they are created.
            updateLocation();

            // colonHalfWidth must be set before updateColonX, because computeStartX adds it into
            // its totals.
            colonHalfWidth = clockPaint.measureText(colonText) / 2;

            // Colon positions are computed on the first layout, and again on every changed layout
            // in day-dream mode.
            if (!layoutDone || dayDream) {
                updateColonX();
                updateNextColonX();
                layoutDone = true;
            }
        }
    }

    /**
     * Subtracting the root view's screen position gives this view's offset within its window.
     */
    private void getViewCoordinates() {
        (getRootView()).getLocationOnScreen(windowLocation);
        getLocationOnScreen(screenLocation);
        screenLocation[0] -= windowLocation[0];
        screenLocation[1] -= windowLocation[1];
    }

    /**
     * The sample point is baseX across and half a digit cell down, in window coordinates.
     */
    private void updateLocation() {
        getViewCoordinates();
        clockX = baseX + screenLocation[0];
        clockY = (int) (digitSpacing / 2 + screenLocation[1]);

        // Two-pane mode uses interpolated color ramps. Otherwise the background is sampled at the
        // clock point for the sampling page, and the result is toned into three colors.
        if (twoPane) {
            initColors();
        } else {
            int index = colorSampler.sampleColor(clockX, clockY, samplingPage);
            applyColors(hourColor(index, samplingPage),
                    secondColor(index, samplingPage),
                    minuteColor(index, samplingPage));
        }
    }

    /**
     * Hour and minute glyphs share the first color. Seconds glyphs, the marker and, in the glyph
     * path, the colon's clock paint take the second. Only the date paint takes the third.
     */
    private void applyColors(int hourColor, int smallTextColor, int amPmColor) {
        hourTens.setColor(hourColor);
        hourOnes.setColor(hourColor);
        minuteTens.setColor(hourColor);
        minuteOnes.setColor(hourColor);
        secondTens.setColor(smallTextColor);
        secondOnes.setColor(smallTextColor);
        if (localeDigitsOk) {
            clockPaint.setColor(smallTextColor);
        }
        datePaint.setColor(amPmColor);
        amPmPaint.setColor(smallTextColor);
    }

    public final void initColors() {
        // Builds a ramp per field from color sources bound to this view, applies the colors for
        // the current pager position, redraws, then marks the colors ready.
        hourTint = ColorRamp.fromSource(new HourColorSource(this));
        minuteTint = ColorRamp.fromSource(new MinuteColorSource(this));
        secondTint = ColorRamp.fromSource(new SecondColorSource(this));

        applyColors(interpolatedColor(hourTint), interpolatedColor(secondTint),
                interpolatedColor(minuteTint));
        invalidate();
        colorsReady = true;
    }

    private int interpolatedColor(ColorRamp tint) {
        // Pager position is scaled by 1000, clamped to the ramp's range and mapped to a fractional
        // index, so values needs precision + 1 entries. With a range of 0 to 1000, precision 4 and
        // position 0.6, value 600 gives 2.4, so values[2] and values[3] are blended with weight 1
        // − 0.4 = 0.6.
        int value = (int) (viewPagerPosition * 1000f);
        int precision = tint.precision;
        int[] values = tint.values;
        int min = tint.minValue;
        int max = tint.maxValue;

        ColorResult color = colorHolder;

        if (value <= min) {
            color.argb = values[0];
        } else if (value >= max) {
            color.argb = values[precision];
        } else {
            float percentage = (float) (value - min) / (max - min) * precision;
            int colorPosition = (int) percentage;
            float interval = percentage - colorPosition;

            color.argb = ColorUtils.blendColors(values[colorPosition], values[colorPosition + 1],
                    1f - interval);
        }

        return colorHolder.argb;
    }

    /**
     * Maps 0 to 0, 1000 to 1 and any other position to 2.
     */
    public static int toAnimationIndex(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1000) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Each color tones the RGB sampled for the given page using the sampled index; the parameter
     * shadows the viewPagerPosition field. Hours and minutes use the same role, seconds a
     * different one.
     */
    public final int hourColor(int index, int viewPagerPosition) {
        return ToneMapper.adjustTone(colorSampler.sampleRgb(viewPagerPosition), index, ColorRole.TEXT_ULTRA_BRIGHT);
    }

    public final int minuteColor(int index, int viewPagerPosition) {
        return ToneMapper.adjustTone(colorSampler.sampleRgb(viewPagerPosition), index, ColorRole.TEXT_ULTRA_BRIGHT);
    }

    public final int secondColor(int index, int viewPagerPosition) {
        return ToneMapper.adjustTone(colorSampler.sampleRgb(viewPagerPosition), index, ColorRole.TIME_SECONDARY);
    }

    private void updateBaseX() {
        // Exactly two characters select the two-digit base; any other length selects the
        // single-digit one.
        baseX = timeText.length() == 2 ? doubleDigitX : singleDigitX;
    }

    /**
     * In the glyph path it draws the colon, then the hour digits leftward and the minutes, seconds
     * and marker rightward. Each glyph is translated inside its own save/restore, so dx stays in
     * view coordinates. Each digit's x combines a CurveTable pair gap with icon anchors, and
     * during an animation both are interpolated by progress. The fallback path draws plain text
     * around baseX, and the date is drawn in both paths.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (localeDigitsOk) {
            float colonDx;
            final float minuteAnimationProgress;
            boolean drawHourTens = false;

            // draw ":"
            if (minuteAnimation.running) {
                // During a minute change the colon slides linearly: colonX 280, nextColonX 300 and
                // progress 0.25 give 285. drawHourTens is set when the hour label changes length,
                // as from '9' to '10' or '12' to '1'.
                minuteAnimationProgress = minuteAnimation.getInterpolatedProgress();
                colonDx = colonX * (1.0f - minuteAnimationProgress) +
                        minuteAnimationProgress * nextColonX;

                // draw hour tens if they are exiting
                drawHourTens = hourAnimation.label.length() != timeText.length();
            } else {
                minuteAnimationProgress = 0f;
                colonDx = colonX;
            }

            clockPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(colonText, colonDx, baselineY, clockPaint);

            // The hour ones cell starts one digit width left of the colon's left edge.
            float dx = colonDx - colonHalfWidth - digitSpacing;
            int drawDigit = hourDigits[1];

            // hour ones
            canvas.save();

            // Gap between the hour ones digit and the colon, used to pull the digit toward it.
            float hourOnesOffset = CurveTable.scaledValue(drawDigit, 10, hourOnes.size);
            if (!hourAnimation.running) {
                dx = drawHourOnes(canvas, dx, drawDigit, hourOnesOffset);
            } else {
                // hour changed
                int nextDigit = hourAnimation.values[1];
                // The gap and the anchor shift are interpolated between the current and next digit
                // by the animation progress; an unchanged digit is drawn still.
                if (drawDigit != nextDigit) {
                    float p = hourAnimation.getInterpolatedProgress();
                    float from = hourOnesOffset;
                    float to = CurveTable.scaledValue(nextDigit, 10, hourOnes.size);

                    dx -= from + p * (to - from);

                    float nextCorrection = hourOnes.getAnchorY(drawDigit) +
                            p * (hourOnes.getAnchorY(nextDigit) - hourOnes.getAnchorY(drawDigit));
                    dx += nextCorrection;

                    canvas.translate(dx, hoursBaselineY);

                    hourOnes.drawMorph(canvas, drawDigit, nextDigit,
                            hourAnimation.getInterpolatedProgress());

                    float anchorCorrection = hourOnes.getAnchorX(drawDigit)
                            + p * (hourOnes.getAnchorX(nextDigit) - hourOnes.getAnchorX(drawDigit));

                    dx += anchorCorrection;
                } else {
                    dx = drawHourOnes(canvas, dx, drawDigit, hourOnesOffset);
                }
            }
            canvas.restore();

            // Tens are drawn only for a two-character hour, and their gap depends on the ones
            // digit.
            if (timeText.length() > 1) {
                dx -= digitSpacing;
                drawDigit = hourDigits[0];
                float hourTensOffset = CurveTable.scaledValue(drawDigit,
                        hourDigits[1], hourTens.size);
                canvas.save();
                if (!hourAnimation.running) {
                    canvas.translate(dx - hourTensOffset + hourTens.getAnchorY(drawDigit),
                            hoursBaselineY);
                    hourTens.draw(canvas, drawDigit);
                } else {
                    // When the tens digit stays, its gap moves toward the pair formed by the next
                    // digits, and the glyph morphs only if the tens digit itself changes.
                    if (!drawHourTens) {
                        int nextDigit = hourAnimation.values[0];

                        float p = hourAnimation.getInterpolatedProgress();
                        float from = hourTensOffset;
                        float to = CurveTable.scaledValue(nextDigit, hourAnimation.values[1],
                                hourTens.size);

                        dx -= from + p * (to - from);

                        if (drawDigit != nextDigit) {
                            float nextY = hourTens.getAnchorY(drawDigit)
                                    + p * (hourTens.getAnchorY(nextDigit) -
                                           hourTens.getAnchorY(drawDigit));
                            dx += nextY;
                            canvas.translate(dx, hoursBaselineY);
                            hourTens.drawMorph(canvas, drawDigit, nextDigit, p);
                        } else {
                            dx += hourTens.getAnchorY(drawDigit);
                            canvas.translate(dx, hoursBaselineY);
                            hourTens.draw(canvas, drawDigit);
                        }
                    } else {
                        // hour tens exiting
                        int nextDigit = hourAnimation.values[1];

                        float p = hourAnimation.getInterpolatedProgress();
                        // When the tens digit leaves, the glyph moves from its resting x by toX
                        // (one cell minus anchor corrections) while drawTransition plays toward
                        // the next ones digit.
                        float initialX = hourTens.getAnchorY(drawDigit) - hourTensOffset;
                        float toX = digitSpacing - hourTens.getAnchorX(drawDigit) - initialX;

                        dx += initialX + p * toX;

                        canvas.translate(dx, hoursBaselineY);
                        hourTens.drawTransition(canvas, drawDigit, nextDigit, p);
                    }
                }
                canvas.restore();
            } else {
                // hour tens entering
                if (drawHourTens) {
                    // When a tens digit enters, it moves left by its gap plus one cell as progress
                    // grows, morphing out of the current ones digit.
                    canvas.save();
                    int nextDigit = hourAnimation.values[0];
                    float to = CurveTable.scaledValue(nextDigit, hourAnimation.values[1],
                            hourTens.size);

                    float p = hourAnimation.getInterpolatedProgress();
                    dx -= (to + (digitSpacing - hourTens.getAnchorY(nextDigit))) * p;
                    canvas.translate(dx, hoursBaselineY);
                    hourTens.drawMorph(canvas, hourDigits[1], nextDigit, p);
                    canvas.restore();
                }
            }

            // Minutes start at the colon's right edge and advance rightward.
            dx = colonDx + colonHalfWidth;
            drawDigit = minuteDigits[0];

            // minute tens
            canvas.save();

            float minuteTensOffset = CurveTable.scaledValue(10, drawDigit, minuteTens.size);

            if (!minuteAnimation.running) {
                // no minute animation
                dx = drawMinuteTens(canvas, dx, drawDigit, minuteTensOffset);
            } else {
                int nextDigit = minuteAnimation.values[0];
                // Mirrors the hour scheme: gaps are added rather than subtracted, and the two
                // anchor getters swap roles.
                if (drawDigit != nextDigit) {
                    float p = minuteAnimation.getInterpolatedProgress();
                    float from = minuteTensOffset;
                    float to = CurveTable.scaledValue(10, nextDigit, minuteTens.size);

                    dx += from + p * (to - from);

                    float nextCorrection = minuteTens.getAnchorX(drawDigit)
                            + p * (minuteTens.getAnchorX(nextDigit) -
                                   minuteTens.getAnchorX(drawDigit));
                    dx -= nextCorrection;
                    canvas.translate(dx, hoursBaselineY);

                    minuteTens.drawMorph(canvas, drawDigit, nextDigit, minuteAnimation.getInterpolatedProgress());
                    nextCorrection = (minuteTens.getAnchorY(drawDigit)
                            + p * (minuteTens.getAnchorY(nextDigit) -
                                   minuteTens.getAnchorY(drawDigit)));
                    dx -= nextCorrection;
                } else {
                    dx = drawMinuteTens(canvas, dx, drawDigit, minuteTensOffset);
                }
            }

            dx += digitSpacing;

            canvas.restore();

            // minute ones
            drawDigit = minuteDigits[1];
            // Gap between the two minute digits, taken from the current pair.
            float minuteOnesOffset = CurveTable.scaledValue(minuteDigits[0], drawDigit,
                    minuteOnes.size);
            canvas.save();
            if (!minuteAnimation.running) {
                dx = drawMinuteOnes(canvas, dx, drawDigit, minuteOnesOffset);
            } else if (minuteAnimation.label.length() > 1) {
                // two-digit minute label
                int nextDigit = minuteAnimation.values[1];
                // The morph branch applies to two-character labels. Without a marker, the gap
                // after the ones digit is interpolated too, matching drawMinuteOnes.
                if (drawDigit != nextDigit) {
                    float p = minuteAnimation.getInterpolatedProgress();
                    float from = minuteOnesOffset;
                    float to = CurveTable.scaledValue(minuteAnimation.values[0], nextDigit,
                            minuteOnes.size);

                    dx += from + p * (to - from);

                    float nextCorrection = (minuteOnes.getAnchorX(drawDigit)
                            + p * (minuteOnes.getAnchorX(nextDigit) -
                                   minuteOnes.getAnchorX(drawDigit)));
                    dx -= nextCorrection;
                    canvas.translate(dx, hoursBaselineY);
                    minuteOnes.drawMorph(canvas, drawDigit, nextDigit,
                            minuteAnimation.getInterpolatedProgress());
                    nextCorrection = (minuteOnes.getAnchorY(drawDigit)
                            + p * (minuteOnes.getAnchorY(nextDigit) -
                                   minuteOnes.getAnchorY(drawDigit)));
                    dx -= nextCorrection;

                    if (!hasAmPm) {
                        from = CurveTable.scaledValue(drawDigit, 11, minuteOnes.size);
                        to = CurveTable.scaledValue(nextDigit, 11, minuteOnes.size);
                        dx += from + p * (to - from);
                    }
                } else {
                    dx = drawMinuteOnes(canvas, dx, drawDigit, minuteOnesOffset);
                }
            }
            canvas.restore();

            // Advances past the minute ones cell; with a marker, amPmSpacing is added as well.
            dx += digitSpacing;
            if (hasAmPm) {
                dx += amPmSpacing;
            }

            // am/pm starts where the seconds start
            float amPmX = dx;
            // Seconds use the same anchor scheme at the smaller size and baseline. The tens digit
            // blends its anchors linearly by progress, with no gap table.
            if (showSeconds) {
                // seconds tens
                canvas.save();
                drawDigit = secondDigits[0];
                if (!secondAnimation.running) {
                    dx -= secondTens.getAnchorX(drawDigit);
                    canvas.translate(dx, secondsBaselineY);
                    secondTens.draw(canvas, drawDigit);
                    dx -= secondTens.getAnchorY(drawDigit);
                } else {
                    int nextDigit = secondAnimation.values[0];
                    if (drawDigit != nextDigit) {
                        float p = secondAnimation.getInterpolatedProgress();
                        dx -= secondTens.getAnchorX(drawDigit) * (1.0f - p)
                                + (secondTens.getAnchorX(nextDigit) * p);
                        canvas.translate(dx, secondsBaselineY);
                        secondTens.drawMorph(canvas, drawDigit, nextDigit, p);
                        dx -= secondTens.getAnchorY(drawDigit) * (1.0f - p)
                                + (secondTens.getAnchorY(nextDigit) * p);
                    } else {
                        dx -= secondTens.getAnchorX(drawDigit);
                        canvas.translate(dx, secondsBaselineY);
                        secondTens.draw(canvas, drawDigit);
                        dx -= secondTens.getAnchorY(drawDigit);
                    }
                }

                // Advances one seconds stroke plus one seconds cell, to the ones position.
                dx += (secondsWidth + secondsSpacing);
                canvas.restore();

                // seconds ones
                canvas.save();
                drawDigit = secondDigits[1];
                // Ones gap comes from the current seconds pair and is interpolated to the next
                // pair while animating.
                float secondOnesOffset = CurveTable.scaledValue(secondDigits[0], drawDigit,
                        secondOnes.size);
                if (secondAnimation.running) {
                    float p = secondAnimation.getInterpolatedProgress();
                    int nextDigit = secondAnimation.values[1];

                    float from = secondOnesOffset;
                    float to = CurveTable.scaledValue(secondAnimation.values[0], nextDigit,
                            secondOnes.size);
                    dx += from + p * (to - from);

                    from = secondOnes.getAnchorX(drawDigit) * (1.0f - p)
                            + (secondOnes.getAnchorX(nextDigit) * p);
                    dx -= from;
                    canvas.translate(dx, secondsBaselineY);
                    secondOnes.drawMorph(canvas, drawDigit, nextDigit, p);
                } else {
                    dx += secondOnesOffset;

                    dx -= secondOnes.getAnchorX(drawDigit);
                    canvas.translate(dx, secondsBaselineY);

                    secondOnes.draw(canvas, drawDigit);
                }
                canvas.restore();
            }

            if (hasAmPm) {
                // The marker starts at amPmX. Because bounds.top is negative, subtracting it
                // aligns the text top with amPmBaselineY.
                canvas.save();
                amPmPaint.getTextBounds(amPmText, 0, amPmText.length(), textBounds);
                canvas.translate(amPmX, amPmBaselineY - textBounds.top);
                canvas.drawText(amPmText, 0, 0, amPmPaint);

                canvas.restore();
            }
        } else {
            // Fallback layout: the colon is centered at baseX, the hour is right-aligned to its
            // left edge and the minutes are left-aligned from its right edge. Seconds follow in
            // the small paint after the minutes' measured right edge plus amPmSpacing; secondText
            // stays empty when seconds are hidden.
            float dx = this.baseX;
            clockPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(colonText, dx, baselineY, clockPaint);
            clockPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(timeText, dx - colonHalfWidth, baselineY, clockPaint);
            clockPaint.setTextAlign(Paint.Align.LEFT);
            clockPaint.getTextBounds(minuteText, 0, minuteText.length(), textBounds);
            dx += colonHalfWidth;
            canvas.drawText(minuteText, dx, baselineY, clockPaint);
            dx += (textBounds.right + amPmSpacing);
            smallPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(secondText, dx, baselineY, smallPaint);
            if (hasAmPm) {
                // Aligns the marker's top with the top of the minute text.
                int amPmBaselineY = baselineY + textBounds.top;
                amPmPaint.getTextBounds(amPmText, 0, amPmText.length(), textBounds);
                canvas.drawText(amPmText, dx, amPmBaselineY - textBounds.top, amPmPaint);
            }
        }

        if (showDate) {
            // Date is centered horizontally, with its baseline dateFontSize plus datePadding below
            // the clock baseline.
            canvas.save();
            canvas.translate(this.getWidth() / 2, baselineY + dateFontSize + datePadding);
            canvas.drawText(dateText, 0, 0, datePaint);
            canvas.restore();
        }
    }

    /**
     * Translates the canvas to the digit, draws it and returns the x for the next element; callers
     * wrap it in save/restore. Without a marker, the gap after the digit is added as well.
     */
    private float drawMinuteOnes(Canvas canvas, float startX, int drawDigit, float xOffset) {
        float dx = startX + xOffset - minuteOnes.getAnchorX(drawDigit);
        canvas.translate(dx, hoursBaselineY);
        minuteOnes.draw(canvas, drawDigit);
        dx = dx -(minuteOnes.getAnchorY(drawDigit));
        if (!hasAmPm) {
            dx += CurveTable.scaledValue(drawDigit, 11, minuteOnes.size);
        }

        return dx;
    }

    /**
     * Works like drawMinuteOnes but adds no trailing gap.
     */
    private float drawMinuteTens(Canvas canvas, float startX, int drawDigit, float xOffset) {
        float dx = startX + xOffset - minuteTens.getAnchorX(drawDigit);
        canvas.translate(dx, hoursBaselineY);
        minuteTens.draw(canvas, drawDigit);
        return dx - minuteTens.getAnchorY(drawDigit);
    }

    /**
     * Mirror for hour ones: the gap is subtracted because hours grow leftward, and the returned x
     * adds getAnchorX.
     */
    private float drawHourOnes(Canvas canvas, float startX, int drawDigit, float xOffset) {
        float dx = startX - xOffset + hourOnes.getAnchorY(drawDigit);
        canvas.translate(dx, hoursBaselineY);
        hourOnes.draw(canvas, drawDigit);
        return dx + hourOnes.getAnchorX(drawDigit);
    }

    /**
     * Cancels pending ticks, clears cached fields and animations, recomputes the time and, once
     * laid out, the colon position, then posts one tick.
     */
    public final void restart() {
        stop();
        resetState();
        updateTime();
        if (layoutDone) {
            updateColonX();
        }
        post(tickRunnable);
    }

    public final void stop() {
        // Removes the task from both the view's queue and the handler, so it is cleared however it
        // was posted.
        removeCallbacks(tickRunnable);
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public final void onPageSelected(int position, boolean fromDrag) {
        // Resamples colors and redraws only for the sampling page, or for any page in two-pane
        // mode.
        if (position == samplingPage || twoPane) {
            updateLocation();
            invalidate();
        }
    }

}
