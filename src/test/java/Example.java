/*
 * Data flows from the response registered for "feed-1", through the wrapper, into the inflated
 * layout. The listener supplies "feed-1", onLoaded calls show, and idling the main looper runs the
 * queued work before the title is read back.
 */
import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.lib.AdLoadListener;
import com.ad.lib.R;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.AdPlacements;
import com.oz.adwrapper.AdConfig;
import com.oz.adwrapper.wrapper.BaiduNativeAdWrapper;
import com.oz.sdk.AppStatePrefs;
import com.oz.sdk.DeviceUtil;
import com.oz.sdk.channel.ChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The library as its caller uses it: start it, record the install and the user's agreement, load
 * and show a feed ad in the library's own layout. Run it with: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // init must come first, because SettingsStore and the later calls read the application
        // context it stores.
        DeviceUtil.init(app, new ChannelInfo() {
            @Override
            public String getChannelId() {
                return "example";
            }
        });
        AppStatePrefs.recordInstallTimeIfAbsent(app);
        AppStatePrefs.setPermissionAgreed(app);

        // What the Baidu stand-in answers for this placement.
        AdPlacements.put("feed-1", new NativeResponse("Spring sale", "Everything half price", null, null, null,
                NativeResponse.MaterialType.NORMAL));

        FrameLayout container = new FrameLayout(app);
        // With attachToRoot set to true, the inflated views become container's children, which is
        // where ad_title is looked up afterwards.
        LayoutInflater.from(app).inflate(R.layout.layout_native_ad, container, true);
        AdConfig config = new AdConfig();
        config.setContainer(container);
        // Declared final so the anonymous listener can call show on it from onLoaded.
        final BaiduNativeAdWrapper wrapper = new BaiduNativeAdWrapper(app, config);
        wrapper.load(new AdLoadListener() {
            @Override
            public String getPositionId() {
                return "feed-1";
            }

            @Override
            public void onLoaded() {
                wrapper.show();
            }

            @Override
            public void onLoadFailed(int code) {
                System.out.println("load failed: " + code);
            }
        });
        // Robolectric's paused main looper runs posted tasks only when idled, so this lets the
        // load and show callbacks finish before the title is read.
        shadowOf(getMainLooper()).idle();

        TextView title = container.findViewById(R.id.ad_title);
        System.out.println("ad title: " + title.getText());
        // Prints whether a splash may show now that the install time and the agreement have been
        // recorded.
        System.out.println("splash allowed: " + AppStatePrefs.canShowSplashAd(app));
    }
}
