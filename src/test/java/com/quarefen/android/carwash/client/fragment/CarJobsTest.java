/*
 * Runs the car screens end to end through AppDriver. The first test adds a car through every
 * picker on the add form, including a photo, with the camera and crop apps played by
 * playPictureApp and the media store by MediaScanner. The second test saves three cars through
 * Api, then edits, deletes and picks the current car. The helpers find views by resource id name
 * under the current activity's decor view and poll with app.run, so replies and main-looper work
 * can land. When they time out they fail with the view tree attached. popup() reads the latest
 * popup window, so wheel helpers work only after a picker has opened.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.BrandActivity;
import com.quarefen.android.carwash.client.activity.CarAddActivity;
import com.quarefen.android.carwash.client.activity.CarListActivity;
import com.quarefen.android.carwash.client.activity.CarModifyActivity;
import com.quarefen.android.carwash.client.activity.MainActivityContainer;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.control.TitleBarView;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The car jobs through the screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {

    @Test
    public void addsACarWithPlateColourBrandModelAndPhoto() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000511");
        app.click("actionbar_car", 5000);
        app.waitFor(CarListActivity.class, 5000);
        ((TitleBarView) app.waitForView("title_bar", 3000)).getRightTextView().performClick();
        app.waitFor(CarAddActivity.class, 5000);

        // Save on an empty form stops at the plate, the first check.
        app.click("save_car_btn", 1000);
        assertEquals("请选择车牌号", ShadowToast.getTextOfLatestToast());
        app.click("carno_select_btn", 1000);
        // Three taps move the plate's last wheel three rows, which gives the final digit 3 in the
        // asserted plate.
        turn(app, R.id.carno_7, 3);
        popup().getContentView().findViewById(R.id.ok_btn).performClick();
        assertEquals("京E00003", text(app, "carno_input_value"));
        app.click("save_car_btn", 1000);
        assertEquals("您还未选择车辆品牌", ShadowToast.getTextOfLatestToast());

        app.click("carcolor_select_btn", 1000);
        // Two taps on the colour wheel move its selection two rows down, to the colour asserted
        // below.
        turn(app, R.id.color_scope_wheelview, 2);
        popup().getContentView().findViewById(R.id.ok_btn).performClick();
        assertEquals("银色", text(app, "carcolor_info_text"));

        app.click("carbrand_select_btn", 1000);
        app.waitFor(BrandActivity.class, 5000);
        // clickRow polls, so brand and series rows that load after the screen opens are waited
        // for.
        clickRow(app, "pinnedListView", "大众");
        clickRow(app, "series_pinnedListView", "途观");
        app.waitFor(CarAddActivity.class, 5000);
        assertEquals("途观", text(app, "carbrand_text"));

        // The photo: the camera (990), then the crop (999) write the picture to the uri the form gave them.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        app.click("car_get_image_btn", 1000);
        // The positive button leads to the camera request that playPictureApp answers next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each call consumes the next request started for a result, so the camera reply must come
        // before the crop reply.
        playPictureApp(app, MediaStore.ACTION_IMAGE_CAPTURE, 990);
        playPictureApp(app, "com.android.camera.action.CROP", 999);
        assertEquals(View.VISIBLE, app.find("car_image").getVisibility());

        app.click("save_car_btn", 1000);
        app.waitFor(CarListActivity.class, 5000);
        waitForText(app, "京E00003");
        // Each list row joins brand, model and colour with spaces; exactly one row shows them.
        assertEquals(List.of("大众 途观 银色"), texts(app, "brand_mode"));

        // The server keeps the model's size type, the brand's logo and the photo.
        nth(app, "info_root", 0).performClick();
        app.waitFor(CarModifyActivity.class, 5000);
        assertEquals(View.VISIBLE, app.find("car_image").getVisibility());
        // The placeholder for a car with no photo is hidden because the saved car has one.
        assertEquals(View.GONE, app.find("car_image_none_root").getVisibility());
        assertEquals("大众 途观", text(app, "carbrand_text"));
    }

    @Test
    public void editsOneCarDeletesAnotherAndPicksTheCurrentCar() {
        AppDriver app = new AppDriver();
        Activity main = app.startLoggedIn("13800000512");
        // Three cars saved as the add form saves them (the form itself is the test above).
        String uid = MyApplication.getInstance().getUID();
        for (String no : new String[]{"苏E11111", "苏E22222", "苏E33333"}) {
            // The empty callback ignores the reply. app.run(300) lets each save finish before the
            // next one starts, because later steps address the cars by row index 0, 1 and 2.
            new Api(main, new AjaxCallBack<String>() {
            }).addCarV2(uid, no, "宝马", "X5", "白色", "2", "", "http://qiniu.carwash.example/brand_bmw.png");
            app.run(300);
        }
        app.click("actionbar_car", 5000);
        app.waitFor(CarListActivity.class, 5000);
        // Waiting for the last plate means all three rows are shown before any of them is tapped.
        waitForText(app, "苏E33333");

        // Edit: colour and model of the first car.
        nth(app, "info_root", 0).performClick();
        app.waitFor(CarModifyActivity.class, 5000);
        app.click("carcolor_info_text", 1000);
        // One tap moves the colour one row, and both edits below end on the same colour.
        turn(app, R.id.color_scope_wheelview, 1);
        popup().getContentView().findViewById(R.id.ok_btn).performClick();
        app.click("carbrand_text", 1000);
        app.waitFor(BrandActivity.class, 5000);
        clickRow(app, "pinnedListView", "奥迪");
        clickRow(app, "series_pinnedListView", "A8");
        app.waitFor(CarModifyActivity.class, 5000);
        app.click("save_car_btn", 1000);
        app.waitFor(CarListActivity.class, 5000);
        assertEquals("修改车辆成功", ShadowToast.getTextOfLatestToast());
        // The first row now shows the new brand, model and colour together.
        waitForText(app, "奥迪 A8 黑色");
        // Edit of the colour alone: the second car keeps its model's type (checked below).
        nth(app, "info_root", 1).performClick();
        app.waitFor(CarModifyActivity.class, 5000);
        app.click("carcolor_info_text", 1000);
        turn(app, R.id.color_scope_wheelview, 1);
        popup().getContentView().findViewById(R.id.ok_btn).performClick();
        app.click("save_car_btn", 1000);
        app.waitFor(CarListActivity.class, 5000);
        // The second car keeps its seeded brand and model, with only the colour changed.
        waitForText(app, "宝马 X5 黑色");

        // Delete: the third car, through the row's delete action and the dialog.
        nth(app, "delete", 2).performClick();
        // The delete dialog's positive button confirms the removal; app.run(1000) waits for the
        // reply.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // On this list, the views with id name "color" hold the plates, as the asserted values
        // show.
        assertEquals(List.of("苏E11111", "苏E22222"), texts(app, "color"));

        // From the home: check the second car, back; the home keeps it as the current car.
        nth(app, "list_item_checked", 1).performClick();
        ((TitleBarView) app.find("title_bar")).getLeftTextView().performClick();
        // The title bar's left text returns to the home screen, which then reads the checked car.
        app.waitFor(MainActivityContainer.class, 5000);
        app.run(500);
        assertEquals("苏E22222", MyApplication.getInstance().getCarBean().car_no);
        // "2" is the type passed to addCarV2 for every seeded car. The colour-only edit keeps it.
        assertEquals("2", MyApplication.getInstance().getCarBean().type);
        app.run(300);

        // From the me page: check the first car, the back key picks it.
        app.find("car_infoBtn").performClick();
        app.waitFor(CarListActivity.class, 5000);
        // The list must be loaded before a row's check box is tapped.
        waitForText(app, "苏E22222");
        nth(app, "list_item_checked", 0).performClick();
        // This time the back key, not the title bar, leaves the list.
        app.back();
        app.waitFor(MainActivityContainer.class, 5000);
        assertEquals("苏E11111", MyApplication.getInstance().getCarBean().car_no);
        // The first car's brand is the one set by the first edit.
        assertEquals("奥迪", MyApplication.getInstance().getCarBean().brand);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(AppDriver app, String idName) {
        // Waits up to three seconds for the view. The view must be a TextView.
        return ((TextView) app.waitForView(idName, 3000)).getText().toString();
    }

    /** Taps the row below the middle of the popup's wheel the given number of times, as a finger does. */
    static void turn(AppDriver app, int wheelId, int rows) {
        View wheel = popup().getContentView().findViewById(wheelId);
        // Running the looper first lets the wheel lay out, so its width and height are not zero.
        app.run(200);
        float x = wheel.getWidth() / 2f;
        // A fifth of the height below the centre: for a wheel 300 px tall, y = 150 + 60 = 210.
        float y = wheel.getHeight() / 2f + wheel.getHeight() / 5f;
        for (int i = 0; i < rows; i++) {
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Down and up share one point and are 50 ms apart, which is a tap and not a drag.
            // run(400) lets the wheel settle before the next tap.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            app.run(400);
        }
    }

    /** Plays the system's media store: a scanned file keeps its file uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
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
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Plays the outside camera or crop app: writes a picture to the form's uri and answers RESULT_OK. */
    static void playPictureApp(AppDriver app, String action, int requestCode) throws Exception {
        // Idling the looper lets the form's startActivityForResult reach the shadow application
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
        assertNotNull(asked);
        assertEquals(action, asked.getAction());
        // The form's output uri is written through its path, so it has to be a file uri.
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            // A small 48 by 32 bitmap saved as JPEG at quality 90 gives the form a real image to
            // load.
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // The reply intent is empty, so the form has to read the picture from the uri it supplied.
        // The request code tells the form which step answered.
        ReflectionHelpers.callInstanceMethod(Activity.class, app.current(), "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
    }

    /** Waits for the list row that shows this text, then clicks it. */
    static void clickRow(AppDriver app, String listId, String text) {
        // The five-second deadline is wall-clock time, while app.run drives the looper between
        // attempts.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            View found = app.find(listId);
            // isShown skips a list that exists but is hidden, so only the list on screen is
            // searched.
            if (found instanceof ListView && found.isShown()) {
                ListView list = (ListView) found;
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (texts(list.getChildAt(i)).contains(text)) {
                        // Only rows on screen are searched, with no scrolling. The child index
                        // plus the first visible position gives the adapter position, so the third
                        // child with 4 as the first visible position is position 6.
                        int pos = list.getFirstVisiblePosition() + i;
                        list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
                        app.run(300);
                        return;
                    }
                }
            }
            app.run(100);
        }
        throw new AssertionError("no row shows " + text + "\n" + app.tree());
    }

    static void waitForText(AppDriver app, String text) {
        long end = System.currentTimeMillis() + 5000;
        // Matches whole TextView texts anywhere under the current activity's window, not
        // substrings.
        while (!texts(app.current().getWindow().getDecorView()).contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no text " + text + "\n" + app.tree());
            }
            app.run(100);
        }
    }

    /**
     * Depth-first, a parent before its children, so texts come out in tree order.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of the views with this id name on the current screen, in tree order. */
    static List<String> texts(AppDriver app, String idName) {
        List<String> out = new ArrayList<>();
        for (View v : all(app, idName)) {
            // Each view with this id name must be a TextView, or the cast fails.
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    static View nth(AppDriver app, String idName, int n) {
        // n is zero-based in tree order; fewer matches than n + 1 throws.
        return all(app, idName).get(n);
    }

    static List<View> all(AppDriver app, String idName) {
        List<View> out = new ArrayList<>();
        Activity a = app.current();
        // The id name is resolved at run time in the application's own package.
        collect(a.getWindow().getDecorView(), a.getResources().getIdentifier(idName, "id", a.getPackageName()), out);
        return out;
    }

    static void collect(View v, int id, List<View> out) {
        // The view itself is checked as well as its descendants, so nested matches are all
        // collected.
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }
}
