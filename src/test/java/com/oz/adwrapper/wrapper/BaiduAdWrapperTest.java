/*
 * Exercises BaiduSplashAdWrapper and BaiduNativeAdWrapper under Robolectric. load wires the splash
 * listener and both reports into the shared events list, registers the load listener and idles the
 * main looper. showFeed registers a response under "feed", inflates a layout into the container
 * and shows it. The tests compare the ordered events list and the EventReporter log, and check
 * which views the wrapper bound in the layout. Images arrive from a background thread, so
 * awaitImage polls the looper until a drawable appears.
 */
package com.oz.adwrapper.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.lib.AdLoadListener;
import com.ad.lib.R;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.AdPlacements;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.component.XNativeView;
import com.oz.adwrapper.AdConfig;
import com.oz.sdk.DeviceUtil;
import com.oz.sdk.EventReporter;
import com.oz.sdk.channel.ChannelInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaiduAdWrapperTest {
    /**
     * A file: URI, which java.net.URL can open without a network; the relative path resolves
     * against the directory the tests run from.
     */
    private static final String IMAGE = new File("src/main/res/drawable/ksad_video_sound_open.png").toURI().toString();
    private final List<String> events = new ArrayList<>();
    private Context context;
    private FrameLayout container;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DeviceUtil.init(context, new ChannelInfo() {
            @Override
            public String getChannelId() {
                return "test";
            }
        });
        container = new FrameLayout(context);
    }

    /**
     * Generic, so each test gets back the concrete wrapper type it passed in. The report lambdas
     * record the event name and ad id, so entries read like "p_ad_b_s_s splash".
     */
    private <T extends BaseAdWrapper> T load(T wrapper, final String positionId) {
        wrapper.setSplashListener(() -> events.add("close"));
        wrapper.setImpressReport((type, adId, event, extra) -> events.add(event + " " + adId));
        wrapper.setClickReport((type, adId, event, extra) -> events.add(event + " " + adId));
        wrapper.load(new AdLoadListener() {
            @Override
            public String getPositionId() {
                return positionId;
            }

            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public void onLoadFailed(int code) {
                events.add("failed " + code);
            }
        });
        // Runs the queued load callbacks before the caller inspects events.
        shadowOf(getMainLooper()).idle();
        return wrapper;
    }

    /**
     * Each call re-registers "feed" and inflates into the same container, so tests clear the
     * container between calls.
     */
    private BaiduNativeAdWrapper showFeed(int layout, NativeResponse ad) {
        AdPlacements.put("feed", ad);
        LayoutInflater.from(context).inflate(layout, container, true);
        AdConfig config = new AdConfig();
        config.setContainer(container);
        BaiduNativeAdWrapper wrapper = load(new BaiduNativeAdWrapper(context, config), "feed");
        wrapper.show();
        shadowOf(getMainLooper()).idle();
        return wrapper;
    }

    private static String logged() {
        StringBuilder log = new StringBuilder();
        // Joins every message under EventReporter.TAG, each followed by a newline, so a test can
        // match the whole sequence at once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventReporter.TAG)) log.append(item.msg).append('\n');
        return log.toString();
    }

    private static void awaitImage(ImageView view) throws InterruptedException {
        // Waits up to 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so the posted setImageBitmap can run.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void splashLoadsShowsAndReports() {
        AdPlacements.put("splash", new NativeResponse("Splash", "", null, null, null, NativeResponse.MaterialType.NORMAL));
        AdConfig config = new AdConfig();
        config.setContainer(container);
        BaiduSplashAdWrapper wrapper = load(new BaiduSplashAdWrapper(context, config), "splash");
        assertEquals(Arrays.asList("loaded"), events);
        // The log holds exactly two lines: p_ad_b_s_r alone, then p_ad_b_s_l with a value such as
        // "splash-12ms".
        assertTrue(logged().matches("(?s)p_ad_b_s_r\np_ad_b_s_l: splash-\\d+ms\n"));

        wrapper.show();
        shadowOf(getMainLooper()).idle();
        // Clicking the splash's view reports the click first and then closes through the splash
        // listener.
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("loaded", "p_ad_b_s_s splash", "p_ad_b_s_c splash", "close"), events);

        events.clear();
        wrapper.show();
        // A second show left alone until the SDK countdown ends closes by itself and leaves the
        // container empty.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SplashAd.COUNTDOWN_MILLIS));
        assertEquals(Arrays.asList("p_ad_b_s_s splash", "close"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void feedAdBindsIntoTheLibraryLayoutAndReports() throws InterruptedException {
        showFeed(R.layout.layout_native_ad, new NativeResponse("Title", "Desc", IMAGE, IMAGE, null,
                NativeResponse.MaterialType.NORMAL));
        // Title and description land in their text views; the button is visible, while the beauty
        // logo and the video wrapper stay hidden for a non-video ad.
        assertEquals("Title", ((TextView) container.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Desc", ((TextView) container.findViewById(R.id.ad_subtitle)).getText().toString());
        assertEquals(View.VISIBLE, container.findViewById(R.id.ad_button).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.ad_from_logo_beauty).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.ad_video_wrapper).getVisibility());
        // Only the two tt containers are visible; every other container in the layout is hidden.
        for (int id : new int[] { R.id.tt_ad_container, R.id.tt_native_ad_container }) {
            assertEquals(View.VISIBLE, container.findViewById(id).getVisibility());
        }
        for (int id : new int[] { R.id.tt_template_container, R.id.native_ad_container, R.id.gdt_native_ad_container,
                R.id.huichuan_container, R.id.paijin_container }) {
            assertEquals(View.GONE, container.findViewById(id).getVisibility());
        }
        awaitImage(container.findViewById(R.id.ad_icon));
        awaitImage(container.findViewById(R.id.ad_image));

        // The button and the outer container each report one click, so two click events follow the
        // show.
        container.findViewById(R.id.ad_button).performClick();
        container.findViewById(R.id.tt_native_ad_container).performClick();
        assertEquals(Arrays.asList("loaded", "p_ad_b_n_s feed", "p_ad_b_n_c feed", "p_ad_b_n_c feed"), events);
        assertTrue(logged().contains("p_ad_b_n_r: feed"));
    }

    @Test
    public void noFillFailsWithItsReport() {
        AdConfig config = new AdConfig();
        config.setContainer(container);
        // "none" has no registered response, so both wrappers fail with code 0 and log their error
        // events, the native one with the NO_FILL value.
        load(new BaiduSplashAdWrapper(context, config), "none");
        load(new BaiduNativeAdWrapper(context, config), "none");
        assertEquals(Arrays.asList("failed 0", "failed 0"), events);
        assertTrue(logged().contains("p_ad_b_s_e\n"));
        assertTrue(logged().contains("p_ad_b_n_e: " + com.baidu.mobad.feeds.BaiduNativeManager.NO_FILL));
    }

    @Test
    public void videoPlaysInTheWrapperWithASoundToggle() {
        showFeed(R.layout.layout_native_ad, new NativeResponse("Video", "", null, null, null,
                NativeResponse.MaterialType.VIDEO));
        ViewGroup video = container.findViewById(R.id.ad_video_wrapper);
        View soundView = container.findViewById(R.id.sound_view);
        View soundImage = container.findViewById(R.id.sound_image);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.getChildAt(0) instanceof XNativeView);
        assertEquals(View.VISIBLE, soundView.getVisibility());
        // Drawables are compared by constant state, because getDrawable returns a new object on
        // every call.
        assertEquals(context.getDrawable(R.drawable.ksad_video_sound_close).getConstantState(),
                soundImage.getBackground().getConstantState());
        // The video starts muted and shows the closed-sound icon.
        assertTrue(((XNativeView) video.getChildAt(0)).isVideoMute());

        // Each tap flips both the mute state and the icon, and the same XNativeView stays the only
        // child instead of being replaced.
        soundView.performClick();
        assertEquals(context.getDrawable(R.drawable.ksad_video_sound_open).getConstantState(),
                soundImage.getBackground().getConstantState());
        assertEquals(1, video.getChildCount());
        assertFalse(((XNativeView) video.getChildAt(0)).isVideoMute());
        soundView.performClick();
        assertTrue(((XNativeView) video.getChildAt(0)).isVideoMute());

        // Tapping the video area reports exactly one click.
        video.performClick();
        assertEquals(Arrays.asList("loaded", "p_ad_b_n_s feed", "p_ad_b_n_c feed"), events);
    }

    @Test
    public void picturesFillTheSingleImageOrTheThreeSlots() throws InterruptedException {
        // A single listed picture fills ad_image1 and hides the second and third slots.
        showFeed(R.layout.layout_native_ad_three_pics, new NativeResponse("Pics", "", null, "", Arrays.asList(IMAGE),
                NativeResponse.MaterialType.NORMAL));
        awaitImage(container.findViewById(R.id.ad_image1));
        assertEquals(View.GONE, container.findViewById(R.id.ad_image2).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.ad_image3).getVisibility());

        container.removeAllViews();
        // Three listed pictures fill all three slots.
        showFeed(R.layout.layout_native_ad_three_pics, new NativeResponse("Pics", "", null, "",
                Arrays.asList(IMAGE, IMAGE, IMAGE), NativeResponse.MaterialType.NORMAL));
        awaitImage(container.findViewById(R.id.ad_image3));
        assertEquals(View.VISIBLE, container.findViewById(R.id.ad_image2).getVisibility());

        container.removeAllViews();
        showFeed(R.layout.layout_native_ad_three_pics, new NativeResponse("Video", "", null, IMAGE, null,
                NativeResponse.MaterialType.VIDEO));
        // Nothing is asserted for a video in this layout; the loop only gives any background load
        // half a second before the container is cleared.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }

        container.removeAllViews();
        // With one listed picture, the single-image layout still receives it in ad_image.
        showFeed(R.layout.layout_native_ad, new NativeResponse("Pics", "", null, "", Arrays.asList(IMAGE),
                NativeResponse.MaterialType.NORMAL));
        awaitImage(container.findViewById(R.id.ad_image));
    }
}
