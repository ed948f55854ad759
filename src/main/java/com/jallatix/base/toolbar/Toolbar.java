/*
 * Builds a horizontal bar of image buttons whose set and order come from setButtons, led by a
 * toggle button that slides the other buttons out of view and back in. All buttons share one click
 * handler. It either animates the optional buttons and flips the expanded flag, or reports the
 * tapped button's name to the ToolbarListener. Icons are read from PNG files under the app's files
 * directory, each with a pressed and a normal image. Until setButtons is called the bar has no
 * children.
 */
package com.jallatix.base.toolbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class Toolbar extends LinearLayout {
    private ImageButton browserButton;
    private ImageButton closeButton;
    /**
     * Square size of each icon, centered in its cell.
     */
    private FrameLayout.LayoutParams buttonParams;
    /**
     * When true, the next toggle tap shows the optional buttons. setButtons resets it to false
     * while the buttons are visible, so the first tap hides them and the second brings them back.
     */
    private boolean expanded = false;
    /**
     * Each cell fills the row height and, through weight 1, takes an equal share of the width.
     */
    private LinearLayout.LayoutParams rowParams;
    private ImageButton refreshButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageButton shareButton;
    private ToolbarListener listener;
    private ImageButton toggleButton;

    /**
     * The clicked view is compared with the button fields by identity, so only the buttons
     * currently held in those fields respond.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == toggleButton) {
                // Show branch: each present button becomes visible and slides into place. Previous
                // and refresh come in from the left, next, browser and share from the right, and
                // close drops in from above.
                if (expanded) {
                    if (previousButton != null) {
                        previousButton.setVisibility(View.VISIBLE);
                        // The arguments run from-X, to-X, from-Y, to-Y, each as a fraction of the
                        // button's parent cell; -1.0 to 0.0 in X starts one cell width to the left
                        // and ends in place.
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                        // Every slide lasts 500 ms with an accelerating interpolator, so it starts
                        // slowly and ends fast.
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        previousButton.startAnimation(animation);
                    }
                    if (nextButton != null) {
                        nextButton.setVisibility(View.VISIBLE);
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        nextButton.startAnimation(animation);
                    }
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                        // Close moves on the Y axis instead, from one cell height above down to
                        // its resting place.
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        closeButton.startAnimation(animation);
                    }
                    if (refreshButton != null) {
                        refreshButton.setVisibility(View.VISIBLE);
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        refreshButton.startAnimation(animation);
                    }
                    if (browserButton != null) {
                        browserButton.setVisibility(View.VISIBLE);
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        browserButton.startAnimation(animation);
                    }
                    if (shareButton != null) {
                        shareButton.setVisibility(View.VISIBLE);
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        shareButton.startAnimation(animation);
                    }
                } else {
                    // Hide branch: each button is set to GONE and then slides toward the side it
                    // entered from. Only the button is hidden; its FrameLayout cell stays, so the
                    // cells keep their weighted widths.
                    if (previousButton != null) {
                        previousButton.setVisibility(View.GONE);
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        previousButton.startAnimation(animation);
                    }
                    if (nextButton != null) {
                        nextButton.setVisibility(View.GONE);
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        nextButton.startAnimation(animation);
                    }
                    if (closeButton != null) {
                        closeButton.setVisibility(View.GONE);
                        // Close leaves upward, ending one cell height above its place.
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        closeButton.startAnimation(animation);
                    }
                    if (refreshButton != null) {
                        refreshButton.setVisibility(View.GONE);
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        refreshButton.startAnimation(animation);
                    }
                    if (browserButton != null) {
                        browserButton.setVisibility(View.GONE);
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        browserButton.startAnimation(animation);
                    }
                    if (shareButton != null) {
                        shareButton.setVisibility(View.GONE);
                        TranslateAnimation animation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                        animation.setDuration(500);
                        animation.setInterpolator(new AccelerateInterpolator());
                        shareButton.startAnimation(animation);
                    }
                }
                // The flag flips after the animations have started, so it decides which branch the
                // next tap takes.
                expanded = !expanded;
                if (listener != null) {
                    // The toggle reports "switch" whether it showed or hid the buttons. Without a
                    // listener the animation still runs.
                    listener.onAction("switch");
                }
            } else if (v == previousButton) {
                if (listener != null) {
                    listener.onAction("previous");
                }
            } else if (v == nextButton) {
                if (listener != null) {
                    listener.onAction("next");
                }
            } else if (v == closeButton) {
                if (listener != null) {
                    listener.onAction("close");
                }
            } else if (v == refreshButton) {
                if (listener != null) {
                    listener.onAction("refresh");
                }
            } else if (v == browserButton) {
                if (listener != null) {
                    listener.onAction("browser");
                }
            } else if (v == shareButton) {
                if (listener != null) {
                    listener.onAction("share");
                }
            }
        }


    };

    public Toolbar(Context context) {
        super(context);
        // Converts 36 dp to pixels for the button size; a density of 2.0 gives 72 px, which the
        // cast truncates.
        int p = (int) (36.0f * getResources().getDisplayMetrics().density);
        buttonParams = new FrameLayout.LayoutParams(p, p);
        buttonParams.gravity = Gravity.CENTER;
        // Shared by every cell so each cell gets the same weight and therefore the same width.
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        rowParams.weight = 1.0f;
        rowParams.gravity = Gravity.CENTER;
    }

    public final void setButtons(String[] buttons) {

        // Rebuilds the bar from scratch: the children, all button fields and expanded are reset,
        // so nothing from an earlier call survives.
        removeAllViews();
        toggleButton = null;
        previousButton = null;
        nextButton = null;
        closeButton = null;
        refreshButton = null;
        shareButton = null;
        browserButton = null;
        expanded = false;
        // Each button sits in its own FrameLayout cell, so the button keeps its fixed size and
        // stays centered while the cell stretches.
        FrameLayout buttonLayout = new FrameLayout(getContext());
        toggleButton = new ImageButton(getContext());

        // Icons come from a toolbaricon folder under the app's files directory. A name ending in 1
        // is the pressed image and one ending in 2 the normal image, for the toggle and for every
        // other button.
        String hc = getContext().getFilesDir() + java.io.File.separator + "toolbaricon" + java.io.File.separator;
        StateListDrawable sld = new StateListDrawable();
        // The pressed state is added before the empty state set because StateListDrawable uses the
        // first matching entry, and an empty set matches every state.
        sld.addState(new int[]{
                android.R.attr.state_pressed
        }, BitmapDrawable.createFromPath(hc + "actionbtn1.png"));
        sld.addState(new int[]{}, BitmapDrawable.createFromPath(hc + "actionbtn2.png"));

        // The icon is set as the background, so it is stretched to fill the button's square.
        toggleButton.setBackgroundDrawable(sld);

        toggleButton.setOnClickListener(clickListener);
        buttonLayout.addView(toggleButton, buttonParams);
        // The toggle is always the first cell, even when buttons is null or empty.
        addView(buttonLayout, rowParams);
        if (buttons != null && buttons.length > 0) {
            // Cells follow the array order and unrecognized names are skipped. A repeated name
            // adds another cell, but the field then holds only the newest button, so the older one
            // is neither animated nor reported on click.
            for (String button : buttons) {
                if ("close".equals(button)) {
                    buttonLayout = new FrameLayout(getContext());
                    closeButton = new ImageButton(getContext());

                    String ch = getContext().getFilesDir() + java.io.File.separator + "toolbaricon" + java.io.File.separator;
                    StateListDrawable csld = new StateListDrawable();
                    csld.addState(new int[]{
                            android.R.attr.state_pressed
                    }, BitmapDrawable.createFromPath(ch + "close1.png"));
                    csld.addState(new int[]{}, BitmapDrawable.createFromPath(ch + "close2.png"));
                    closeButton.setBackgroundDrawable(csld);
                    
                    closeButton.setOnClickListener(clickListener);
                    buttonLayout.addView(closeButton, buttonParams);
                    addView(buttonLayout, rowParams);
                } else if ("previous".equals(button)) {
                    buttonLayout = new FrameLayout(getContext());
                    previousButton = new ImageButton(getContext());

                    String ch = getContext().getFilesDir() + java.io.File.separator + "toolbaricon" + java.io.File.separator;
                    StateListDrawable psld = new StateListDrawable();
                    psld.addState(new int[]{
                            android.R.attr.state_pressed
                    }, BitmapDrawable.createFromPath(ch + "back1.png"));
                    psld.addState(new int[]{}, BitmapDrawable.createFromPath(ch + "back2.png"));
                    previousButton.setBackgroundDrawable(psld);

                    previousButton.setOnClickListener(clickListener);
                    buttonLayout.addView(previousButton, buttonParams);
                    addView(buttonLayout, rowParams);
                } else if ("next".equals(button)) {
                    buttonLayout = new FrameLayout(getContext());
                    nextButton = new ImageButton(getContext());

                    String ch = getContext().getFilesDir() + java.io.File.separator + "toolbaricon" + java.io.File.separator;
                    StateListDrawable nsld = new StateListDrawable();
                    nsld.addState(new int[]{
                            android.R.attr.state_pressed
                    }, BitmapDrawable.createFromPath(ch + "forward1.png"));
                    nsld.addState(new int[]{}, BitmapDrawable.createFromPath(ch + "forward2.png"));
                    nextButton.setBackgroundDrawable(nsld);

                    nextButton.setOnClickListener(clickListener);
                    buttonLayout.addView(nextButton, buttonParams);
                    addView(buttonLayout, rowParams);
                } else if ("refresh".equals(button)) {
                    buttonLayout = new FrameLayout(getContext());
                    refreshButton = new ImageButton(getContext());

                    String ch = getContext().getFilesDir() + java.io.File.separator + "toolbaricon" + java.io.File.separator;
                    StateListDrawable rsld = new StateListDrawable();
                    rsld.addState(new int[]{
                            android.R.attr.state_pressed
                    }, BitmapDrawable.createFromPath(ch + "refresh1.png"));
                    rsld.addState(new int[]{}, BitmapDrawable.createFromPath(ch + "refresh2.png"));
                    refreshButton.setBackgroundDrawable(rsld);

                    refreshButton.setOnClickListener(clickListener);
                    buttonLayout.addView(refreshButton, buttonParams);
                    addView(buttonLayout, rowParams);
                } else if ("share".equals(button)) {
                    buttonLayout = new FrameLayout(getContext());
                    shareButton = new ImageButton(getContext());

                    String ch = getContext().getFilesDir() + java.io.File.separator + "toolbaricon" + java.io.File.separator;
                    StateListDrawable ssld = new StateListDrawable();
                    ssld.addState(new int[]{
                            android.R.attr.state_pressed
                    }, BitmapDrawable.createFromPath(ch + "share1.png"));
                    ssld.addState(new int[]{}, BitmapDrawable.createFromPath(ch + "share2.png"));
                    shareButton.setBackgroundDrawable(ssld);

                    shareButton.setOnClickListener(clickListener);
                    buttonLayout.addView(shareButton, buttonParams);
                    addView(buttonLayout, rowParams);
                } else if ("browser".equals(button)) {
                    buttonLayout = new FrameLayout(getContext());
                    browserButton = new ImageButton(getContext());

                    String ch = getContext().getFilesDir() + java.io.File.separator + "toolbaricon" + java.io.File.separator;
                    StateListDrawable bsld = new StateListDrawable();
                    bsld.addState(new int[]{
                            android.R.attr.state_pressed
                    }, BitmapDrawable.createFromPath(ch + "safari1.png"));
                    bsld.addState(new int[]{}, BitmapDrawable.createFromPath(ch + "safari2.png"));
                    browserButton.setBackgroundDrawable(bsld);

                    browserButton.setOnClickListener(clickListener);
                    buttonLayout.addView(browserButton, buttonParams);
                    addView(buttonLayout, rowParams);
                }
            }
        }
    }

    /**
     * Replaces any earlier listener. With null, every action is dropped, though the toggle still
     * animates.
     */
    public final void setListener(ToolbarListener l) {
        listener = l;
    }

    /**
     * onAction receives one of "switch", "previous", "next", "close", "refresh", "browser" or
     * "share".
     */
    public static interface ToolbarListener {

        void onAction(String event);
    }
}
