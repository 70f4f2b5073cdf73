/*
 * Requests one Baidu feed ad through BaiduNativeManager and keeps the first response. show then
 * binds that response into whichever views the host layout provides. load creates the manager that
 * loadAd uses, and show draws nothing until a response has arrived. Video responses get a player
 * with a sound toggle, while other responses fill one or three image slots. The SDK's interaction
 * listener turns clicks and exposures into reports. Finally this ad's container is made visible
 * and the containers of other layouts are hidden.
 */
package com.oz.adwrapper.wrapper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.lib.AdLoadListener;
import com.ad.lib.R;
import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.component.XNativeView;
import com.oz.adwrapper.AdConfig;
import com.oz.sdk.DeviceUtil;
import com.oz.sdk.image.ImageLoaderUtil;

import java.util.List;

public class BaiduNativeAdWrapper extends BaseAdWrapper {
    protected String logTag = "BaiduNativeAdWrapper";
    /**
     * Null until onNativeLoad delivers a non-empty list; show returns early while it is null.
     */
    private NativeResponse nativeResponse;
    private BaiduNativeManager nativeManager;
    /**
     * Starts false, so the first player built by show is muted.
     */
    private boolean soundOn = false;

    public BaiduNativeAdWrapper(Context context, AdConfig adBuilder) {
        super(context, adBuilder);
    }

    @Override
    public void load(AdLoadListener adLoadListener) {
        // The listener is handed over before the request starts, because results arrive later
        // through SDK callbacks.
        setAdLoadListener(adLoadListener);

        // A new manager is made on each load for the listener's position id; loadAd relies on this
        // field, so it must run after this line.
        nativeManager = new BaiduNativeManager(mContext, adLoadListener.getPositionId());
        loadAd();

        // Logs the request event with the position id right after the request is sent, before any
        // result.
        postLog("p_ad_b_n_r", adLoadListener.getPositionId());
    }

    @Override
    public void show() {
        // findNativeAdContainer falls back to the whole builder container when the dedicated
        // native container id is absent.
        ViewGroup adViewGroup = findNativeAdContainer();

        if (adViewGroup != null) {
            if (nativeResponse == null)
                return;

            // Layouts differ in which of these ids they contain, so each view may be null and
            // every later use checks first.
            TextView title = adViewGroup.findViewById(R.id.ad_title);
            TextView subtitle = adViewGroup.findViewById(R.id.ad_subtitle);
            ImageView icon = adViewGroup.findViewById(R.id.ad_icon);
            ImageView iconAnni = adViewGroup.findViewById(R.id.ad_icon_anni);
            ImageView adImage = adViewGroup.findViewById(R.id.ad_image);
            ImageView adImage1 = adViewGroup.findViewById(R.id.ad_image1);
            ImageView adImage2 = adViewGroup.findViewById(R.id.ad_image2);
            ImageView adImage3 = adViewGroup.findViewById(R.id.ad_image3);
            ImageView fromLogo = adViewGroup.findViewById(R.id.ad_from_logo_beauty);
            ViewGroup container = adViewGroup.findViewById(R.id.ad_video_wrapper);

            final Button button = adViewGroup.findViewById(R.id.ad_button);
            View soundView = adViewGroup.findViewById(R.id.sound_view);
            View soundImage = adViewGroup.findViewById(R.id.sound_image);
            ImageView adBg = adViewGroup.findViewById(R.id.ad_button_bg);

            // Only an INVISIBLE button is shown again; a button set to GONE stays hidden.
            if (button != null && button.getVisibility() == View.INVISIBLE) button.setVisibility(View.VISIBLE);
            if (fromLogo != null) fromLogo.setVisibility(View.GONE);

            if (title != null) {
                title.setText(nativeResponse.getTitle());
            }

            if (subtitle != null) {
                subtitle.setText(nativeResponse.getDesc());
            }

            if (icon != null) ImageLoaderUtil.loadImage(mContext, icon, nativeResponse.getIconUrl());

            // Video material goes down the player path; every other material type uses static
            // images.
            if (nativeResponse.getAdMaterialType().equals(NativeResponse.MaterialType.VIDEO)) {
                if (iconAnni != null) {
                    ImageLoaderUtil.loadImage(mContext, iconAnni, nativeResponse.getIconUrl());
                    // One full turn every 2000 ms, repeating forever; this constructor rotates
                    // about the view's top-left corner.
                    RotateAnimation rotate = new RotateAnimation(0, 360);
                    rotate.setDuration(2000);
                    rotate.setRepeatCount(Animation.INFINITE);//设置动画循环次数，-1为无限循环
                    iconAnni.startAnimation(rotate);
                }

                if (adBg != null) {
                    // Pulses the button background from scale 1.0 down to 0.9 and back. The repeat
                    // count is set on each child animator, since the set's duration of 2000 ms
                    // applies to both.
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(adBg, "scaleX", 1.0f, 0.9f, 1.f);
                    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(adBg, "scaleY", 1.0f, 0.9f, 1.f);
                    scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
                    scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
                    animatorSet.setDuration(2000);
                    animatorSet.play(scaleXAnim).with(scaleYAnim);
                    animatorSet.start();
                }

                // With a video wrapper present, a player is added; without one, the code falls
                // back to the single image at the else branch.
                if (container != null) {
                    if (soundView != null) {
                        // soundOn is a field, so the icon and the player's sound keep the last
                        // toggle across show calls on this wrapper.
                        if (soundImage != null && soundOn) {
                            soundImage.setBackgroundResource(R.drawable.ksad_video_sound_open);
                        } else if (soundImage != null) {
                            soundImage.setBackgroundResource(R.drawable.ksad_video_sound_close);
                        }
                        // The sound toggle appears only for video shown in a wrapper; its icon
                        // starts from the current soundOn value.
                        soundView.setVisibility(View.VISIBLE);
                        soundView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each toggle rebuilds the player: the container is cleared and a
                                // new XNativeView is added, muted unless sound is on. Any exception
                                // is swallowed and leaves the container empty.
                                soundOn = !soundOn;
                                if (soundImage != null && soundOn) {
                                    soundImage.setBackgroundResource(R.drawable.ksad_video_sound_open);
                                } else if (soundImage != null) {
                                    soundImage.setBackgroundResource(R.drawable.ksad_video_sound_close);
                                }

                                // Clearing first keeps just one player in the container after each
                                // toggle.
                                container.removeAllViews();
                                try {
                                    XNativeView xNativeView = new XNativeView(mContext);
                                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                            dpToPx(mContext, 240));
                                    rp.setMargins(10, 10, 10, 10);
                                    xNativeView.setLayoutParams(rp);
                                    xNativeView.setShowProgress(true);//设置展示progress
                                    xNativeView.setProgressBarColor(Color.GRAY);//设置底部进度条的颜色（默认为黄色）
                                    xNativeView.setProgressBackgroundColor(Color.BLACK);//设置底部进度背景条的颜色（默认为灰色）
                                    xNativeView.setProgressHeightInDp(1);//设置底部进度条的高度，单位为dp（默认为1dp）
                                    xNativeView.setNativeItem(nativeResponse);//设置广告数据
                                    xNativeView.setVideoMute(!soundOn);
                                    container.addView(xNativeView);

                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }

                    // First player, configured the same way as the one the toggle rebuilds; the
                    // wrapper still holds any views the layout put there.
                    XNativeView xNativeView = new XNativeView(mContext);
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            dpToPx(mContext, 240));
                    rp.setMargins(10, 10, 10, 10);
                    xNativeView.setLayoutParams(rp);
                    xNativeView.setShowProgress(true);//设置展示progress
                    xNativeView.setProgressBarColor(Color.GRAY);//设置底部进度条的颜色（默认为黄色）
                    xNativeView.setProgressBackgroundColor(Color.BLACK);//设置底部进度背景条的颜色（默认为灰色）
                    xNativeView.setProgressHeightInDp(1);//设置底部进度条的高度，单位为dp（默认为1dp）
                    xNativeView.setNativeItem(nativeResponse);//设置广告数据
                    xNativeView.setVideoMute(!soundOn);

                    container.addView(xNativeView);

                    // Taps on the video container pass the container itself to handleClick, while
                    // the button and root pass the root view.
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            nativeResponse.handleClick(view);
                        }
                    });
                } else if (adImage != null && !TextUtils.isEmpty(nativeResponse.getImageUrl())) {
                    ImageLoaderUtil.loadImage(mContext, adImage, nativeResponse.getImageUrl());
                }
            } else {
                if (iconAnni != null) {
                    ImageLoaderUtil.loadImage(mContext, iconAnni, nativeResponse.getIconUrl());
                    RotateAnimation rotate = new RotateAnimation(0, 360);
                    rotate.setDuration(2000);
                    rotate.setRepeatCount(Animation.INFINITE);//设置动画循环次数，-1为无限循环
                    iconAnni.startAnimation(rotate);
                }

                if (adBg != null) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(adBg, "scaleX", 1.0f, 0.9f, 1.f);
                    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(adBg, "scaleY", 1.0f, 0.9f, 1.f);
                    scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
                    scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
                    animatorSet.setDuration(2000);
                    animatorSet.play(scaleXAnim).with(scaleYAnim);
                    animatorSet.start();
                }

                // Non-video ads hide the video wrapper so it takes no space.
                if (container != null) container.setVisibility(View.GONE);

                // A single-image layout prefers the main image URL and otherwise uses the first
                // multi-picture URL; with neither, the image view is left unchanged.
                if (adImage != null) {
                    if (TextUtils.isEmpty(nativeResponse.getImageUrl())) {
                        if (nativeResponse.getMultiPicUrls() != null && nativeResponse.getMultiPicUrls().size() >= 1) {
                            ImageLoaderUtil.loadImage(mContext, adImage, nativeResponse.getMultiPicUrls().get(0));
                        }
                    } else {
                        ImageLoaderUtil.loadImage(mContext, adImage, nativeResponse.getImageUrl());
                    }
                } else if (adImage1 != null) {
                    if (nativeResponse.getMultiPicUrls() != null && !nativeResponse.getMultiPicUrls().isEmpty()) {

                        String url = nativeResponse.getMultiPicUrls().get(0);
                        ImageLoaderUtil.loadImage(mContext, adImage1, url);

                        if (nativeResponse.getMultiPicUrls().size() > 1) {
                            String url2 = nativeResponse.getMultiPicUrls().get(1);
                            if (adImage2 != null) ImageLoaderUtil.loadImage(mContext, adImage2, url2);
                        } else if (adImage2 != null) {
                            adImage2.setVisibility(View.GONE);
                        }

                        if (nativeResponse.getMultiPicUrls().size() > 2) {
                            String url3 = nativeResponse.getMultiPicUrls().get(2);
                            if (adImage3 != null) ImageLoaderUtil.loadImage(mContext, adImage3, url3);
                        } else if (adImage3 != null) {
                            adImage3.setVisibility(View.GONE);
                        }
                    }

                }

            }


            // Button and root taps both forward the root view, so the SDK handles the click the
            // same way from either.
            if (button != null)
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nativeResponse.handleClick(adViewGroup);
                    }
                });

            adViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nativeResponse.handleClick(adViewGroup);
                }
            });

            // The SDK reports clicks and exposures here, and they are passed on with the "6" code
            // and this wrapper's event names. Union clicks and status changes are ignored.
            nativeResponse.registerViewForInteraction(adViewGroup, new NativeResponse.AdInteractionListener() {
                @Override
                public void onAdClick() {
                    notifyAdClick("6", getAdId(), "p_ad_b_n_c", "");
                }

                @Override
                public void onADExposed() {
                    notifyAdShow("6", getAdId(), "p_ad_b_n_s", "");
                }

                @Override
                public void onAdUnionClick() {

                }

                @Override
                public void onADStatusChanged() {

                }
            });

            // Containers are switched only after binding, so the layout becomes visible already
            // filled.
            showContainers();
        }


    }

    public void loadAd() {
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        nativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.NativeLoadListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Only the first response is kept. A null or empty list calls nothing, so the
                // listener hears neither success nor failure.
                if (list != null && list.size() > 0) {
                    nativeResponse = list.get(0);
                    notifyAdLoadSucceed();
                }
            }

            @Override
            public void onLoadFail(String reason, String errorCode) {
                Log.w(logTag, "onLoadFail reason:" + reason + "errorCode:" + errorCode);

                // The listener gets 0 rather than the SDK's code; the code string goes only into
                // the logged event.
                mAdListener.onLoadFailed(0);
                DeviceUtil.getReporter().logEvent(mContext, "p_ad_b_n_e", errorCode);
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // This failure is only written to the log; the load listener is not told.
                Log.i(logTag, "onNativeFail reason:" + nativeErrorCode.name());
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {

            }
        });
    }

    /**
     * Each finder searches the builder container by id and returns null when that id is absent.
     */
    private ViewGroup findTtAdContainer() {
        return builder.getContainer().findViewById(R.id.tt_ad_container);
    }

    private ViewGroup findNativeAdContainer() {
        // Uses the dedicated native container when the layout has one, otherwise the whole builder
        // container, so show always has a parent to bind into.
        ViewGroup nativeAdContainer = builder.getContainer().findViewById(R.id.tt_native_ad_container);

        if (nativeAdContainer == null)
            return builder.getContainer();

        return nativeAdContainer;
    }

    private ViewGroup findTemplateContainer() {
        return builder.getContainer().findViewById(R.id.tt_template_container);
    }

    private ViewGroup findNativeContainer() {
        return builder.getContainer().findViewById(R.id.native_ad_container);
    }

    private ViewGroup findGdtContainer() {
        return builder.getContainer().findViewById(R.id.gdt_native_ad_container);
    }

    private ViewGroup findHuichuanContainer() {
        return builder.getContainer().findViewById(R.id.huichuan_container);
    }

    private ViewGroup findPaijinContainer() {
        return builder.getContainer().findViewById(R.id.paijin_container);
    }

    /**
     * Makes the native and tt containers visible, then hides the template, native_ad_container,
     * gdt, paijin and huichuan containers. Any container that is missing is skipped.
     */
    private void showContainers() {
        ViewGroup nativeAdContainer = findNativeAdContainer();

        if (nativeAdContainer != null) {
            nativeAdContainer.setVisibility(View.VISIBLE);
        }

        ViewGroup ttAdContainer = findTtAdContainer();

        if (ttAdContainer != null) {
            ttAdContainer.setVisibility(View.VISIBLE);
        }

        // 模版广告的样式
        ViewGroup templateContainer = findTemplateContainer();

        if (templateContainer != null) {
            templateContainer.setVisibility(View.GONE);
        }

        // 原生广告的样式
        ViewGroup nativeContainer = findNativeContainer();

        if (nativeContainer != null) {
            nativeContainer.setVisibility(View.GONE);
        }

        ViewGroup gdtContainer = findGdtContainer();

        if (gdtContainer != null) {
            gdtContainer.setVisibility(View.GONE);
        }

        ViewGroup paijinContainer = findPaijinContainer();

        if (paijinContainer != null) {
            paijinContainer.setVisibility(View.GONE);
        }

        ViewGroup huichuanContainer = findHuichuanContainer();
        if (huichuanContainer != null) {
            huichuanContainer.setVisibility(View.GONE);
        }
    }

    public int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 1 dp at density 1.5 gives 1.5 +
        // 0.5 = 2.0, which becomes 2 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected String getFailEventName() {
        return "p_ad_b_n_e";
    }
}
