/*
 * Builds brand groups for A, B, D and F, with C and E left out. The test checks that each group's
 * letter maps to a section-header position, and that the position maps back to that group's index.
 * A letter with no group must give -1.
 */
package com.quarefen.android.carwash.client.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarefen.android.carwash.client.bean.carBrand.BrandBean;
import com.quarefen.android.carwash.client.bean.carBrand.CarBrandInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrandListAdapterV3Test {

    @Test
    public void aSideBarLetterLeadsToItsSectionHeaderWhenLettersBeforeItAreMissing() {
        List<CarBrandInfoBean> groups = new ArrayList<>();
        groups.add(group("A", "奥迪", "阿斯顿"));
        groups.add(group("B", "宝马"));
        groups.add(group("D", "大众"));
        groups.add(group("F", "福特", "丰田"));
        BrandListAdapterV3 adapter = new BrandListAdapterV3(RuntimeEnvironment.getApplication(), groups);

        for (int section = 0; section < groups.size(); section++) {
            // getPositionForSection takes the letter as a char, not a section index. For example,
            // 'D' must land on the header of the third group and map back to index 2, even though
            // D is the fourth letter.
            int position = adapter.getPositionForSection(groups.get(section).letter.charAt(0));
            assertTrue(adapter.isSectionHeader(position));
            assertEquals(section, adapter.getSectionForPosition(position));
        }
        // C falls between B and D but has no group, so the lookup must not fall through to a
        // neighbouring section.
        assertEquals(-1, adapter.getPositionForSection('C'));
    }

    /**
     * Builds one letter group and gives every brand in it the group's letter.
     */
    private static CarBrandInfoBean group(String letter, String... names) {
        CarBrandInfoBean g = new CarBrandInfoBean();
        g.letter = letter;
        g.list = new ArrayList<>();
        for (String name : names) {
            BrandBean b = new BrandBean();
            b.name = name;
            b.letter = letter;
            g.list.add(b);
        }
        return g;
    }
}
