/*
 * Checks the app hub activity against two data sources: online, where HomeActivity fetches charts
 * from the local chart server reached through proxy settings, and offline, where the lists bundled
 * as JSON assets are read. Each test first passes home with passHome, which waits for its
 * background tasks and drains started intents, then opens the hub and reads tabs, list rows,
 * dialogs and started intents. The chart server lives in the charts field from passHome until the
 * next pass or tearDown. Static ad flags are cleared before each test because the hub and home
 * read them.
 */
package com.misavio.flowerphotoframes.json;

import static com.misavio.flowerphotoframes.TestSupport.serveCharts;
import static com.misavio.flowerphotoframes.TestSupport.showsPicture;
import static com.misavio.flowerphotoframes.TestSupport.started;
import static com.misavio.flowerphotoframes.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.misavio.flowerphotoframes.FullScreenAd;
import com.misavio.flowerphotoframes.HomeActivity;
import com.misavio.flowerphotoframes.R;
import com.misavio.flowerphotoframes.Splash;
import com.misavio.flowerphotoframes.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app hub: category tabs online, bundled lists offline, and the more-apps dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubTest {

    /**
     * Set by passHome when online; stopped before a newer one starts and again in tearDown.
     */
    private HttpServer charts;

    @Before
    public void setUp() {
        // The tests read or set these flags to decide whether the full-screen ad has shown, so
        // each test starts with both false.
        MainadActivity.fullScreenShown = false;
        HomeActivity.mainAdOpened = false;
    }

    @After
    public void tearDown() throws Exception {
        // Waits for background tasks before stopping the server, so none is still fetching from
        // it; a null field is skipped.
        TestSupport.finish(charts);
    }

    /** Home as the user passes through it, online with the chart stand-in serving the folder, or offline. */
    private void passHome(File chartFolder) throws Exception {
        // Cleared on every pass, so a later pass in the same test runs like the first.
        Splash.splashShown = false;
        if (chartFolder != null) {
            // The old server is stopped before the proxy port is repointed at the new one.
            TestSupport.finish(charts);
            charts = serveCharts(chartFolder);
        } else {
            TestSupport.offline();
        }
        // Home does the fetching; finishTasks waits for its AsyncTasks and idle delivers their
        // posted results. Draining the started intents then leaves only the hub's own starts for
        // later checks.
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.finishTasks();
        shadowOf(Looper.getMainLooper()).idle();
        started();
    }

    private static MainadActivity openHub() {
        MainadActivity hub = Robolectric.buildActivity(MainadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    /** The hub made again from its saved state, as after a rotation. */
    private static MainadActivity recreate(MainadActivity hub) {
        // The saved state goes through a Parcel and back, so anything in it that cannot be
        // parcelled fails here as on a real rotation.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(hub, state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        MainadActivity again = Robolectric.buildActivity(MainadActivity.class)
                .setup(parcel.readBundle(hub.getClassLoader())).get();
        shadowOf(Looper.getMainLooper()).idle();
        return again;
    }

    private static List<String> tabs(MainadActivity hub) {
        TabLayout tabLayout = (TabLayout) hub.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    private static ListAdapter firstPage(MainadActivity hub) {
        // The first page is the first fragment the support manager holds; its list adapter gives
        // the rows.
        Fragment page = hub.getSupportFragmentManager().getFragments().get(0);
        return ((ListView) page.getView().findViewById(R.id.app_list)).getAdapter();
    }

    private static List<String> names(ListAdapter rows) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Every row item, including the leading banner row, is expected to be an AppInfo.
            names.add(((AppInfo) rows.getItem(i)).getAppName());
        }
        return names;
    }

    @Test
    public void onlineATabPerCategoryInTheirOrderEachHeadedByItsBannerApp() throws Exception {
        passHome(TestSupport.CHARTS);
        MainadActivity hub = openHub();

        assertEquals(Arrays.asList("Photo", "Tools"), new AppUtils().getCategoryOrder());
        assertEquals(Arrays.asList("Photo", "Tools"), tabs(hub));
        ListAdapter rows = firstPage(hub);
        // The banner app leads the list ahead of the category's own apps.
        assertEquals(Arrays.asList("Love Photo Frames", "Rose Photo Frames", "Garden Photo Frames"), names(rows));

        final View row = rows.getView(1, null, null);
        assertEquals("Rose Photo Frames", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals("500,000+", ((TextView) row.findViewById(R.id.app_downloads)).getText().toString());
        assertEquals("4.5", ((TextView) row.findViewById(R.id.app_rating)).getText().toString());
        // Icons load in the background, so the loop runs the looper until pixel (1, 1) shows the
        // expected colour.
        waitFor(() -> showsPicture((ImageView) row.findViewById(R.id.app_icon), 0xffc62828));
        row.findViewById(R.id.btn_download).performClick();
        assertEquals("market://details?id=com.samplestudio.rosephotoframes", started().get(0).getDataString());

        // The full-screen ad is not shown at once; the flag only turns true later, when
        // FullScreenAd is started.
        assertFalse(MainadActivity.fullScreenShown);
        waitFor(() -> MainadActivity.fullScreenShown);
        assertEquals(FullScreenAd.class.getName(), started().get(0).getComponent().getClassName());
        assertEquals(names(rows), names(firstPage(recreate(hub))));
    }

    @Test
    public void offlineATabPerBundledListEachHeadedByItsBannersJsonApp() throws Exception {
        passHome(null);
        MainadActivity hub = openHub();

        // Offline the tabs come from the bundled lists, which hold one more category than the
        // charts.
        assertEquals(Arrays.asList("Photo", "Tools", "Games"), tabs(hub));
        assertEquals(Arrays.asList("Flower Collage", "Rose Photo Frames", "Nature Photo Editor",
                "Blur Background"), names(firstPage(hub)));
        assertEquals(names(firstPage(hub)), names(firstPage(recreate(hub))));
    }

    @Test
    public void aBundledListKeepsTheEntriesBeforeOneThatLacksAKey() throws Exception {
        passHome(null);
        MainadActivity hub = openHub();
        String app = "{\"app_name\": \"%s\", \"category\": \"Tools\", \"app_downloads\": \"1+\", "
                + "\"app_package\": \"com.example.%s\", \"app_rating\": \"4\", \"app_icon\": \"\"}";
        File apk = File.createTempFile("lists", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // A temporary zip with an assets folder, added to the hub's AssetManager by
            // reflection, makes broken.json readable as a bundled asset.
            zip.putNextEntry(new ZipEntry("assets/broken.json"));
            zip.write(("{\"tools\": [" + String.format(app, "First", "first") + ", "
                    + String.format(app, "Second", "second").replace("\"app_rating\": \"4\", ", "") + ", "
                    + String.format(app, "Third", "third") + "]}").getBytes("UTF-8"));
        }
        hub.getAssets().getClass().getMethod("addAssetPath", String.class).invoke(hub.getAssets(), apk.getPath());

        AppInfo header = new AppInfo();
        header.setAppName("Header");
        AppListFragment broken = new AppListFragment("broken.json", header);
        AppListFragment missing = new AppListFragment("missing.json", header);
        // commitNow adds both fragments at once, so their adapters are filled before the checks.
        hub.getSupportFragmentManager().beginTransaction().add(broken, "broken").add(missing, "missing").commitNow();

        // Parsing keeps the header and the entries before the one missing a key, and drops that
        // entry and every one after it. A missing file leaves only the header.
        assertEquals(Arrays.asList("Header", "First"), names(broken.adapter));
        assertEquals(Arrays.asList("Header"), names(missing.adapter));
    }

    private static void tapIcons(Dialog dialog) {
        int[] icons = {R.id.app1, R.id.app2, R.id.app3, R.id.app4, R.id.app5, R.id.app6};
        for (int id : icons) {
            dialog.findViewById(id).performClick();
        }
    }

    /**
     * Strips the store prefix from each started intent, leaving only the package name.
     */
    private static List<String> opened() {
        List<String> pages = new ArrayList<String>();
        for (Intent intent : started()) {
            pages.add(intent.getDataString().replace("market://details?id=", ""));
        }
        return pages;
    }

    @Test
    public void backShowsTheMoreAppsDialogOfTheTopAppsOnlineAndFixedAppsOffline() throws Exception {
        passHome(TestSupport.CHARTS);
        MainadActivity hub = openHub();
        hub.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(MainadActivity.fullScreenShown);
        final ImageView sixth = (ImageView) dialog.findViewById(R.id.app6);
        // Waits until the sixth icon has loaded its chart picture before clicking the icons.
        waitFor(() -> showsPicture(sixth, 0xff00838f));
        started();
        tapIcons(dialog);
        assertEquals(Arrays.asList("com.samplestudio.gpsroutefinder", "com.samplestudio.fingerbloodpressureprank",
                "com.samplestudio.callernameannouncer", "com.samplestudio.fakemoneyscannerprank",
                "com.samplestudio.lovephotoframes", "com.samplestudio.callerlocation"), opened());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(hub.isFinishing());

        // Online with no chart, the icons keep the layout's apps and open those, as offline.
        List<String> fixed = Arrays.asList("com.example.callernameannouncer", "com.example.gpsroutefinder",
                "com.example.flowerphotoframes", "com.example.fingerprintbloodpressureprank",
                "com.example.callerlocation", "com.example.fakemoneyscannerprank");
        // An empty chart folder keeps the app online but with no chart, so the icons keep the
        // layout's fixed packages, the same as offline.
        passHome(Files.createTempDirectory("empty").toFile());
        openHub().onBackPressed();
        started();
        tapIcons(ShadowDialog.getLatestDialog());
        assertEquals(fixed, opened());

        passHome(null);
        hub = openHub();
        hub.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        started();
        tapIcons(dialog);
        assertEquals(fixed, opened());
        // Exit starts the home screen intent and finishes the hub, whereas cancel only closes the
        // dialog.
        dialog.findViewById(R.id.exit).performClick();
        Intent home = started().get(0);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void backFromTheHubButtonAndTheToolbarHomeLeaveAtOnceAndTheMenuOpensFacebook() throws Exception {
        passHome(null);
        // With the ad already opened, back finishes the hub at once and shows no dialog.
        HomeActivity.mainAdOpened = true;
        MainadActivity hub = openHub();
        hub.onBackPressed();
        assertTrue(hub.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());

        HomeActivity.mainAdOpened = false;
        hub = openHub();
        shadowOf(hub).clickMenuItem(R.id.menu_settings);
        // The first hub's delayed ad may have opened before.
        List<Intent> intents = started();
        assertEquals(MainadActivity.facebookUrl, intents.get(intents.size() - 1).getDataString());
        shadowOf(hub).clickMenuItem(android.R.id.home);
        assertTrue(hub.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theFacebookLinkFollowsTheFacebookAppsVersion() throws Exception {
        passHome(null);
        MainadActivity hub = openHub();
        Context context = RuntimeEnvironment.getApplication();
        // Without the app installed the plain web address is returned; at version code 3002849 the
        // page scheme is returned, and at 3002850 the modal link.
        assertEquals("https://www.facebook.com/examplepage", hub.getFacebookUrl(context));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002849;
        shadowOf(context.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", hub.getFacebookUrl(context));

        facebook.versionCode = 3002850;
        shadowOf(context.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplepage", hub.getFacebookUrl(context));
    }
}
