/*
 * Fragment for picking one of five themes. onCreateView wires the Apply button, the Cancel button
 * and the five tile views to onClick, then reads the starting theme index from the arguments.
 * themeId is the state shared by the tile taps, the Apply button and the public applyTheme(),
 * which a host can call to apply the current choice without the button.
 */
package com.fw.ls.timely.theme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.fw.basemodules.utils.DeviceUtils;
import com.fw.ls.timely.R2;
import com.fw.ls.timely.animal.Dolphin;

/**
 * Theme picker. Tapping a tile passes its index to the host activity right away, and Apply and
 * Cancel call the host's own methods. A host other than Dolphin gets none.
 */
public final class ThemeSelectFragment extends Fragment implements View.OnClickListener {
    /**
     * Index from 0 to 4, replaced by the argument in onCreateView and again by each tile tap.
     */
    private int themeId = 0;

    private HorizontalScrollView themeScrollView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R2.layout.fragment_theme_select, container, false);
        themeScrollView = (HorizontalScrollView) root.findViewById(R2.id.themes_horizontal_scrollview);

        root.findViewById(R2.id.btn_apply).setOnClickListener(this);
        root.findViewById(R2.id.btn_cancel).setOnClickListener(this);
        root.findViewById(R2.id.theme1).setOnClickListener(this);
        root.findViewById(R2.id.theme2).setOnClickListener(this);
        root.findViewById(R2.id.theme3).setOnClickListener(this);
        root.findViewById(R2.id.theme4).setOnClickListener(this);
        root.findViewById(R2.id.theme5).setOnClickListener(this);


        // With an on-screen navigation bar, the scroll view's bottom margin is set to the bar
        // height in its existing layout params, so the tiles sit above the bar. The cast requires
        // the scroll view's parent to be a RelativeLayout.
        boolean hasBottomNavigationBar = DeviceUtils.hasOnScreenNavigation();
        if (hasBottomNavigationBar) {
            int height = DeviceUtils.getNavigationBarHeight(getActivity());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) themeScrollView.getLayoutParams();
            params.bottomMargin = height;
        }


        // getArguments() must be non-null here, and a missing theme_id key yields 0.
        themeId = getArguments().getInt("theme_id");
        return root;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R2.id.btn_apply) {
            if (getActivity() instanceof Dolphin) {
                ((Dolphin) getActivity()).applyTheme(themeId);
            }
        } else if (id == R2.id.btn_cancel) {
            if (getActivity() instanceof Dolphin) {
                ((Dolphin) getActivity()).resetTheme();
            }
        } else {
            // Tiles theme1 to theme5 map to indices 0 to 4; any other id leaves themeId unchanged
            // but still passes it to setBackgroundTheme.
            if (view.getId() == R2.id.theme1) {
                themeId = 0;
            } else if (view.getId() == R2.id.theme2) {
                themeId = 1;
            } else if (view.getId() == R2.id.theme3) {
                themeId = 2;
            } else if (view.getId() == R2.id.theme4) {
                themeId = 3;
            } else if (view.getId() == R2.id.theme5) {
                themeId = 4;
            }
            int i = themeId;
            if (getActivity() instanceof Dolphin) {
                ((Dolphin) getActivity()).setBackgroundTheme(i);
            }
        }
    }

    /**
     * Always returns true, whether or not the host could apply the theme.
     */
    public final boolean applyTheme() {
        if (getActivity() instanceof Dolphin) {
            ((Dolphin) getActivity()).applyTheme(themeId);
        }
        return true;
    }
}
