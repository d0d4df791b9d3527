/*
 * Builds CarAddActivity directly and presses save three times, changing one input between presses,
 * then reads the toast that each save raises. The plate is checked before the model, and the model
 * before the colour. The brand picker's reply is fed in by calling the protected onActivityResult
 * reflectively with request code 987 and RESULT_OK.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CarAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** The add form's save checks: a plate the rule rejects, and a brand result that carries no model. */
@RunWith(RobolectricTestRunner.class)
public class CarAddFragmentTest {

    @Test
    public void saveRejectsABadPlateThenAsksForTheModelWhenTheBrandResultHasNone() {
        CarAddActivity form = Robolectric.buildActivity(CarAddActivity.class).setup().get();
        // Runs work that setup posted to the main looper, so the form's views are ready before the
        // text is set.
        shadowOf(Looper.getMainLooper()).idle();
        TextView plate = (TextView) form.findViewById(R.id.carno_input_value);

        // This plate is one character shorter than the one accepted below, and save rejects it.
        plate.setText("苏E1234");
        form.findViewById(R.id.save_car_btn).performClick();
        assertEquals("请选择正确的车牌号", ShadowToast.getTextOfLatestToast());

        plate.setText("苏E12345");
        // This result carries a brand and an empty icon but no "series", so the form has a brand
        // and no model.
        Intent brandOnly = new Intent().putExtra("type", "2").putExtra("brand", "宝马").putExtra("icon", "");
        brandResult(form, brandOnly);
        form.findViewById(R.id.save_car_btn).performClick();
        assertEquals("您还未选择车辆型号", ShadowToast.getTextOfLatestToast());

        // The copy constructor keeps the brand extras and adds the series. The brand text then
        // shows the series alone, and save moves on to the colour check.
        Intent withModel = new Intent(brandOnly).putExtra("series", "X5");
        brandResult(form, withModel);
        assertEquals("X5", ((TextView) form.findViewById(R.id.carbrand_text)).getText().toString());
        form.findViewById(R.id.save_car_btn).performClick();
        assertEquals("您还未选择车辆颜色", ShadowToast.getTextOfLatestToast());
    }

    /** The brand picker's answer to request 987, as the system hands it back. */
    private static void brandResult(Activity form, Intent data) {
        // onActivityResult is protected, so it is invoked through Activity.class by reflection.
        ReflectionHelpers.callInstanceMethod(Activity.class, form, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 987),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }
}
