package com.bralemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralemex.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2-7: log in, sign up, reset and change the password, log out, the home hub. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    @Test
    public void logInWithEmailAndPasswordOpensHome() {
        MainActivity home = loginAsSara();
        assertTrue(prefs().getBoolean("is_login"));
        assertEquals("u1", prefs().getString("uid"));
        assertEquals("sara@example.com", prefs().getString("email"));
    }
}
