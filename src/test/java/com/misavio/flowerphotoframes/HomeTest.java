/*
 * Robolectric tests that take Splash, HomeActivity, FullScreenAd, ViewActivity, AnotherActivity
 * and the two Firebase services through their screens. They check which activities and store or
 * web addresses each one starts. HomeActivity and Splash keep state in static fields, so setUp
 * resets these before each test, and tearDown stops any chart server a test started. The charts
 * arrive after creation returns, so chart tests poll with waitFor. started() hands over the
 * intents started since its last call, so each assertion sees only the actions just before it.
 */
package com.misavio.flowerphotoframes;

import static com.misavio.flowerphotoframes.TestSupport.offline;
import static com.misavio.flowerphotoframes.TestSupport.savedPictures;
import static com.misavio.flowerphotoframes.TestSupport.serveCharts;
import static com.misavio.flowerphotoframes.TestSupport.showsPicture;
import static com.misavio.flowerphotoframes.TestSupport.started;
import static com.misavio.flowerphotoframes.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.misavio.flowerphotoframes.json.AppCategory;
import com.misavio.flowerphotoframes.json.AppItem;
import com.misavio.flowerphotoframes.json.MainadActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Launch, home screen, charts, house ad, saved pictures and push messages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * Listed in the order Splash requests them; the first-launch test compares the request with
     * this array element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Prefix of the banner image addresses in the served charts; adBannerUrl and the push extra
     * are compared with it plus a file name.
     */
    private static final String IMAGES = "http://appcharts.example/images/";

    private Application app;
    private HttpServer charts;

    /**
     * These statics outlive a test in the same process. Without this reset, a flag left set by one
     * test, such as splashShown, would change which path the next test takes.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Splash.splashShown = false;
        HomeActivity.interstitialShown = false;
        HomeActivity.mainAdOpened = false;
        HomeActivity.adBannerUrl = null;
        HomeActivity.adPackageName = null;
    }

    /**
     * Runs after every test, including those that leave charts null.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.finish(charts);
    }

    /**
     * An explicit intent is named by its target class and an implicit one by its data, so one list
     * can mix screens with market and web addresses.
     */
    private static String opened(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static List<String> opened(List<Intent> intents) {
        List<String> names = new ArrayList<String>();
        for (Intent intent : intents) {
            names.add(opened(intent));
        }
        return names;
    }

    private static String market(String packageName) {
        return "market://details?id=" + packageName;
    }

    /**
     * With no isfirst preference stored, Splash shows Let's go and asks for both permissions.
     * Granting them does not move on by itself; only the button does.
     */
    @Test
    public void firstLaunchAsksForPermissionsAndLetsGoOpensHome() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.letsgo).getVisibility());
        // The requested array must match PERMISSIONS exactly, order included.
        assertArrayEquals(PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        assertTrue(started().isEmpty());

        splash.findViewById(R.id.terms_and_conditions).performClick();
        splash.findViewById(R.id.privacy).performClick();
        splash.findViewById(R.id.letsgo).performClick();
        assertEquals(Arrays.asList("http://www.example-studio.example/terms-and-conditions.html",
                "http://www.example-studio.example/privacy-policy.html", HomeActivity.class.getName()),
                opened(started()));
        // Let's go records that the first launch is over, so the next start takes the
        // returning-user path.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isfirst", true));
        assertTrue(splash.isFinishing());
    }

    /**
     * With isfirst stored as false and both permissions granted, Splash hides the button, skips
     * the request and moves on by itself.
     */
    @Test
    public void aReturningUserWithPermissionsReachesHomeAfterTwoSeconds() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isfirst", false).commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        assertEquals(View.GONE, splash.findViewById(R.id.letsgo).getVisibility());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertTrue(started().isEmpty());
        // Polled rather than checked at once, since the assertion above shows that Splash starts
        // nothing during setup.
        waitFor(splash::isFinishing);
        assertEquals(Arrays.asList(HomeActivity.class.getName()), opened(started()));
    }

    /**
     * Here the permissions are not granted up front, so the result callback decides. All granted
     * opens Home with no dialog; any denial shows the dialog and starts nothing.
     */
    @Test
    public void grantedPermissionsOpenHomeAndDeniedOnesShowTheDialog() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isfirst", false).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(HomeActivity.class.getName()), opened(started()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A single denial among grants is enough to show the dialog.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Matched by the dialog's exact title text.
        assertEquals("Sorry, Permissions Denied.", shadowOf(dialog).getTitle().toString());
        assertTrue(started().isEmpty());
    }

    /**
     * splashShown is set before creation and there is no network, and the expected list below
     * holds no FullScreenAd, only the clicks and menu items.
     */
    @Test
    public void homeButtonsMenuAndBackOpenTheirScreens() {
        offline();
        Splash.splashShown = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.getSupportActionBar().isShowing());

        home.findViewById(R.id.photo).performClick();
        home.findViewById(R.id.view).performClick();
        home.findViewById(R.id.moreapp).performClick();
        home.findViewById(R.id.appHub).performClick();
        // mainAdOpened is set by this point; onBackPressed below clears it and opens
        // MainadActivity again, the last entry of the list.
        assertTrue(HomeActivity.mainAdOpened);
        // A bare MenuBuilder lets the test build Home's menu and pick items without a visible
        // action bar.
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertTrue(MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_share)) instanceof ShareActionProvider);
        home.onOptionsItemSelected(menu.findItem(R.id.aboutus));
        home.onOptionsItemSelected(menu.findItem(R.id.likeus));
        home.onBackPressed();
        assertFalse(HomeActivity.mainAdOpened);

        assertEquals(Arrays.asList(SelectphotoActivity.class.getName(), ViewActivity.class.getName(),
                "market://search?q=pub:Sample+Studio", MainadActivity.class.getName(),
                "http://www.samplestudio.example", "https://www.facebook.com/SampleStudio",
                MainadActivity.class.getName()), opened(started()));
    }

    /**
     * Package names in list order, so comparing them checks the sort as well as the contents.
     */
    private static List<String> packages(List<? extends AppItem> apps) {
        List<String> names = new ArrayList<String>();
        for (AppItem app : apps) {
            names.add(app.getPackageName());
        }
        return names;
    }

    /**
     * The served charts give six top apps in order, three categories with BANNERS first, and
     * full-screen ads. The wait ends once splashShown is set and the third tile shows its expected
     * picture.
     */
    @Test
    public void chartsFillTheTilesCategoriesAndAdsAndFullOpensTheHouseAd() throws Exception {
        charts = serveCharts();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> Splash.splashShown && showsPicture(home.app3Image, 0xff1565c0));

        List<String> top = Arrays.asList("com.samplestudio.gpsroutefinder",
                "com.samplestudio.fingerbloodpressureprank", "com.samplestudio.callernameannouncer",
                "com.samplestudio.fakemoneyscannerprank", "com.samplestudio.lovephotoframes",
                "com.samplestudio.callerlocation");
        assertEquals(top, packages(HomeActivity.topApps));
        List<String> names = new ArrayList<String>();
        for (AppCategory category : HomeActivity.categories) {
            names.add(category.getGroupName());
        }
        assertEquals(Arrays.asList("BANNERS", "Photo", "Tools"), names);
        // The Photo category holds two apps.
        assertEquals(2, HomeActivity.categories.get(1).getApps().size());
        // FULL SCREEN ADS lists the order 2 app first: sorted in place, the order 1 app wins.
        assertEquals(IMAGES + "banner1.png", HomeActivity.adBannerUrl);
        assertEquals("com.samplestudio.rosephotoframes", HomeActivity.adPackageName);
        // FULL has an app, so the house ad opens without asking for the interstitial.
        assertFalse(HomeActivity.interstitialShown);
        assertTrue(showsPicture(home.app1Image, 0xffc62828));

        // Called only to take the intents started so far, the house ad among them, so the list
        // below holds just the three tile clicks.
        started();
        home.app1Image.performClick();
        home.app2Image.performClick();
        home.app3Image.performClick();
        // Tiles one to three open the first three top apps, in order.
        assertEquals(Arrays.asList(market(top.get(0)), market(top.get(1)), market(top.get(2))),
                opened(started()));
    }

    /**
     * With the order 1 ad's package installed, the pick moves to the next ad in order whose
     * package is missing.
     */
    @Test
    public void theFirstFullScreenAdWhoseAppIsMissingIsPicked() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.samplestudio.rosephotoframes";
        shadowOf(app.getPackageManager()).installPackage(installed);
        charts = serveCharts();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> Splash.splashShown);

        assertEquals(IMAGES + "banner2.png", HomeActivity.adBannerUrl);
        assertEquals("com.samplestudio.gardenphotoframes", HomeActivity.adPackageName);
    }

    /**
     * Served from an empty temporary directory, the chart requests find nothing. The lists stay
     * empty and no banner is picked, so the interstitial is tried, and its error leads to
     * FullScreenAd.
     */
    @Test
    public void aFailedFetchLeavesTheChartsEmptyAndTheInterstitialsErrorOpensTheHouseAd() throws Exception {
        charts = serveCharts(Files.createTempDirectory("empty").toFile());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> HomeActivity.interstitialShown);

        assertTrue(HomeActivity.topApps.isEmpty());
        assertTrue(HomeActivity.categories.isEmpty());
        assertNull(HomeActivity.adBannerUrl);
        assertEquals(Arrays.asList(FullScreenAd.class.getName()), opened(started()));
        // With no top apps, tile one opens the same fixed package it opens offline.
        home.app1Image.performClick();
        assertEquals(Arrays.asList(market("com.samplestudio.callernameannouncer")), opened(started()));
    }

    /**
     * With no network nothing is fetched, and the tiles open fixed packages at once. The house ad
     * starts only after splashShown turns true, which it is not at first.
     */
    @Test
    public void offlineTheTilesOpenFixedAppsAndTheHouseAdIsTriedAfterASecond() throws Exception {
        offline();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.app1Image.performClick();
        home.app2Image.performClick();
        home.app3Image.performClick();
        // Still false right after the clicks, so the house ad has not yet been tried.
        assertFalse(Splash.splashShown);
        assertEquals(Arrays.asList(market("com.samplestudio.callernameannouncer"),
                market("com.samplestudio.gpsroutefinder"), market("com.samplestudio.fingerbloodpressureprank")),
                opened(started()));

        waitFor(() -> Splash.splashShown);
        assertEquals(Arrays.asList(FullScreenAd.class.getName()), opened(started()));
    }

    /**
     * Without adBannerUrl the ad finishes during create. With one, it stays open until Close, and
     * a banner tap does not close it.
     */
    @Test
    public void theHouseAdShowsItsBannerOrLeavesWithoutOne() throws Exception {
        FullScreenAd empty = Robolectric.buildActivity(FullScreenAd.class).create().get();
        assertTrue(empty.isFinishing());

        charts = serveCharts();
        HomeActivity.adBannerUrl = IMAGES + "banner1.png";
        HomeActivity.adPackageName = "com.samplestudio.rosephotoframes";
        FullScreenAd ad = Robolectric.buildActivity(FullScreenAd.class).setup().get();
        final ImageView banner = (ImageView) ad.findViewById(R.id.banner);
        // Polled because Picasso loads the banner after setup returns.
        waitFor(() -> showsPicture(banner, 0xff00838f));
        banner.performClick();
        assertEquals(Arrays.asList(market("com.samplestudio.rosephotoframes")), opened(started()));
        assertFalse(ad.isFinishing());
        ad.findViewById(R.id.close).performClick();
        assertTrue(ad.isFinishing());
    }

    /**
     * Three JPEGs named by save time, plus one other file. Only the .jpeg files are listed, sorted
     * by name in descending order, so position 1 is 2000.jpeg.
     */
    @Test
    public void viewShowsTheSavedPicturesNewestFirstAndOpensOne() throws Exception {
        File folder = savedPictures();
        folder.mkdirs();
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"1000.jpeg", "3000.jpeg", "2000.jpeg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                picture.compress(Bitmap.CompressFormat.JPEG, 40, out);
            }
        }
        // Left out by the .jpeg filter, so the count stays three.
        new File(folder, "notes.txt").createNewFile();

        ViewActivity view = Robolectric.buildActivity(ViewActivity.class).setup().get();
        GridView grid = (GridView) view.findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("3000.jpeg", ((File) grid.getAdapter().getItem(0)).getName());
        assertEquals("1000.jpeg", ((File) grid.getAdapter().getItem(2)).getName());

        shadowOf(grid).performItemClick(1);
        Intent intent = started().get(0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("image/*", intent.getType());
        // The intent carries a file URI, so its path equals the file's path.
        assertEquals(new File(folder, "2000.jpeg").getPath(), intent.getData().getPath());
    }

    /**
     * A messaging intent that the manifest resolves to MyFirebaseMessagingService must post one
     * notification with the message's title and text, the app icon and a big picture. Tapping it
     * goes to Home, which hands the extras on to AnotherActivity.
     */
    @Test
    public void aPushMessageBecomesANotificationThatHandsItsPictureToAnotherActivity() throws Exception {
        charts = serveCharts();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("title", "New frames").putExtra("message", "Roses are here")
                .putExtra("image", IMAGES + "banner1.png").putExtra("AnotherActivity", "True")
                .putExtra("package_name", "com.samplestudio.rosephotoframes");
        // Resolving the action checks the manifest declaration, not just that the class exists.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        final Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New frames", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Roses are here", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icn, notification.getSmallIcon().getResId());
        // The picture at the image extra is attached as the expanded picture.
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        // A second message before the first is tapped: its notification opens with its extras.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(message).putExtra("message", "Tulips too"))
                .create().startCommand(0, 2);
        // Waits until the notification at index 0 is a different object, that is, until the second
        // message has been posted.
        waitFor(() -> shadowOf(manager).getNotification(0) != notification);
        Intent tap = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("Tulips too", tap.getStringExtra("message"));
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // Set before creating Home from the tapped intent; Home then finishes after starting
        // AnotherActivity.
        Splash.splashShown = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        assertTrue(home.isFinishing());
        Intent another = started().get(0);
        assertEquals(AnotherActivity.class.getName(), another.getComponent().getClassName());
        assertEquals(IMAGES + "banner1.png", another.getStringExtra("image"));

        AnotherActivity shown = Robolectric.buildActivity(AnotherActivity.class, another).setup().get();
        final ImageView image = (ImageView) shown.findViewById(R.id.image);
        waitFor(() -> showsPicture(image, 0xff00838f));
        image.performClick();
        assertEquals(Arrays.asList(market("com.samplestudio.rosephotoframes")), opened(started()));
    }

    /**
     * The instance ID action must resolve to MyFirebaseInstanceIDService, and handling it logs the
     * current token under that service's tag.
     */
    @Test
    public void aTokenRefreshIsLogged() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);

        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
