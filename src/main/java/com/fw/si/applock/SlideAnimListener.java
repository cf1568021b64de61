/*
 * Brackets a page-rotation animation of the Swmnv. On start it locks touch and works out the
 * target page from the current page and rotationMode, wrapping around gridViews. On end it unlocks
 * touch and makes the target the current view. Unless long-press mode is on, it also resets the
 * Sindv icons and stops dragging in every grid.
 */
package com.fw.si.applock;

import android.animation.Animator;

import com.fw.si.ui.Sindv;
import com.fw.si.ju.Swmnv;

public final class SlideAnimListener implements Animator.AnimatorListener {
    final Swmnv menuView;

    public SlideAnimListener(Swmnv slideMenuView) {
        this.menuView = slideMenuView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Releases the touch lock taken in onAnimationStart.
        this.menuView.touchLocked = false;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // While touchLocked is set, SlideChangeListener ignores new positions.
        this.menuView.touchLocked = true;
        this.menuView.currentDragViewIndex = this.menuView.indexOfGridView(this.menuView.currentCurveView);
        Swmnv slideMenuView = this.menuView;
        int i = this.menuView.currentDragViewIndex;
        // Mode 10 steps back and mode 11 steps forward, with wrapping: with 3 pages, back from 0
        // gives 2 and forward from 2 gives 0. Any other mode, such as 12, keeps the current page.
        switch (this.menuView.rotationMode) {
            case 10:
                if (i - 1 < 0) {
                    i = this.menuView.gridViews.length - 1;
                } else {
                    i--;
                }
                break;
            case 11:
                if (i + 1 > this.menuView.gridViews.length - 1) {
                    i = 0;
                } else {
                    i++;
                }
                break;
            default:
                break;
        }
        slideMenuView.selectedIndex = i;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.menuView.touchLocked = false;
        // selectedIndex must already be set by onAnimationStart, because it indexes gridViews
        // here.
        this.menuView.setCurrentDragView(this.menuView.gridViews[this.menuView.selectedIndex]);
        this.menuView.currentDragViewIndex = this.menuView.selectedIndex;
        this.menuView.selectedIndex = this.menuView.currentDragViewIndex;
        this.menuView.selectCurveView(this.menuView.currentCurveView);
        // Outside long-press mode the Sindv icons are reset and all grids stop dragging. While
        // long-pressed, both are left as they are.
        if (!this.menuView.currentCurveView.longPressed) {
            Sindv slideInstructView = this.menuView.slideInstructView;
            slideInstructView.removeIcon.setVisibility(4);
            slideInstructView.recentImage.setVisibility(0);
            slideInstructView.favoriteImage.setVisibility(0);
            slideInstructView.toolsImage.setVisibility(0);
            slideInstructView.closeLayout.setVisibility(0);
            slideInstructView.setRippleEnable(false);
            for (int i = 0; i < this.menuView.gridViews.length; i++) {
                this.menuView.gridViews[i].stopDrag();
            }
        }
    }
}
