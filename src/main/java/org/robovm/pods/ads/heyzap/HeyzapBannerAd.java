/*
 * Places a Heyzap banner view in a container pinned to the top or bottom of the activity's content
 * view, and forwards its events to the listener. setActivity builds the views on the UI thread and
 * starts loading, while show and hide toggle the container's visibility. Two flags track
 * visibility: shouldShow keeps the last request until the banner exists or finishes loading, and
 * shown holds what is actually applied. Listener show and hide events therefore fire only on a
 * real change.
 */
package org.robovm.pods.ads.heyzap;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds.BannerError;
import com.heyzap.sdk.ads.HeyzapAds.BannerListener;

import org.robovm.pods.Platform;
import org.robovm.pods.ads.BannerAd;
import org.robovm.pods.ads.BannerPosition;
import org.robovm.pods.ads.BannerTransitionType;

public class HeyzapBannerAd extends HeyzapAd implements BannerAd {
    private BannerPosition position;
    /**
     * Becomes true only once setActivity has built the banner; loadAd and isReady both depend on
     * it.
     */
    private boolean available;
    boolean shouldShow = true;
    private BannerAdView banner;
    /**
     * Full-width container holding the banner; this is what gets attached to the root view and
     * shown or hidden.
     */
    RelativeLayout layout;
    private boolean shown;

    public HeyzapBannerAd(String tag, BannerPosition position) {
        super(tag);
        this.position = position;
    }

    /**
     * Converts density-independent units to pixels, rounding to the nearest pixel; at density 2.0,
     * 50 dp becomes 100 px, and at 1.5 it becomes 75.
     */
    private int DIPtoPX(float dp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Math.round(metrics.density * dp);
    }
    
    private float PXtoDIP(int px) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return px / metrics.density;
    }
    
    /**
     * Reports the banner view's current pixel height, or 0 before setActivity has created the
     * view.
     */
    @Override
    public double getHeight() {
        return banner != null ? banner.getHeight() : 0;
    }
    
    @Override
    public double getWidth() {
        return banner != null ? banner.getWidth() : 0;
    }
    
    @Override
    public void hide() {
        hide(BannerTransitionType.NONE);
    }
    
    /**
     * Always records the request in shouldShow, even before the banner exists, so a later build or
     * load keeps the banner hidden. The view is hidden and onHide fires only when the banner was
     * shown; each transition type takes the same immediate path.
     */
    @Override
    public void hide(BannerTransitionType transition) {
        shouldShow = false;
        if (banner != null && shown) {
            shown = false;
            layout.setVisibility(View.GONE);
            switch (transition) {
            case NONE:
                if (listener != null) {
                    listener.onHide();
                }
                break;
            case FADE:
                if (listener != null) {
                    listener.onHide();
                }
                break;
            case SLIDE:
                if (listener != null) {
                    listener.onHide();
                }
                break;
            }
        }
    }
    
    @Override
    public boolean isReady() {
        return available;
    }
    
    /**
     * Does nothing until setActivity has built the banner; a null tag loads without a placement
     * tag.
     */
    @Override
    public void loadAd() {
        if (banner != null && available) {
            if (tag != null) {
                banner.load(tag);
            } else {
                banner.load();
            }
        }
    }
    
    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        Platform.getPlatform().runOnUIThread(() -> {
            // Detach the previous container first so that repeated setActivity calls do not stack
            // banners in the old root.
            if (layout != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            layout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams layoutParams = null;
            View view = activity.findViewById(android.R.id.content);
            ViewGroup rootView;
            // Wrap the content view when it can't hold the banner container
            if (view instanceof ViewGroup) {
                rootView = (ViewGroup) view;
            } else {
                rootView = new RelativeLayout(activity);
                rootView.addView(view);
                activity.setContentView(rootView);
            }
            
            // The container is 50 dp tall and full width. It is pinned top or bottom by gravity in
            // a FrameLayout, or by a parent-alignment rule in a RelativeLayout; other root types
            // keep the container's default parameters.
            if (rootView instanceof FrameLayout) {
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DIPtoPX(50));
                if (position == BannerPosition.Top) {
                    frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                } else {
                    frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                }
                layout.setLayoutParams(frameParams);
            } else if (rootView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DIPtoPX(50));
                relLayoutParams.addRule(position == BannerPosition.Top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                layout.setLayoutParams(relLayoutParams);
            }
            
            // Inside the container the banner wraps its content and aligns to the same edge.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(position == BannerPosition.Top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
    
            banner = new BannerAdView(activity);
            banner.setLayoutParams(layoutParams);
            layout.addView(banner);
            rootView.addView(layout);
            banner.setBannerListener(new BannerListener() {
    
                @Override
                public void onAdClicked(BannerAdView ad) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
    
                @Override
                public void onAdError(BannerAdView ad, BannerError error) {
                    if (listener != null) {
                        listener.onLoadError();
                    }
                }
    
                @Override
                public void onAdLoaded(BannerAdView ad) {
                    // Reapplies the latest shouldShow on the UI thread, so a hide() made while the
                    // ad was loading still holds.
                    Platform.getPlatform().runOnUIThread(() -> {
                        layout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                        shown = shouldShow;
                    });
                    if (listener != null) {
                        listener.onLoad();
                    }
                }
            });
            // Must be set before loadAd below, which returns early while available is false.
            available = true;
            layout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            shown = shouldShow;
            loadAd();
        });
    }
    
    @Override
    public void show() {
        show(BannerTransitionType.NONE);
    }

    /**
     * Mirror of hide: records the request, and only a change from hidden to visible shows the
     * container and fires onShow.
     */
    @Override
    public void show(BannerTransitionType transition) {
        shouldShow = true;
        if (banner != null && !shown) {
            shown = true;
            layout.setVisibility(View.VISIBLE);
            switch (transition) {
            case NONE:
                if (listener != null) {
                    listener.onShow();
                }
                break;
            case FADE:
                if (listener != null) {
                    listener.onShow();
                }
                break;
            case SLIDE:
                if (listener != null) {
                    listener.onShow();
                }
                break;
            }
        }
    }
}
