/*
 * Opens the cleaner list from the order form and finds the row with a given cleaner's name.
 * Tapping that row's avatar must open the cleaner's profile. The profile's wash count and
 * evaluation count are then read after the screen has had time to load.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CleanerDetailActivity;
import com.quarefen.android.carwash.client.activity.FacilitatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanerDetailFragment_GreenStyleTest {

    /** From the order form's cleaner list, a cleaner's avatar opens the profile with its evaluations from the server. */
    @Test
    public void cleanerAvatarOpensTheProfileWithItsEvaluations() throws Exception {
        OrderFlow flow = new OrderFlow().loggedInWithCar("13800000631", "苏E63001");
        flow.chooseServices("标准外观洗车");
        flow.app.click("add_order_servicer", 3000);
        FacilitatorActivity f = flow.app.waitFor(FacilitatorActivity.class, 5000);
        // Gives the list time to fill before its rows are searched.
        flow.app.run(300);
        ListView list = OrderFlow.findList(f.getWindow().getDecorView());
        View row = null;
        // The loop does not stop at a match, so if two rows have the name, the later one is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("张师傅".equals(((TextView) list.getChildAt(i).findViewById(R.id.list_name)).getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertTrue("cleaner 张师傅 listed", row != null);
        // The avatar image, not the row, is what opens the profile.
        row.findViewById(R.id.list_info_image).performClick();
        flow.app.waitFor(CleanerDetailActivity.class, 3000);
        // One second for the profile screen to receive and show its data.
        flow.app.run(1000);
        assertEquals("美车次数:200次", ((TextView) flow.app.find("cleaner_washcar_num")).getText().toString());
        assertEquals("0", ((TextView) flow.app.find("experience_count")).getText().toString());
    }
}
