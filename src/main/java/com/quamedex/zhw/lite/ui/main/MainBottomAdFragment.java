/*
 * Shows a dismissible bottom advertisement whose visibility and image come from LiveEventBus
 * events. observeData must run once the fragment's view exists. It looks up the root layout, hides
 * it on any login-state event, and for each bottom-ad event applies the ad's show rule, loads its
 * image with Glide and sets a tap handler that depends on whether the image loaded. Both tap
 * handlers store the changed ad under app_ad_index_bottom through getAppCache. Views are found
 * once and kept in adViewCache until onDestroyView empties it.
 */
package com.quamedex.zhw.lite.ui.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quamedex.zhw.lite.R;
import com.quamedex.zhw.lite.base.BaseFragment;
import com.quamedex.zhw.lite.util.TimeUtil;
import com.quamedex.zhw.lite.util.UrlRouter;
import com.quamedex.zhw.lite.vo.AdsDataVO;
import com.jeremyliao.liveeventbus.LiveEventBus;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class MainBottomAdFragment extends BaseFragment {
    /**
     * Maps a view id to the View found for it; getCachedView creates the map on first use.
     */
    private HashMap adViewCache;
    
    @Override
    public void observeData() {
        // Looked up once here and captured by both observers; if the view does not exist yet, this
        // is null and every later event throws at the null check.
        final LinearLayout rootView = (LinearLayout) this.getCachedView(R.id.ll_root_view);
        LiveEventBus.get("login_state", boolean.class)
                .observe(this, new LoginStateObserver(rootView));
        LiveEventBus.get("index_bottom_ad", AdsDataVO.class)
                .observe(this, new Observer<AdsDataVO>() {
                    
                    @Override
                    public final void onChanged(final AdsDataVO bottomAd) {
                    // A null event leaves both the visibility and the image as they were.
                    if (bottomAd != null) {
                        // show_rule 0: hidden once closed, 1: hidden again on the same day, 2: always shown, other: hidden
                        switch (bottomAd.getShow_rule()) {
                            case 0:
                                // Rule 0 hides the ad once localShow is true, which the success
                                // tap handler sets after the ad has been opened.
                                if (bottomAd.isLocalShow()) {
                                    Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                                    rootView.setVisibility(View.GONE);
                                } else {
                                    Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                                    rootView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 1:
                                // A local time of 0 means no successful load has been stamped, so
                                // the ad shows; otherwise TimeUtil.isSameDay hides it while the
                                // stamp falls on the current day.
                                if (bottomAd.getLocalTime() == 0L) {
                                    Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                                    rootView.setVisibility(View.VISIBLE);
                                } else if (TimeUtil.isSameDay(bottomAd.getLocalTime(), System.currentTimeMillis())) {
                                    Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                                    rootView.setVisibility(View.GONE);
                                } else {
                                    Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                                    rootView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                                Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                                rootView.setVisibility(View.VISIBLE);
                                break;
                            default:
                                Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
                                rootView.setVisibility(View.GONE);

                        }
                        // The image is loaded even when the rules above have hidden the view; the
                        // bundled img_bottom_ad drawable serves both as the placeholder and as the
                        // error image.
                        Glide.with(MainBottomAdFragment.this).load(bottomAd.getImg_path())
                                .transition(DrawableTransitionOptions.withCrossFade()).placeholder(R.drawable.img_bottom_ad)
                                .error(R.drawable.img_bottom_ad).listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // On failure a tap only closes the ad: show_rule -1 lands
                                        // in the default branch above, so this object hides the ad
                                        // if it comes through the event again, and closeSelf is
                                        // then called.
                                        MainBottomAdFragment.this.getCachedView(R.id.iv_bottom_ad).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public final void onClick(View it) {
                                                LinearLayout rootView = (LinearLayout) MainBottomAdFragment.this.getCachedView(R.id.ll_root_view);
                                                Intrinsics.checkNotNullExpressionValue(rootView, "ll_root_view");
                                                rootView.setVisibility(View.GONE);
                                                bottomAd.setShow_rule(-1);
                                                MainBottomAdFragment.this.getAppCache().put("app_ad_index_bottom", bottomAd);
                                                MainBottomAdFragment.this.closeSelf();
                                            }
                                        });
                                        // Returning false lets Glide still place the error
                                        // drawable into the image view.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // This stamp is what rule 1 compares against: an ad
                                        // carrying it stays hidden for the rest of that same day.
                                        bottomAd.setLocalTime(System.currentTimeMillis());

                                        MainBottomAdFragment.this.getCachedView(R.id.iv_bottom_ad).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public final void onClick(View it) {
                                                // Logs the tap as a statistics event, then hides the
                                                // ad, marks it as shown and opens its url.
                                                StatService.onEvent(MainBottomAdFragment.this.getHostContext(), "zhwadindexbottom", "success");
                                                LinearLayout rootView = (LinearLayout) MainBottomAdFragment.this.getCachedView(R.id.ll_root_view);
                                                Intrinsics.checkNotNullExpressionValue(rootView, "ll_root_view");
                                                rootView.setVisibility(View.GONE);
                                                bottomAd.setLocalShow(true);
                                                MainBottomAdFragment.this.getAppCache().put("app_ad_index_bottom", bottomAd);
                                                Context context = MainBottomAdFragment.this.getHostContext();
                                                Uri uri = Uri.parse(bottomAd.getUrl());
                                                Intrinsics.checkNotNullExpressionValue(uri, "Uri.parse(bottomAd.url)");
                                                // Opens the ad's url through the app's router,
                                                // passing null as the third argument.
                                                UrlRouter.route(context, uri, null);
                                            }
                                        });
                                        // Stores the ad with its new load time even if the ad is
                                        // never tapped.
                                        MainBottomAdFragment.this.getAppCache().put("app_ad_index_bottom", bottomAd);
                                        // Returning false lets Glide set the loaded drawable into
                                        // the view itself.
                                        return false;
                                    }
                                }).into((ImageView) MainBottomAdFragment.this.getCachedView(R.id.iv_bottom_ad));
                    }
                        }
                });
    }

    @Override
    public void clearViewCache() {
        // Empties the map rather than dropping it, so later lookups refill it once the view is
        // recreated.
        HashMap cache = this.adViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_bottom_ad;
    }

    /**
     * Returns the view with this id from the fragment's current view, finding it once and reusing
     * the result. It returns null without caching while getView() is null. A lookup that found
     * nothing is stored as null, so it is retried on the next call.
     */
    public View getCachedView(int viewId) {
        if (this.adViewCache == null) {
            this.adViewCache = new HashMap();
        }
        View view = (View) this.adViewCache.get(viewId);
        if (view == null) {
            View fragmentView = this.getView();
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(viewId);
            this.adViewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the views are destroyed, so getCachedView never returns a view from the
        // old hierarchy.
        this.clearViewCache();
    }
}
