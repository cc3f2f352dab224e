/*
 * Tests editing the profile and body profile, changing the avatar from the camera or the gallery,
 * and the BMI calculator and its result screen, all against the fake API's user record u1. Each
 * test opens My Account and clicks a basic-info row: 0 for the avatar, 3 for the edit screen, 8
 * for the calculator. It then drives the opened screen, waits with idleUntil for it to finish or
 * the store to change, and compares stored fields read fresh through sara(). The avatar tests
 * share avatarFrom, png and cropAndUpload. The picker intent is answered with a 40x40 PNG, the
 * crop screen's result is returned to My Account, and the stored avatar must become a non-empty
 * file URI.
 */
package com.bralemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bralemex.activity.BMIResultActivity;
import com.bralemex.activity.EditProfileActivity;
import com.bralemex.activity.MyAccountActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/** Jobs 8-9: the profile and body profile, the avatar, the BMI calculator. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppTestBase {

    /**
     * Activity level id given as the aId extra to the BMI screen, and expected as the stored
     * activityLevel id after the calculator saves.
     */
    private static final String HEAVY_EXERCISE = "60310e0499004242abef30721bc7fde0";

    /**
     * Looks the record up again on each call, so asserts see what a screen saved after the test
     * started.
     */
    private JsonObject sara() {
        return api.find("users", "id", "u1");
    }

    @Test
    public void editedBodyProfileIsSavedAndUntouchedValuesStay() {
        MyAccountActivity account = Screens.openMyAccount(loginAsSara());
        RecyclerView basicInfo = account.findViewById(R.id.recyl_basic_info);
        // These are the fixture body-profile values; 22.8 is the BMI of 62 kg at 165 cm (62 /
        // 1.65² ≈ 22.77).
        assertTrue(Screens.rowTexts(basicInfo).containsAll(Arrays.asList("female", "31", "165cm", "62kg", "Maintain", "22.8")));

        Screens.row(basicInfo, 3).itemView.performClick();
        EditProfileActivity edit = next(account);
        ((EditText) edit.findViewById(R.id.edt_user_name)).setText("Sara Nasser");
        // Clicking rel_male sets the gender to male, which the stored profile must then show.
        edit.findViewById(R.id.rel_male).performClick();
        // The weight wheel is turned: the value that stops in its middle is the one picked.
        RecyclerView weights = edit.findViewById(R.id.recview_weight);
        // Drags the weight wheel 150 px; the picked value is read from the child under the wheel's
        // centre rather than predicted, since it depends on item widths.
        Screens.dragLeft(weights, 150);
        int picked = Integer.parseInt(((TextView) weights.findChildViewUnder(weights.getWidth() / 2f, weights.getHeight() / 2f)).getText().toString());
        edit.findViewById(R.id.tv_save_details).performClick();
        idleUntil(edit::isFinishing, 5000);

        assertTrue(edit.isFinishing());
        JsonObject profile = sara().getAsJsonObject("weightProfile");
        // From the typed "first last" text, the word after the space is saved as lastName.
        assertEquals("Nasser", sara().get("lastName").getAsString());
        assertEquals("male", profile.get("gender").getAsString());
        // Guards that the drag really moved the wheel off the stored 62, so the next assert proves
        // the new weight was saved.
        assertTrue(picked != 62);
        assertEquals(picked, profile.get("weight").getAsInt());
        // The other wheels and the goal pager were not moved: what was stored stays.
        assertEquals(31, profile.get("age").getAsInt());
        assertEquals(165, profile.get("height").getAsInt());
        assertEquals("maintain", profile.get("weightGoal").getAsString());
    }

    @Test
    public void aHeavyTallBodyProfileKeepsItsWeightAndHeightWhenOnlyTheNameChanges() {
        // Writes large weight and height values into the store before My Account loads, so the
        // edit screen starts from them; a save that only changes the name must keep both.
        sara().getAsJsonObject("weightProfile").addProperty("weight", 170);
        sara().getAsJsonObject("weightProfile").addProperty("height", 230);
        MyAccountActivity account = Screens.openMyAccount(loginAsSara());
        Screens.row(account.findViewById(R.id.recyl_basic_info), 3).itemView.performClick();
        EditProfileActivity edit = next(account);
        ((EditText) edit.findViewById(R.id.edt_user_name)).setText("Sara Nasser");
        edit.findViewById(R.id.tv_save_details).performClick();
        idleUntil(edit::isFinishing, 5000);

        JsonObject profile = sara().getAsJsonObject("weightProfile");
        assertEquals(170, profile.get("weight").getAsInt());
        assertEquals(230, profile.get("height").getAsInt());
    }

    @Test
    public void avatarPickedFromTheGalleryIsCroppedAndUploaded() throws Exception {
        // Writes a PNG into the cache directory; its file URI is what the gallery answers with.
        File image = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            png(out);
        }
        MyAccountActivity account = avatarFrom(1);
        ShadowActivity.IntentForResult gallery = shadowOf(account).getNextStartedActivityForResult();
        // The gallery item starts a chooser for result, not a direct picker.
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        cropAndUpload(account, gallery, new Intent().setData(Uri.fromFile(image)));
    }

    /** The camera writes the photo to the FileProvider address the app gives it. */
    @Test
    public void avatarTakenWithTheCameraIsCroppedAndUploaded() throws Exception {
        MyAccountActivity account = avatarFrom(0);
        ShadowActivity.IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes the photo to the EXTRA_OUTPUT URI the camera intent carries, as a camera app
        // would; the result intent is then null because the photo is already at that address.
        try (OutputStream out = account.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            png(out);
        }
        cropAndUpload(account, camera, null);
    }

    /** Opens My Account with the permissions granted and picks the avatar menu's item (0 camera, 1 gallery). */
    private MyAccountActivity avatarFrom(int item) {
        // Grants storage and camera permissions up front, so the menu item's action runs without a
        // permission request.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MyAccountActivity account = Screens.openMyAccount(loginAsSara());
        Screens.row(account.findViewById(R.id.recyl_basic_info), 0).itemView.findViewById(R.id.imv_profile_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        return account;
    }

    private static void png(OutputStream out) {
        // Draws a 40x40 ARGB bitmap as a lossless PNG; PNG ignores the quality value of 100.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    /** Returns the picture to My Account, crops it as it is and checks that it was uploaded. */
    private void cropAndUpload(MyAccountActivity account, ShadowActivity.IntentForResult picker, Intent picture) {
        // Delivers RESULT_OK for the picker's intent to My Account, which then starts the crop
        // screen for result.
        shadowOf(account).receiveResult(picker.intent, Activity.RESULT_OK, picture);
        Activity cropper = Screens.nextForResult(account);
        // Pressing the crop screen's Crop button without changing the frame keeps the whole
        // picture.
        Screens.withText(cropper.getWindow().getDecorView(), "Crop").performClick();
        Screens.returnResult(cropper, account);
        // The avatar starts empty, so a non-empty value means the upload stored it.
        idleUntil(() -> !sara().get("avatar").getAsString().isEmpty(), 5000);

        assertTrue(sara().get("avatar").getAsString().startsWith("file:"));
        // The stored URI must point at a file that exists and has content.
        assertTrue(new File(Uri.parse(sara().get("avatar").getAsString()).getPath()).length() > 0);
    }

    @Test
    public void bmiOfThePickedValuesIsShownAndSavedAsTheProfile() {
        MyAccountActivity account = Screens.openMyAccount(loginAsSara());
        RecyclerView basicInfo = account.findViewById(R.id.recyl_basic_info);
        // Row 8 opens EditProfileActivity as the calculator, which the header text confirms.
        Screens.row(basicInfo, 8).itemView.performClick();
        EditProfileActivity calculator = next(account);
        assertEquals(calculator.getString(R.string.bmi_calculator), ((TextView) calculator.findViewById(R.id.tv_header)).getText().toString());
        calculator.findViewById(R.id.rel_male).performClick();
        // One click on img_right moves the activity level from the stored one to HEAVY_EXERCISE,
        // as the stored activityLevel id asserted later requires.
        calculator.findViewById(R.id.img_right).performClick();
        calculator.findViewById(R.id.tv_save_details).performClick();

        // Saving opens BMIResultActivity for result; waiting for the 2590 allowance means the
        // values have loaded.
        BMIResultActivity result = Screens.nextForResult(calculator);
        idleUntil(() -> texts(result).contains("2590"), 5000);
        assertTrue(texts(result).containsAll(Arrays.asList("165cm", "62kg", "22.8", "Normal", "2590")));
        // rel_maintain is fully opaque because BMI 22.8 is Normal, whose recommended goal is
        // maintain.
        assertEquals(1f, result.findViewById(R.id.rel_maintain).getAlpha(), 0f);

        // Saving the results finishes the result screen; returning its result to the calculator
        // finishes that too.
        result.findViewById(R.id.tv_save_results).performClick();
        idleUntil(result::isFinishing, 5000);
        Screens.returnResult(result, calculator);
        assertTrue(calculator.isFinishing());
        JsonObject profile = sara().getAsJsonObject("weightProfile");
        assertEquals("male", profile.get("gender").getAsString());
        assertEquals(HEAVY_EXERCISE, profile.getAsJsonObject("activityLevel").get("id").getAsString());
        assertEquals(2590, profile.get("dailyCalorieAllowance").getAsInt());
        assertEquals("Normal", profile.getAsJsonObject("bmi").get("classification").getAsString());
    }

    @Test
    public void aNameWithoutALastNameIsNotSavedUntilCorrected() {
        MyAccountActivity account = Screens.openMyAccount(loginAsSara());
        Screens.row(account.findViewById(R.id.recyl_basic_info), 3).itemView.performClick();
        EditProfileActivity edit = next(account);
        ((EditText) edit.findViewById(R.id.edt_user_name)).setText("Sara");
        edit.findViewById(R.id.tv_save_details).performClick();

        // A single word is refused with this message, and the stored last name stays unchanged.
        assertTrue(Screens.showsMessage(edit.getString(R.string.please_enter_last_name)));
        assertEquals("Haddad", sara().get("lastName").getAsString());

        // The corrected name can be saved.
        ((EditText) edit.findViewById(R.id.edt_user_name)).setText("Sara Nasser");
        // checkedPerformClick fails the test unless the button is shown and enabled, proving the
        // refused save left it usable.
        shadowOf(edit.<TextView>findViewById(R.id.tv_save_details)).checkedPerformClick();
        idleUntil(edit::isFinishing, 5000);
        assertEquals("Nasser", sara().get("lastName").getAsString());
    }

    /** The BMI screen as the calculator opens it: the class and the highlighted goal follow the BMI. */
    @Test
    public void eachBmiClassShowsItsRecommendedGoal() {
        loginAsSara();
        // Each case gives the weight, expected BMI, class and highlighted goal at height 200 cm:
        // 73/4 = 18.25 shows as 18.3 Underweight, 74/4 = 18.5 is already Normal, 100/4 = 25.0
        // Overweight and 120/4 = 30.0 Obese, so each boundary value falls into the upper class.
        String[][] cases = {{"73", "18.3", "Underweight", "gain"}, {"74", "18.5", "Normal", "maintain"},
                {"100", "25.0", "Overweight", "lose"}, {"120", "30.0", "Obese", "lose"}};
        for (String[] c : cases) {
            // Opens the result screen directly with the string extras the calculator passes;
            // weiGoal is empty, and the highlighted goal is then asserted to follow the BMI class.
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BMIResultActivity.class)
                    .putExtra("weiGoal", "").putExtra("gen", "female").putExtra("age", "31").putExtra("wei", c[0])
                    .putExtra("hei", "200").putExtra("aId", HEAVY_EXERCISE);
            BMIResultActivity result = launch(intent);
            idleUntil(() -> texts(result).contains(c[2]), 5000);
            assertTrue(c[2], texts(result).containsAll(Arrays.asList(c[1], c[2])));
            int[] rows = {R.id.rel_lose, R.id.rel_maintain, R.id.rel_gain};
            String[] goals = {"lose", "maintain", "gain"};
            for (int i = 0; i < rows.length; i++) {
                // The recommended goal's row must have alpha exactly 1 and the other two exactly
                // 0.5; the delta is 0.
                assertEquals(c[2] + " " + goals[i], goals[i].equals(c[3]) ? 1f : 0.5f, result.findViewById(rows[i]).getAlpha(), 0f);
            }
        }
    }
}
