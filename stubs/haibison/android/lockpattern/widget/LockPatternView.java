// Stand-in for the android-lockpattern library's LockPatternView: a 3x3 dot grid; dragging across dots draws a pattern and reports it to the listener.
package haibison.android.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {

    /** One dot of the grid; the same instance for the same place. */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++)
                for (int c = 0; c < 3; c++)
                    CELLS[r][c] = new Cell(r, c);
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // A row or column outside 0..2 fails here with ArrayIndexOutOfBoundsException, unlike
            // the library's Cell.of, which checks the range first and throws
            // IllegalArgumentException.
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /** Display mode (DisplayMode). */
    public enum b_2 {
        Correct, Animate, Wrong
    }

    /** Pattern listener (OnPatternListener): a() started, b() cleared, a(List) detected. */
    public interface c_2 {
        void a();

        void b();

        void a(List<Cell> pattern);
    }

    /** Hide the drawn track. */
    public boolean a;
    private boolean stealthMode;
    private boolean tactileFeedback;
    private b_2 displayMode = b_2.Correct;
    private c_2 listener;
    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX, touchY;
    private boolean drawing;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public b_2 getDisplayMode() {
        return displayMode;
    }

    public List<Cell> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setInStealthMode(boolean inStealthMode) {
        stealthMode = inStealthMode;
        invalidate();
    }

    public void setOnPatternListener(c_2 listener) {
        this.listener = listener;
    }

    /** Shows the given pattern in the given mode. */
    public void a(b_2 mode, List<Cell> cells) {
        pattern.clear();
        pattern.addAll(cells);
        setDisplayMode(mode);
    }

    public void setDisplayMode(b_2 mode) {
        displayMode = mode;
        invalidate();
    }

    /** Clears the pattern. */
    public void a() {
        pattern.clear();
        displayMode = b_2.Correct;
        invalidate();
    }

    private Cell cellAt(float x, float y) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        int col = (int) (x / w), row = (int) (y / h);
        if (col < 0 || col > 2 || row < 0 || row > 2) return null;
        // Only the inner part of a square hits its dot.
        float dx = x - (col + 0.5f) * w, dy = y - (row + 0.5f) * h;
        return dx * dx + dy * dy <= (w * 0.35f) * (h * 0.35f) ? Cell.of(row, col) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                a();
                drawing = true;
                if (listener != null) listener.a();
                addCell();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) addCell();
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    addCell();
                    invalidate();
                    if (listener != null) {
                        if (pattern.isEmpty()) listener.b();
                        else listener.a(getPattern());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                a();
                if (listener != null) listener.b();
                return true;
        }
        return false;
    }

    private void addCell() {
        Cell cell = cellAt(touchX, touchY);
        // Only the dot under the finger is added here. A drag from (0,0) straight to (0,2) gives
        // just those two cells, unlike the library's view, which also adds the skipped middle dot
        // (0,1) on the way.
        if (cell != null && !pattern.contains(cell)) {
            pattern.add(cell);
            if (tactileFeedback) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        boolean showTrack = !stealthMode && !a || displayMode == b_2.Wrong;
        int trackColor = displayMode == b_2.Wrong ? Color.RED : Color.WHITE;
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++) {
                boolean on = showTrack && pattern.contains(Cell.of(r, c));
                paint.setColor(on ? trackColor : Color.LTGRAY);
                canvas.drawCircle((c + 0.5f) * w, (r + 0.5f) * h, Math.min(w, h) * (on ? 0.15f : 0.08f), paint);
            }
        if (!showTrack) return;
        paint.setColor(trackColor);
        for (int i = 1; i < pattern.size(); i++) {
            Cell p = pattern.get(i - 1), q = pattern.get(i);
            canvas.drawLine((p.column + 0.5f) * w, (p.row + 0.5f) * h, (q.column + 0.5f) * w, (q.row + 0.5f) * h, paint);
        }
    }
}
