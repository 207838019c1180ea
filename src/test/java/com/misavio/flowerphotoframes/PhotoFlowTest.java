/*
 * Drives the photo screens through Robolectric, starting each test with a small bitmap placed in
 * SelectphotoActivity's static field, so every editor opened afterwards shows that picture without
 * a real pick. Screens are walked by clicking views, answering dialogs and feeding activity
 * results by hand. The outcome is then read from the drawn bitmaps, the image matrix, toasts,
 * preferences and the started intents. TestSupport.started drains the recorded starts, so a test
 * calls it before the action it checks to clear older ones. Frames are told apart by the colour of
 * their pixel (1, 1).
 */
package com.misavio.flowerphotoframes;

import static com.misavio.flowerphotoframes.TestSupport.savedPictures;
import static com.misavio.flowerphotoframes.TestSupport.started;
import static com.misavio.flowerphotoframes.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo flow: pick a photo, choose a frame, edit, effects, text, save and share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFlowTest {

    /**
     * Colour at pixel (1, 1) of the frame for each of the eight frame indexes, 0 to 7, in that
     * order.
     */
    private static final int[] FRAME_COLORS = {0xffe53935, 0xfffb8c00, 0xfffdd835, 0xff43a047,
            0xff00acc1, 0xff1e88e5, 0xff8e24aa, 0xffd81b60};

    /**
     * Set fresh before every test and also stored as the selected bitmap, so tests can check by
     * identity that the editor shows this very object.
     */
    private Bitmap photo;

    @Before
    public void setUp() {
        // Three opaque pixels: a colour, a near-black blue and a near-white gray.
        photo = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        photo.setPixel(0, 0, Color.rgb(200, 100, 5));
        photo.setPixel(1, 0, Color.rgb(1, 6, 250));
        photo.setPixel(2, 0, Color.rgb(250, 250, 250));
        // Editors built after this line take their photo from here; the frame-mapping test checks
        // by identity that this exact bitmap is the one shown.
        SelectphotoActivity.selectedBitmap = photo;
    }

    /**
     * Throws ClassCastException if the view holds anything other than a bitmap drawable, which
     * makes the test fail at once.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Runs MainActivity through create, start and resume, with the frame position passed as the
     * int extra "pos".
     */
    private static MainActivity editor(int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pos", pos);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Writes a solid-colour JPEG at quality 90, used as the file a camera or gallery result points
     * to, so its width proves which picture was loaded.
     */
    private static void jpeg(File file, int width, int height, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The device's media store, which turns the camera's file address into one of its own for an
     * app that targets SDK 23; here a scan answers with the file's own address.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Only call answers: it returns the arg path as a file Uri under EXTRA_STREAM, so the
         * scanned camera file keeps its own path and the test can write it directly. The other
         * overrides return null or 0.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aCameraOrGalleryPictureIsShownAndOpensTheFramesWhichNeedOne() throws Exception {
        // Registered under the media store authority before the screen is built, so the camera
        // branch reaches this provider.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ActivityController<SelectphotoActivity> controller = Robolectric.buildActivity(SelectphotoActivity.class).setup();
        SelectphotoActivity select = controller.get();
        ImageView photoButton = (ImageView) select.findViewById(R.id.imageView11);
        // Although setUp has already filled the static bitmap, the frame button still refuses with
        // a toast and starts nothing until a picture is taken or picked on this screen.
        select.findViewById(R.id.frame).performClick();
        assertEquals("Please select Image", ShadowToast.getTextOfLatestToast());
        assertTrue(started().isEmpty());

        photoButton.performClick();
        // Item 0 of the source dialog is the camera, item 1 below is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = started().get(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output path ends with the static photoCount, so each capture gets its own numbered
        // file in picFolder.
        assertTrue(output.getPath().endsWith("/Pictures/picFolder/" + SelectphotoActivity.photoCount + ".jpg"));
        jpeg(new File(output.getPath()), 8, 6, Color.RED);
        // Camera results carry no data intent; the picture is read back from the EXTRA_OUTPUT path
        // written just above, so 8 pixels wide proves that file was used.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap fromCamera = shown(photoButton);
        assertEquals(8, fromCamera.getWidth());
        assertSame(fromCamera, SelectphotoActivity.selectedBitmap);

        photoButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = started().get(0);
        // The gallery request is a chooser whose wrapped EXTRA_INTENT asks for GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = File.createTempFile("picked", ".jpg");
        jpeg(picked, 5, 4, Color.BLUE);
        // Unlike the camera, the gallery result names the picked file in its data Uri; the shown
        // bitmap must be a new object and must also replace the static selection.
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertNotSame(fromCamera, shown(photoButton));
        assertSame(shown(photoButton), SelectphotoActivity.selectedBitmap);

        // The screen is made again while the camera app is in front.
        photoButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        camera = started().get(0);
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 7, 6, Color.RED);
        // The result is delivered to the rebuilt activity, so the camera output path has to
        // survive recreation; width 7 rather than 8 proves the new file was read.
        select = controller.recreate().get();
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(7, shown((ImageView) select.findViewById(R.id.imageView11)).getWidth());

        select.findViewById(R.id.frame).performClick();
        assertEquals(ThemeActivity.class.getName(), started().get(0).getComponent().getClassName());
    }

    @Test
    public void eachFramePicksItsPosition() {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        int[] ids = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6,
                R.id.image7, R.id.image8};
        // Clears starts left from building the theme screen, so each loop pass sees only its own
        // click.
        started();
        for (int i = 0; i < ids.length; i++) {
            theme.findViewById(ids[i]).performClick();
            Intent intent = started().get(0);
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            // Each frame view i starts the editor with "pos" equal to i, for i from 0 to 7.
            assertEquals(i, intent.getIntExtra("pos", -1));
        }
    }

    @Test
    public void setFrameMapsZeroToSixToFramesAToGAndAnyOtherPositionToH() {
        int[] positions = {0, 1, 2, 3, 4, 5, 6, 7, 8, -1};
        for (int pos : positions) {
            MainActivity editor = editor(pos);
            // Expected index: 0 to 6 map to themselves, while 7, 8 and -1 all map to frame 7, so
            // pos 8 expects FRAME_COLORS[7].
            int frame = pos >= 0 && pos <= 6 ? pos : 7;
            assertEquals(FRAME_COLORS[frame], shown(editor.frameView).getPixel(1, 1));
            assertSame(photo, shown(editor.photoView));
        }
    }

    @Test
    public void theFramesPanelSwapsTheFrame() {
        MainActivity editor = editor(0);
        View panel = editor.findViewById(R.id.popup);
        // The frames panel starts hidden; the effects button opens it, and picking the sixth frame
        // closes it and applies index 5.
        assertEquals(View.GONE, panel.getVisibility());
        editor.findViewById(R.id.effectbtn).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        editor.findViewById(R.id.image6).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(FRAME_COLORS[5], shown(editor.frameView).getPixel(1, 1));
    }

    /**
     * Builds a multi-touch event from x, y pairs, where pointer i has id i; two pairs make two
     * pointers, and an odd trailing value is dropped by the integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerMovesThePhotoAndTwoPinchIt() {
        MainActivity editor = editor(0);
        ImageView view = editor.photoView;
        float[] values = new float[9];

        // A one-finger drag from (10, 10) to (40, 30) moves the photo by (30, 20) and leaves the
        // scale at 1.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 30));
        view.getImageMatrix().getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 0.001);
        assertEquals(20, values[Matrix.MTRANS_Y], 0.001);

        // Fingers 100 px apart move to 200 px apart on the same line: twice the size about their
        // midpoint (150, 100), no rotation.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // ACTION_POINTER_DOWN with index 1 shifted into the action says the second pointer, at
        // (200, 100), has just gone down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 200, 100));
        // Both fingers move outward, keeping their midpoint at (150, 100) while the distance grows
        // from 100 to 200.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        view.getImageMatrix().getValues(values);
        assertEquals(2, values[Matrix.MSCALE_X], 0.001);
        assertEquals(0, values[Matrix.MSKEW_X], 0.001);
        // Scaling by 2 about the point (150, 100) maps the translation t to 2t - 150; from 30 this
        // gives -90, and from 20 on the y axis 2 * 20 - 100 = -60.
        assertEquals(2 * 30 - 150, values[Matrix.MTRANS_X], 0.001);
        assertEquals(2 * 20 - 100, values[Matrix.MTRANS_Y], 0.001);
    }

    @Test
    public void eachEffectComputesItsPixelsFromTheChosenPhoto() throws Exception {
        final MainActivity editor = editor(0);
        int[] ids = {R.id.id1, R.id.id2, R.id.id3, R.id.id4, R.id.id5, R.id.id6, R.id.id7, R.id.id8};
        // One row per effect button and one value per photo pixel; for invert, (200, 100, 5)
        // becomes (55, 155, 250), which is 0xff379bfa.
        int[][] expected = {
                {0xff379bfa, 0xfffef905, 0xff050505}, // invert
                {0xff87977d, 0xff2f3f25, 0xffffffff}, // gray (R*0.30+G*0.59+B*0.11), lifted, clamped
                {0xff713400, 0xff0000d5, 0xffeff7d5}, // gamma
                {0xffc86404, 0xff0006fa, 0xfffafafa}, // contrast keeps each channel's own value
                {0xffc864f0, 0xff0106ff, 0xfffafaff}, // blue times 48, clamped
                {0xff9b7e00, 0xff4c00f5, 0xfffafafa}, // hue turned 20 degrees, gray stays gray
                {0xffffd273, 0xff6f74ff, 0xffffffff}, // brightness plus 110, clamped
                {0xffff6405, 0xff8d06fa, 0xfffffafa}, // red times 141, clamped
        };
        for (int i = 0; i < ids.length; i++) {
            editor.findViewById(R.id.loadeffects).performClick();
            assertEquals(View.VISIBLE, editor.findViewById(R.id.scrl).getVisibility());
            editor.findViewById(ids[i]).performClick();
            // Effects finish in the background; the flag turning false marks the result as shown,
            // so the pixels are read only after it.
            waitFor(() -> !editor.effectsPanelOpen);
            Bitmap result = shown(editor.photoView);
            for (int x = 0; x < 3; x++) {
                // Comparing hex strings rather than ints makes a failure print readable ARGB
                // values.
                assertEquals("effect " + i + " pixel " + x, Integer.toHexString(expected[i][x]),
                        Integer.toHexString(result.getPixel(x, 0)));
            }
        }
        // After all eight effects the source is still the original object, so each effect is
        // computed from the chosen photo and never from the last result.
        assertSame(photo, MainActivity.sourceBitmap);

        // With no selected bitmap, applying an effect ends in the "Image size is high" toast
        // instead of a new picture.
        SelectphotoActivity.selectedBitmap = null;
        final MainActivity bare = editor(0);
        bare.findViewById(R.id.loadeffects).performClick();
        bare.findViewById(R.id.id5).performClick();
        waitFor(() -> !bare.effectsPanelOpen);
        assertEquals("Image size is high", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTextDialogSetsNameSizeStyleAndColour() {
        MainActivity editor = editor(0);
        TextView text = editor.textView;
        editor.findViewById(R.id.loadtext).performClick();
        AlertDialog textDialog = ShadowAlertDialog.getLatestAlertDialog();

        // img1 opens a dialog whose view is the EditText for the name.
        textDialog.findViewById(R.id.img1).performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("Rose");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rose", text.getText().toString());
        // A move at (100, 120) places the view with its horizontal centre under the finger, so x
        // becomes 100 minus half the width.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 120, 0));
        assertEquals(100 - text.getWidth() / 2f, text.getX(), 0.001);

        textDialog.findViewById(R.id.img2).performClick();
        // img2 opens a dialog whose LinearLayout holds the size SeekBar as its first child.
        SeekBar size = (SeekBar) ((LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        size.setProgress(40);
        // Progress is applied in sp, so 40 becomes 40 times scaledDensity in pixels, and it is
        // also stored as "fontsize" in the activity's preferences.
        assertEquals(40 * editor.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        assertEquals(40, editor.getPreferences(Context.MODE_PRIVATE).getInt("fontsize", 0));

        textDialog.findViewById(R.id.img3).performClick();
        assertEquals(Activity2.class.getName(), started().get(0).getComponent().getClassName());

        textDialog.findViewById(R.id.img4).performClick();
        ColorPickerDialog colours = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // Idling lets the picker lay out, so it has a width before the touches are computed from
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPicker picker = colours.colorPicker;
        int width = picker.getWidth();
        assertTrue(width > 0);
        // A touch on the wheel right of the centre picks hue 180, a touch on the middle of the right
        // ring brightness 0.5.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                width / 2f + width / 10f, picker.getHeight() / 2f, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                width / 2f + width * 0.39f, picker.getHeight() / 2f, 0));
        float[] hsv = new float[3];
        Color.colorToHSV(picker.getColor(), hsv);
        assertEquals(180, hsv[0], 1);
        // Only a range is checked for saturation, while hue and brightness have exact targets.
        assertTrue(hsv[1] > 0.2 && hsv[1] < 0.5);
        assertEquals(0.5, hsv[2], 0.01);
        // The brightness triangle, right of the ring, shows the colour inside its black border.
        Bitmap drawn = Bitmap.createBitmap(width, picker.getHeight(), Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(drawn));
        // A pixel at 47 percent of the width right of the centre, inside the triangle, must equal
        // the picked colour exactly.
        assertEquals(picker.getColor(), drawn.getPixel(width / 2 + width * 47 / 100, picker.getHeight() / 2));
        colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button copies the picker's colour onto the text.
        assertEquals(picker.getColor(), text.getCurrentTextColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void theStylePickedInActivity2IsTheFontOnResumeApplies() {
        // Asset names in the same order as Activity2's list rows; the list must have exactly this
        // many entries.
        String[] fonts = {"OpenSans-Bold.ttf", "OpenSans-Light.ttf", "AlexBrush-Regular.ttf",
                "Arizonia-Regular.ttf", "Vtks Revolt.ttf", "Daniel-Black.otf", "Trek Disruptor Blast.ttf",
                "GreatVibes-Regular.otf", "Pacifico.ttf", "Sail-Regular.otf", "princess_tt.ttf",
                "ostrich-rounded.ttf", "ostrich-dashed.ttf", "Admiration Pains.ttf", "BroadcastTitling.ttf",
                "Drift___.ttf", "GANG BANG CRIME.ttf"};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pos", 0);
        ActivityController<MainActivity> editor = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Before any choice, the editor's text already uses the first font.
        assertEquals("fonts/" + fonts[0], shadowOf(editor.get().textView.getTypeface()).getFontDescription().getFamilyName());

        Activity2 styles = Robolectric.buildActivity(Activity2.class).setup().get();
        assertEquals(fonts.length, styles.getListAdapter().getCount());
        for (int pos = 0; pos < fonts.length; pos++) {
            shadowOf(styles.getListView()).performItemClick(pos);
            assertTrue(styles.isFinishing());
            // The choice is applied only on resume, hence the pause and resume after each click.
            editor.pause().resume();
            assertEquals("fonts/" + fonts[pos], shadowOf(editor.get().textView.getTypeface()).getFontDescription().getFamilyName());
        }
        // A stored position of 99, outside the 17 rows, falls back to the last font, index 16.
        RuntimeEnvironment.getApplication().getSharedPreferences("onexmobile", 0).edit().putInt("pos", 99).commit();
        editor.pause().resume();
        assertEquals("fonts/" + fonts[16], shadowOf(editor.get().textView.getTypeface()).getFontDescription().getFamilyName());
    }

    /**
     * Absolute red, green and blue differences; alpha is ignored.
     */
    private static int[] channelDistance(int a, int b) {
        return new int[]{Math.abs(Color.red(a) - Color.red(b)), Math.abs(Color.green(a) - Color.green(b)),
                Math.abs(Color.blue(a) - Color.blue(b))};
    }

    /**
     * Each channel may differ by up to 23, which absorbs JPEG loss in the saved file.
     */
    private static void assertNear(int expected, int actual) {
        for (int d : channelDistance(expected, actual)) {
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d < 24);
        }
    }

    @Test
    public void saveWritesTheFramedPictureAndAsksForARatingUntilYes() throws Exception {
        Bitmap big = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.rgb(200, 100, 5));
        SelectphotoActivity.selectedBitmap = big;
        // Frame 3 over a 200 by 200 photo; the checks sample the frame at the left edge, the photo
        // at (100, 100) and black 60 pixels in from the bottom right.
        MainActivity editor = editor(3);
        File folder = savedPictures();

        editor.findViewById(R.id.savebtn).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The saved name is digits only, with a .jpeg ending.
        assertTrue(saved[0].getName().matches("\\d+\\.jpeg"));
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        View layout = editor.findViewById(R.id.rl);
        // The saved picture matches the frame layout's width, so it captures the layout rather
        // than the photo alone.
        assertEquals(layout.getWidth(), picture.getWidth());
        assertNear(FRAME_COLORS[3], picture.getPixel(2, picture.getHeight() / 2));
        assertNear(Color.rgb(200, 100, 5), picture.getPixel(100, 100));
        assertNear(Color.BLACK, picture.getPixel(picture.getWidth() - 60, picture.getHeight() - 60));

        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Love this App..?\nPlease rate it 5 stars.", shadowOf(rating).getMessage().toString());
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing to rate stores 50 under "posi" in the default preferences and opens the app's
        // store page.
        assertEquals(50, PreferenceManager.getDefaultSharedPreferences(editor).getInt("posi", 0));
        assertEquals("market://details?id=com.misavio.flowerphotoframes", started().get(0).getDataString());

        // Resetting clears the latest dialog, so the null check below really means no dialog was
        // shown.
        ShadowAlertDialog.reset();
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putInt("posi", 41).commit();
        editor.findViewById(R.id.savebtn).performClick();
        // At "posi" 41 a save shows no rating dialog, while at 40 it does.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putInt("posi", 40).commit();
        editor.findViewById(R.id.savebtn).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareSavesThenOffersThePictureAndTheText() throws Exception {
        MainActivity editor = editor(0);
        File folder = savedPictures();
        // Creating a plain file at the folder's path makes the save fail, so share shows "Image
        // not saved" and starts nothing.
        folder.getParentFile().mkdirs();
        // A file where the folder belongs: the picture cannot be written.
        folder.createNewFile();
        editor.findViewById(R.id.sharebtn).performClick();
        assertTrue(started().isEmpty());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        folder.delete();

        editor.findViewById(R.id.sharebtn).performClick();

        Intent chooser = started().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // On success the chooser wraps an ACTION_SEND whose stream is the newly saved, non-empty
        // file at savedPath.
        assertEquals(editor.savedPath, stream.getPath());
        assertTrue(new File(editor.savedPath).length() > 0);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("FlowerPhotoFrames App"));
    }
}
