/*
 * Starts the activity the manifest marks as the launcher, reading its class from the launch intent
 * instead of naming it. It then checks that the activity is Splash and that its Let's go button is
 * there with that label.
 */
package com.misavio.flowerphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityComesUpFromTheManifestWithItsLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws at once if the manifest's launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start and resume, so the layout is inflated before the button is
        // looked up.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        assertEquals(Splash.class, activity.getClass());
        Button letsGo = (Button) activity.findViewById(R.id.letsgo);
        assertNotNull(letsGo);
        assertEquals("Let's go", letsGo.getText().toString());
    }
}
