/*
 * Follows the first screens as a user would. The launcher intent opens StartActivity, and its
 * button opens the gender choice. The gender and side buttons then set their statics and lead on
 * to the photo pick.
 */
package com.norvolin.bodyshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvolin.body.cloth.erase.bodyshow.bpodycloth.remover.simulator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Builds a fresh screen, taps one button and returns the name of the activity it started. If
     * nothing was started, the call chain fails with a NullPointerException.
     */
    private static String clickAndFollow(Class<? extends Activity> screen, int buttonId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The README's start command: the launcher's activity opens and leads to the body choice. */
    @Test
    public void launcherOpensStartActivityLeadingToTheBodyChoice() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry for the app's own package.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(SelectMaleFemale.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingGenderThenSideSetsTheBodyAndLeadsToPhotoPick() {
        // Each screen here is a separate instance, so the choices carry over only through the
        // static fields.
        assertEquals(SlctFrontBack.class.getName(), clickAndFollow(SelectMaleFemale.class, R.id.btn_male));
        assertEquals(Photo_Pick.class.getName(), clickAndFollow(SlctFrontBack.class, R.id.btn_back));
        assertEquals(1, SelectMaleFemale.gender);
        assertEquals(1, SlctFrontBack.side);

        // The second pass sets both choices back to 0, which shows that each tap overwrites the
        // earlier value.
        clickAndFollow(SelectMaleFemale.class, R.id.btn_female);
        clickAndFollow(SlctFrontBack.class, R.id.btn_front);
        assertEquals(0, SelectMaleFemale.gender);
        assertEquals(0, SlctFrontBack.side);
    }
}
