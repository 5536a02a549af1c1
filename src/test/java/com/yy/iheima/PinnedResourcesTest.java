/*
 * Checks that the fixed ids in com.yy.iheima.R equal the generated sg.bigo.R ids and resolve,
 * under Robolectric's resources, to the expected English texts, array entry, format and drawable.
 */
package com.yy.iheima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** com.yy.iheima.R holds fixed numbers; the resources that aapt builds must answer to them. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

    @Test
    public void fixedNumbersResolveToTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The two R classes must agree on the number itself, not merely both define the name.
        assertEquals(sg.bigo.R.string.US, R.string.US);
        assertEquals("United States", context.getString(R.string.US));
        // callers index message_type by message types 1 to 6
        assertEquals("[Location]", context.getResources().getStringArray(R.array.message_type)[6]);
        // getString with an argument fills the format, so 3 yields the missed-calls sentence.
        assertEquals("You have 3 missed calls", context.getString(R.string.you_have, 3));
        assertTrue(context.getResources().getDrawable(R.drawable.notification_icon, null) != null);
    }
}
