/*
 * Robolectric tests of the login flow against the server: the login screen, the stored credentials
 * in the "workaroundforme" preferences, and MainActivity's reaction when no login is stored or the
 * stored one is refused. Each test starts from reset(), which blanks GlobalData but leaves the
 * preferences file alone, so a test can check whether a login survives in storage alone. The tests
 * cover empty and wrong passwords, a successful login whose profile shows up in MyCenterActivity,
 * and CheckLogin wiping a login that the server no longer accepts.
 */
package com.peldevel.peldevel;

import static com.peldevel.peldevel.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevel.peldevel.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The same preferences file that AppTestSupport.login writes.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("workaroundforme", Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh LoginActivity on each call and returns straight after the click, so callers
     * wait for the server's answer themselves.
     */
    LoginActivity typeAndLogin(String name, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(pass);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void mainActivityWithoutLoginOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With blank credentials, MainActivity's first started activity is the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonsWithoutLoginOpenOnlyLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int button : new int[]{R.id.button_tiaoxingma, R.id.takephoto1, R.id.textViewFilter}) {
            main.findViewById(button).performClick();
        }
        Intent started;
        // Drains every activity the three clicks started; each one must be LoginActivity.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void loginStoresTheProfileThatMainActivityAndMyCenterShow() throws Exception {
        final LoginActivity login = typeAndLogin("demo", "demo123");
        // The server check runs off the main thread; the screen finishing is the sign of success.
        waitUntil(() -> login.isFinishing());
        assertEquals(GlobalData.getrsaUserName(), prefs.getString("rsausername", ""));
        assertEquals("demo", prefs.getString("username", ""));

        // reset clears GlobalData, so the MainActivity built next can only know the user from the
        // stored preferences; the profile values then come from the server's seed user.
        reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull("a stored login needs no login screen", shadowOf(main).getNextStartedActivity());
        assertEquals("演示用户", GlobalData.getNickname());
        assertEquals("13800000001", GlobalData.getMobilePhone());
        assertEquals(1, GlobalData.getLevel());
        main.findViewById(R.id.tv_person1).performClick();
        Intent center = shadowOf(main).getNextStartedActivity();
        MyCenterActivity myCenter = Robolectric.buildActivity(MyCenterActivity.class, center).setup().get();
        // MyCenterActivity's content view holds a single TextView as its first child.
        String shown = ((TextView) ((ViewGroup) myCenter.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("演示用户") && shown.contains("演示贸易公司") && shown.contains("10001"));
    }

    @Test
    public void emptyOrWrongLoginIsRefusedAndNothingStored() throws Exception {
        LoginActivity login = typeAndLogin("demo", "");
        // Checked right after the click with no wait, so the empty field is refused before any
        // server call.
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

        login = typeAndLogin("demo", "wrong");
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", prefs.getString("rsausername", ""));
        assertEquals("", GlobalData.getrsaUserName());
    }

    @Test
    public void checkLoginClearsALoginThatTheServerRefuses() {
        login("wrong");
        // A stored nickname is added so the test shows that CheckLogin clears more than the
        // credentials.
        prefs.edit().putString("nickname", "旧昵称").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.CheckLogin();
        assertEquals("", GlobalData.getrsaUserName());
        // The default "x" makes a missing key fail the assertion: the key must still exist with an
        // empty value.
        assertEquals("", prefs.getString("rsausername", "x"));
        assertEquals("", prefs.getString("nickname", "x"));
    }
}
