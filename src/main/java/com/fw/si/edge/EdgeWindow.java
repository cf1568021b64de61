/*
 * Owns the overlay's view tree and adds it to or removes it from the WindowManager. The
 * constructor inflates the full-screen layout, finds the main view and background, routes the main
 * view's click to EdgeManager.dismiss, and wires the ViewPager. show detaches any stale copy and
 * then adds the root view, while hide removes it. The private attached flag records whether this
 * object's last add succeeded. Both show and hide pass through scheduleHide, which pauses the
 * tabs, the ad panel and the background helper.
 */
package com.fw.si.edge;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fw.si.edge.item.SlideTab;
import com.fw.swipy.R;

public final class EdgeWindow {
    Context context;
    EdgeMainView mainView;
    ViewGroup rootView;
    EdgBg background;
    private boolean attached;
    private LayoutInflater inflater;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;


    public EdgeWindow(Context context, WindowManager windowManager) {
        this.context = context;
        this.windowManager = windowManager;
        inflater = LayoutInflater.from(context);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // The window type depends on the API level: TYPE_PRIORITY_PHONE on N and above, TYPE_TOAST
        // on M, and TYPE_SYSTEM_ALERT below M. API 23, for example, gets TYPE_TOAST.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? WindowManager.LayoutParams.TYPE_PRIORITY_PHONE : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Inflated with no parent, because the root is handed straight to WindowManager.addView
        // rather than to a view hierarchy.
        rootView = (ViewGroup) inflater.inflate(R.layout.swipy_edge_full_screen, null, false);
        mainView = (EdgeMainView) rootView.findViewById(R.id.mainview);
        background = (EdgBg) rootView.findViewById(R.id.bg);
        background.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        background.setFocusableInTouchMode(true);
        mainView.setOnEgClickListener(new EdgeMainView.OnEgClickListener() {
            @Override
            public void onEgClick() {
                // Goes through the singleton, so this works only on the EdgeManager instance that
                // already exists or is created here.
                EdgeManager.getInstance(EdgeWindow.this.context).dismiss();
            }
        });
        EdgeMainView main = mainView;
        main.pageAdapter = main.new PageAdapter();
        main.viewPager.setPageTransformer(true, new FadeSlidePageTransformer());
        main.viewPager.setAdapter(main.pageAdapter);
        main.viewPager.addOnPageChangeListener(main.pageChangeListener);
        // Opens on page 1 when there are at least two tabs, otherwise on page 0, and records that
        // tab's type as currentType. With a null or empty tab list, nothing is selected.
        if (main.tabs != null && main.tabs.size() > 1) {
            main.viewPager.setCurrentItem(1);
            main.currentType = main.tabs.get(1).getType();
        } else if (main.tabs != null && main.tabs.size() > 0) {
            main.viewPager.setCurrentItem(0);
            main.currentType = main.tabs.get(0).getType();
        }


    }

    /**
     * Removes the view only when it has a parent and attached is true, and then schedules the
     * next-show runnable. An exception from removeView is dropped and leaves attached unchanged.
     * When the view has no parent, attached is simply reset.
     */
    public final void hide() {
        if (rootView != null && rootView.getParent() != null) {
            try {
                if (attached) {
                    windowManager.removeView(rootView);
                    attached = false;
                    scheduleHide(true);
                }
            } catch (Exception ignored) {
            }
        } else {
            attached = false;
        }
    }

    /**
     * Pauses every tab and the ad panel, then cancels any pending showNextRunnable. When hideDelay
     * is true, the runnable is posted again to run 2000 ms later. show passes false, so opening
     * the overlay cancels a pending run without reposting it.
     */
    private void scheduleHide(boolean hideDelay) {
        EdgeMainView main = mainView;
        for (SlideTab tab : main.tabs) {
            tab.onPause();
        }
        if (main.adPanel != null) {
            main.adPanel.pause();
        }
        main.handler.removeCallbacks(main.showNextRunnable);
        if (hideDelay) {
            main.handler.postDelayed(main.showNextRunnable, 2000);
        }
        final EdgBg bg = background;
        if (bg != null) {
            if (bg.backHelper != null && bg.backHelper.running) {
                bg.backHelper.stop();
            }
        }
    }

    /**
     * Returns true only when addView succeeds. The root view is removed first if it still has a
     * parent, because WindowManager rejects adding a view that is already added. If that removal
     * throws while attached is true, nothing is added and false is returned.
     */
    public final boolean show() {
        boolean succeed = false;
        try {
            if (rootView != null && rootView.getParent() != null) {
                try {
                    windowManager.removeView(rootView);
                    attached = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!attached) {
                scheduleHide(false);
                rootView.setVisibility(View.VISIBLE);
                mainView.loadAd();
                mainView.animateIn();
                mainView.notifyPageSelected();
                if (background != null) {
                    background.closeAd();
                }

                windowManager.addView(rootView, layoutParams);
                attached = true;
                succeed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return succeed;
    }


}
