/*
 * Robolectric tests of the themes, settings and about screens. Each screen is built with setup(),
 * used through its buttons, up arrow or back, and then checked by the intents it starts, whether
 * it finishes, or what it shows.
 */
package com.synenia.recyclenafi;

import static com.synenia.recyclenafi.LauncherTest.assertOpens;
import static com.synenia.recyclenafi.LauncherTest.clickUp;
import static com.synenia.recyclenafi.LauncherTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    @Test
    public void themesOpensStorePagesAndLeadsHome() {
        Activity_Themes activity = Robolectric.buildActivity(Activity_Themes.class).setup().get();
        // The PRO button opens the paid package's store page, and the rate button opens this
        // package's.
        activity.themes_PROBtn.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.synenia.recyclenafi.PRO", next(activity).getDataString());
        activity.Rate_meBTN.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.synenia.recyclenafi", next(activity).getDataString());
        // The up arrow opens the launcher and finishes the screen.
        clickUp(activity.toolbar);
        assertOpens(Activity_launcher.class, next(activity));
        assertTrue(activity.isFinishing());

        // A new instance shows that back leads to the launcher as well.
        activity = Robolectric.buildActivity(Activity_Themes.class).setup().get();
        activity.onBackPressed();
        assertOpens(Activity_launcher.class, next(activity));
    }

    @Test
    public void settingsShowsThePreferencesAndBackLeadsHome() {
        Activity_Settings activity = Robolectric.buildActivity(Activity_Settings.class).setup().get();
        // Looked up through the framework FragmentManager that Activity_Settings commits to. A
        // non-null screen means the preferences XML was inflated.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
        assertNotNull(fragment.getPreferenceScreen());
        activity.onBackPressed();
        assertOpens(Activity_launcher.class, next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutDeveloperShowsItsText() {
        About_developer activity = Robolectric.buildActivity(About_developer.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The layout's root must be a TextView as the first child of content, and it must show
        // about_text.
        assertEquals(activity.getString(R.string.about_text), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
