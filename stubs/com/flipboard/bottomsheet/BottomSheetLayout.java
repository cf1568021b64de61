// Stand-in for Flipboard bottomsheet (com.flipboard:bottomsheet-core, not served here): a FrameLayout that shows one sheet view at its bottom, with the members the app calls.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {

    private final List<OnSheetDismissedListener> dismissListeners = new ArrayList<>();
    private View sheetView;
    private float peekSheetTranslation;
    private boolean ignoreTouchEventAndBackKeyEvent;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept but never read: the sheet is shown whole, where the library first shows it peeked at
     * this height.
     */
    public void setPeekSheetTranslation(float peekSheetTranslation) {
        this.peekSheetTranslation = peekSheetTranslation;
    }

    /** While set, touches outside the sheet and the back key leave the sheet alone. */
    public void setIgnoreTouchEventAndBackKeyEvent(boolean ignore) {
        this.ignoreTouchEventAndBackKeyEvent = ignore;
    }

    public void showWithSheetView(View view) {
        // A sheet already shown is swapped out without running the dismiss listeners, where the
        // library dismisses it first.
        if (sheetView != null) {
            removeView(sheetView);
        }
        sheetView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    /** The sheet is always shown whole here, so it is already expanded. */
    public void expandSheet() {
    }

    /** Removes the sheet; the dismiss listeners run afterwards, as when the library's hide animation ends. */
    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        removeView(sheetView);
        sheetView = null;
        post(new Runnable() {
            @Override
            public void run() {
                for (OnSheetDismissedListener listener : new ArrayList<>(dismissListeners)) {
                    listener.onDismissed(BottomSheetLayout.this);
                }
            }
        });
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissListeners.add(listener);
    }
}
