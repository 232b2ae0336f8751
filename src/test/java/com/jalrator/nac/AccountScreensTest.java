/*
 * Drives the register, login and password-reset screens against an AccountServer started for each
 * test over HTTPS. Each code request makes the server append a text to its outbox, and the test
 * takes the code from there. Replies come back on the app's threads, so outcomes are awaited with
 * waitFor. They are then read from the latest toast, from whether the screen finishes, or from the
 * next activity it starts.
 */
package com.jalrator.nac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;

import accountserver.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the stand-in account server, over HTTPS. */
public class AccountScreensTest extends AppRun {
    private static final String PHONE = "13800000000";

    private AccountServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The trust-store properties let the JVM's TLS
        // accept the server's certificate, and IPADDRESS points the screens at the server.
        server = AccountServer.start(0);
        System.setProperty("javax.net.ssl.trustStore", AccountServer.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", AccountServer.PASSWORD);
        NAC_LoginBasic.IPADDRESS = "127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Asks for a code on a register or reset screen and returns the one the server texted. */
    private String requestCode(NAC_LoginBasic screen, String phone) {
        type(screen, R.id.reg_phone, phone);
        // The outbox size taken before the click tells a new text apart from one left by an
        // earlier request in the same test.
        int sent = server.outbox.size();
        click(screen.findViewById(R.id.reg_getcode));
        assertTrue(waitFor(10000, () -> server.outbox.size() > sent && screen.strIdentifier != null));
        String text = server.outbox.get(server.outbox.size() - 1);
        // The code is everything after the first space, so a text of the form "prefix 123456"
        // gives "123456".
        return text.substring(text.indexOf(' ') + 1);
    }

    private static void fillPasswords(Activity screen, String code, String password) {
        type(screen, R.id.reg_code, code);
        type(screen, R.id.reg_pwd, password);
        type(screen, R.id.reg_repwd, password);
    }

    private NAC_RegActivity register(String phone, String password, boolean rightCode) {
        NAC_RegActivity reg = Robolectric.buildActivity(NAC_RegActivity.class).setup().get();
        String code = requestCode(reg, phone);
        // A wrong code is any six digits other than the texted ones: 000000, or 111111 when the
        // texted code is itself 000000.
        fillPasswords(reg, rightCode ? code : code.equals("000000") ? "111111" : "000000", password);
        ((CheckBox) reg.findViewById(R.id.reg_check)).setChecked(true);
        click(reg.findViewById(R.id.reg_reg));
        return reg;
    }

    private NAC_Login login(String phone, String password) {
        NAC_Login login = Robolectric.buildActivity(NAC_Login.class).setup().get();
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_pwd, password);
        click(login.findViewById(R.id.login_login));
        return login;
    }

    private static boolean startedMain(Activity screen) {
        // peekNextStartedActivity leaves the intent queued, so a later check can still see it.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(NAC_NavigationActivity.class.getName());
    }

    @Test
    public void registerWithTextedCode() {
        NAC_RegActivity reg = Robolectric.buildActivity(NAC_RegActivity.class).setup().get();
        String code = requestCode(reg, PHONE);
        Button getCode = (Button) reg.findViewById(R.id.reg_getcode);
        // While the 60-second countdown runs, the button stays disabled and no toast has appeared.
        assertFalse(getCode.isEnabled());
        assertTrue(waitFor(3000, () -> getCode.getText().toString().startsWith("(60s)")));
        assertFalse(reg.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());

        fillPasswords(reg, code, "secret1");
        ((CheckBox) reg.findViewById(R.id.reg_check)).setChecked(true);
        click(reg.findViewById(R.id.reg_reg));
        assertTrue(waitFor(10000, reg::isFinishing));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerChecksInputBeforeSending() {
        NAC_RegActivity reg = Robolectric.buildActivity(NAC_RegActivity.class).setup().get();
        click(reg.findViewById(R.id.reg_getcode));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请输入手机号", shadowOf(dialog).getTitle().toString());
        assertTrue(server.outbox.isEmpty());

        // Each row holds a phone, a code, a password, the repeated password and the expected
        // toast, with exactly one input wrong. The last row is fully valid, but the terms box on
        // this screen was never checked, so it fails on that.
        String[][] cases = {
                {PHONE, "123456", "secret1", "secret2", "两次密码不一致"},
                {"1380000", "123456", "secret1", "secret1", "电话号码错误"},
                {PHONE, "1234", "secret1", "secret1", "验证码位数不对"},
                {PHONE, "123456", "abc", "abc", "密码长度未达到6位"},
                {PHONE, "123456", "secret1", "secret1", "未同意使用条款"},
        };
        for (String[] c : cases) {
            type(reg, R.id.reg_phone, c[0]);
            type(reg, R.id.reg_code, c[1]);
            type(reg, R.id.reg_pwd, c[2]);
            type(reg, R.id.reg_repwd, c[3]);
            click(reg.findViewById(R.id.reg_reg));
            // The toast is read right after the click, so these checks answer without waiting on
            // the server.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void registerWithWrongCodeFails() {
        NAC_RegActivity reg = register(PHONE, "secret1", false);
        assertTrue(waitFor(10000, () -> toastIs("注册失败")));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void logIn() {
        // Registers first, because every test gets a newly started server.
        assertTrue(waitFor(10000, register(PHONE, "secret1", true)::isFinishing));

        NAC_Login wrong = login(PHONE, "secret2");
        assertTrue(waitFor(10000, () -> toastIs("登陆失败")));
        assertFalse(startedMain(wrong));

        NAC_Login right = login(PHONE, "secret1");
        assertTrue(waitFor(10000, () -> startedMain(right)));
        // A successful login also sets NAC_Splash.m_Login.
        assertTrue(NAC_Splash.m_Login);

        // A seven-digit phone is refused without a round trip, so the toast is checked at once.
        login("1380000", "secret1");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenButtons() {
        NAC_Login login = Robolectric.buildActivity(NAC_Login.class).setup().get();
        // The popup only supplies a Menu for the screen to fill.
        Menu menu = new PopupMenu(login, login.findViewById(R.id.login_new)).getMenu();
        assertTrue(login.onCreateOptionsMenu(menu));
        assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
        click(login.findViewById(R.id.login_new));
        // getNextStartedActivity takes the intent off the queue, so each click's intent is checked
        // in turn.
        assertEquals(NAC_RegActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login.findViewById(R.id.login_fogot));
        assertEquals(NAC_ForgotFwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login.findViewById(R.id.loginskip));
        assertTrue(startedMain(login));
    }

    @Test
    public void resetPasswordThenLogIn() {
        assertTrue(waitFor(10000, register(PHONE, "secret1", true)::isFinishing));

        NAC_ForgotFwdActivity wrong = Robolectric.buildActivity(NAC_ForgotFwdActivity.class).setup().get();
        String code = requestCode(wrong, PHONE);
        // The first reset screen is given a wrong code and fails; a second screen asks for a fresh
        // code and succeeds.
        fillPasswords(wrong, code.equals("000000") ? "111111" : "000000", "secret9");
        click(wrong.findViewById(R.id.reg_reg));
        assertTrue(waitFor(10000, () -> toastIs("修改失败")));

        NAC_ForgotFwdActivity reset = Robolectric.buildActivity(NAC_ForgotFwdActivity.class).setup().get();
        fillPasswords(reset, requestCode(reset, PHONE), "secret9");
        click(reset.findViewById(R.id.reg_reg));
        assertTrue(waitFor(10000, reset::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password shows that the reset took effect.
        NAC_Login login = login(PHONE, "secret9");
        assertTrue(waitFor(10000, () -> startedMain(login)));
    }
}
