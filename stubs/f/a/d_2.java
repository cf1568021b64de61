// Stand-in for the sticky-header list helper (obfuscated f.a.d_2, not served): stickTo(list).header(view).build().start().
package f.a;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Keeps a header view, laid over the top of a list, moving with the list: the list gets an empty
 * first row as tall as the header, and the header follows that row as the list scrolls.
 */
public final class d_2 {
    private final ListView list;
    private View header;

    private d_2(ListView list) {
        this.list = list;
    }

    public static d_2 a(ListView list) {
        return new d_2(list);
    }

    public d_2 a(View header) {
        this.header = header;
        return this;
    }

    public d_2 b() {
        return this;
    }

    public void a() {
        final View spacer = new View(list.getContext());
        header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, header.getMeasuredHeight()));
        header.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (spacer.getLayoutParams().height != b - t) {
                    spacer.getLayoutParams().height = b - t;
                    spacer.requestLayout();
                }
            }
        });
        list.addHeaderView(spacer, null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                header.setTranslationY(first == 0 ? spacer.getTop() : -header.getHeight());
            }
        });
    }
}
