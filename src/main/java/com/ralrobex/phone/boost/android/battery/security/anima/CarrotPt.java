/*
 * Sets or checks a lock pattern; the intent action read in onCreate decides which path a finished
 * pattern takes in a(List). Creating is a two-step state held in firstPattern: the first drawing
 * is kept, the second must match it, and a mismatch restarts from the first. Checking compares the
 * drawing with the char array passed in the intent and closes on a match.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.d.AppBeanRef;
import com.ralrobex.phone.boost.android.battery.security.util.AppUtils;

import de.greenrobot.event.EventBus;
import haibison.android.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.List;

/**
 * Lock pattern screen. ACTION_SET_PATTERN asks for a new pattern twice and stores it;
 * ACTION_CHECK_PATTERN compares the drawn pattern with EXTRA_PATTERN and, when it matches, opens
 * the apps locker of EXTRA_PACKAGE_NAME.
 */
public class CarrotPt extends BaseActivity implements LockPatternView.c_2 {
    /**
     * Action and extra names carry the class name as a prefix so they stay distinct from other
     * strings of the same kind.
     */
    private static final String CLASSNAME = CarrotPt.class.getName();
    public static final String ACTION_SET_PATTERN = CLASSNAME + ".CREATE_PATTERN";
    public static final String ACTION_CHECK_PATTERN = CLASSNAME + ".COMPARE_PATTERN";
    public static final String EXTRA_PATTERN = CLASSNAME + ".PATTERN";
    public static final String EXTRA_PACKAGE_NAME = CLASSNAME + ".LOCK_PKG_NAME";

    private TextView messageView;
    private LockPatternView patternView;
    private boolean creating;
    /** SHA-1 text of the first pattern drawn while creating; null until then. */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern);
        messageView = (TextView) findViewById(R.id.alp_42447968_textview_info);
        patternView = (LockPatternView) findViewById(R.id.alp_42447968_view_lock_pattern);
        patternView.setOnPatternListener(this);
        // Any action other than ACTION_SET_PATTERN, including none, gives check mode.
        creating = ACTION_SET_PATTERN.equals(getIntent().getAction());
        if (creating) {
            messageView.setText(R.string.lock_pattern_draw);
        } else {
            patternView.a = AppUtils.isHideTrackEnabled(this);
            messageView.setText(R.string.lock_pattern_check);
        }
    }

    /**
     * This callback and b() do nothing; only a finished pattern is acted on.
     */
    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void a(List<LockPatternView.Cell> pattern) {
        String drawn = haibison.android.lockpattern.widget.a_2.b(pattern);
        if (creating) {
            // minDots applies only to the first drawing. Example: with 4, a 3-cell first drawing
            // shows the too-short message, keeps firstPattern null and waits for a new first
            // drawing.
            int minDots = haibison.android.lockpattern.a.a_2.a_3.b(this);
            if (firstPattern == null) {
                if (pattern.size() < minDots) {
                    messageView.setText(getString(R.string.lock_pattern_too_short, minDots));
                    patternView.setDisplayMode(LockPatternView.b_2.Wrong);
                    return;
                }
                firstPattern = drawn;
                messageView.setText(R.string.lock_pattern_confirm);
                patternView.a();
            } else if (firstPattern.equals(drawn)) {
                haibison.android.lockpattern.a.a_2.b_2.setPattern(this, drawn.toCharArray());
                Toast.makeText(this, R.string.lock_pattern_saved, Toast.LENGTH_SHORT).show();
                // BearSMg's recommendation list goes on to the usage-access step.
                EventBus.getDefault().post(new AppBeanRef(null));
                finish();
            } else {
                // Clearing firstPattern sends the user back to drawing a first pattern, not to
                // another confirm attempt.
                firstPattern = null;
                messageView.setText(R.string.lock_pattern_mismatch);
                patternView.setDisplayMode(LockPatternView.b_2.Wrong);
            }
        } else {
            char[] stored = getIntent().getCharArrayExtra(EXTRA_PATTERN);
            // A missing EXTRA_PATTERN never matches. On a match, the apps locker opens only when
            // EXTRA_PACKAGE_NAME is this app's own package; for any other package the screen just
            // closes.
            if (stored != null && Arrays.equals(stored, drawn.toCharArray())) {
                if (getPackageName().equals(getIntent().getStringExtra(EXTRA_PACKAGE_NAME))) {
                    BearSMg.startAppsLocker(this, false);
                }
                finish();
            } else {
                // A wrong drawing leaves the screen open for another try.
                messageView.setText(R.string.lock_pattern_wrong);
                patternView.setDisplayMode(LockPatternView.b_2.Wrong);
            }
        }
    }
}
