package com.bralemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.activity.EditProfileActivity;
import com.bralemex.activity.MyAccountActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8-9: the profile and body profile, the avatar, the BMI calculator. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppTestBase {

    @Test
    public void editedBodyProfileIsSavedAndUntouchedValuesStay() {
        MyAccountActivity account = Screens.openMyAccount(loginAsSara());
        RecyclerView basicInfo = account.findViewById(R.id.recyl_basic_info);
        assertTrue(Screens.rowTexts(basicInfo).containsAll(java.util.Arrays.asList("female", "31", "165cm", "62kg", "Maintain", "22.8")));

        Screens.row(basicInfo, 3).itemView.performClick();
        EditProfileActivity edit = next(account);
        try {
            java.lang.reflect.Field field = EditProfileActivity.class.getDeclaredField("currentItem");
            field.setAccessible(true);
            System.out.println("FIELD currentItem=" + field.get(edit));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ((EditText) edit.findViewById(R.id.edt_user_name)).setText("Sara Nasser");
        edit.findViewById(R.id.rel_male).performClick();
        edit.findViewById(R.id.tv_save_details).performClick();
        idleUntil(edit::isFinishing, 5000);

        assertTrue(edit.isFinishing());
        JsonObject user = api.find("users", "id", "u1");
        JsonObject profile = user.getAsJsonObject("weightProfile");
        assertEquals("Nasser", user.get("lastName").getAsString());
        assertEquals("male", profile.get("gender").getAsString());
        assertEquals(31, profile.get("age").getAsInt());
        assertEquals(165, profile.get("height").getAsInt());
        assertEquals(62, profile.get("weight").getAsInt());
        assertEquals("maintain", profile.get("weightGoal").getAsString());
    }
}
