/*
 * Drives the registration, login and password screens under Robolectric against the test backend
 * from AppTest, and checks what each flow leaves in the "userdata" preferences. Small helpers
 * build an activity from a given Intent, type into fields, wait for a toast or a started Intent,
 * and fetch a verification code by tapping the code button and reading the code back from the
 * backend. Flows chain screens by taking the Intent one activity's shadow recorded as started and
 * building the next activity from it, since Robolectric only records started activities and does
 * not launch them.
 */
package com.example.kuaixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kuaixiao.v1.*;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J9–J14, J22: register, code/password/QQ/WeChat login, forgotten and changed password. */
public class LoginTest extends AppTest {

    /**
     * setup() runs create, start, resume and visible, so the returned activity's views are ready
     * to be clicked.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static YanZhangMaLoginActivity yzm() {
        return start(YanZhangMaLoginActivity.class, null);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void toast(String s) throws Exception {
        // Only the latest toast is compared, so a toast that was replaced before a check runs is
        // not seen, while a leftover toast with the same text would pass.
        await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent next(Activity a) throws Exception {
        // The one-element array lets the lambda store the Intent it polled, because locals
        // captured by a lambda must be effectively final.
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes the Intent it returns from the shadow's queue, so each
        // call returns the next Intent in the queue; the wait covers screens that start the next
        // activity only after a backend answer.
        await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /** Types the phone, taps 获取验证码 and returns the code the backend sent. */
    String code(Activity a, int phone, int btn, String mobile) throws Exception {
        type(a, phone, mobile);
        // The button is clickable only for a valid phone number (see
        // invalidPhoneKeepsGetCodeUnclickable), so the number is typed before the click.
        a.findViewById(btn).performClick();
        // the countdown starts when the screen has the answer, so no late answer follows
        await(() -> ((TextView) a.findViewById(btn)).getText().toString().endsWith("秒后重发"));
        return backend.lastCode(mobile);
    }

    /** Phone and code on a ForgetActivity-like screen, then 下一步/注册/绑定. */
    void codeStep(Activity a, String mobile) throws Exception {
        // RegisterActivity, ForgetActivity, ChangePassActivity and BindThirdActivity share these
        // forget_* view ids, so one helper drives all four.
        type(a, R.id.forget_yanzhengma, code(a, R.id.forget_phone, R.id.forget_btn, mobile));
        a.findViewById(R.id.forget_next).performClick();
    }

    static void passLogin(String mobile, String pass) throws Exception {
        // Stored login data is cleared first, so the type checked below can only come from this
        // login and not from an earlier one.
        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().clear().commit();
        PassLoginActivity a = start(PassLoginActivity.class, null);
        type(a, R.id.passlogin_name, mobile);
        type(a, R.id.passlogin_pass, pass);
        a.findViewById(R.id.login_btn).performClick();
        // Waiting for the screen to finish puts the preference check after the login answer has
        // been handled.
        await(a::isFinishing);
        assertEquals("passlogin", pref("type"));
    }

    @Test
    public void registerThenPasswordLogin() throws Exception {
        YanZhangMaLoginActivity y = yzm();
        y.findViewById(R.id.liji_regis).performClick();
        // The register link's Intent is used to build RegisterActivity, as the user would reach
        // it.
        RegisterActivity r = start(RegisterActivity.class, next(y));
        // The password is typed before the code step, so it is already filled in when 注册 is
        // tapped.
        type(r, R.id.forget_pass, "abc123");
        codeStep(r, "13900139000");
        await(r::isFinishing);
        assertEquals("passlogin", pref("type"));
        assertFalse(pref("token").isEmpty());
        passLogin("13900139000", "abc123");
        // codeLogin shows that the seeded MOBILE user has id 1, so a different id means the
        // password login reached the new account.
        assertFalse(pref("userid").equals("1"));
    }

    @Test
    public void codeLogin() throws Exception {
        YanZhangMaLoginActivity y = yzm();
        type(y, R.id.register_yanzhengma, code(y, R.id.registert_phone, R.id.register_btn, MOBILE));
        y.findViewById(R.id.register_next).performClick();
        await(y::isFinishing);
        assertEquals("1", pref("userid"));
        assertFalse(pref("token").isEmpty());
        assertEquals("passlogin", pref("type"));
    }

    /** Code, then the new password twice (a mismatch is refused), then password login with it. */
    void newPassword(Activity a) throws Exception {
        codeStep(a, MOBILE);
        // The set-password screen receives the phone number and the verified code as extras, so it
        // can send them together with the new password.
        Intent i = next(a);
        assertEquals(MOBILE, i.getStringExtra("Phone"));
        assertEquals(backend.lastCode(MOBILE), i.getStringExtra("YanZheng"));
        Forget_SetpassActivity s = start(Forget_SetpassActivity.class, i);
        type(s, R.id.setpass_pass, "654321");
        // The second field differs only in its last digit, which should produce the mismatch
        // toast.
        type(s, R.id.setpass_pass2, "654320");
        s.findViewById(R.id.setpass_ok).performClick();
        toast("两次密码不一致");
        type(s, R.id.setpass_pass2, "654321");
        s.findViewById(R.id.setpass_ok).performClick();
        await(s::isFinishing);
        toast("修改成功");
        // Logging in with the new password shows that the backend stored it.
        passLogin(MOBILE, "654321");
    }

    @Test
    public void forgetPassword() throws Exception {
        PassLoginActivity p = start(PassLoginActivity.class, null);
        p.findViewById(R.id.forget_password).performClick();
        newPassword(start(ForgetActivity.class, next(p)));
    }

    @Test
    public void changePassword() throws Exception {
        login();
        ChangePassActivity c = start(ChangePassActivity.class, null);
        // ChangePassActivity shows the forget layout with a different title, so the same
        // newPassword steps drive it.
        assertEquals("修改密码", ((TextView) c.findViewById(R.id.forget_title)).getText().toString());
        newPassword(c);
    }

    /** Taps login_qq and answers the QQ authorization with openid Q1. */
    static YanZhangMaLoginActivity qq() {
        YanZhangMaLoginActivity y = yzm();
        y.findViewById(R.id.login_qq).performClick();
        // The QQ button starts the authorization activity for a result; answering with RESULT_OK
        // and a JSON "result" extra hands openid Q1 and token T1 back to the code login screen.
        ShadowActivity.IntentForResult r = shadowOf(y).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_AUTHORIZE, r.intent.getAction());
        shadowOf(y).getNextStartedActivity(); // the same request, also listed as started
        shadowOf(y).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"openid\":\"Q1\",\"access_token\":\"T1\"}"));
        return y;
    }

    @Test
    public void qqLoginBindsThenLogsIn() throws Exception {
        YanZhangMaLoginActivity y = qq();
        // An openid that is not yet bound leads to BindThirdActivity, which carries the
        // third-party token.
        Intent i = next(y);
        assertEquals(BindThirdActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("T1", i.getStringExtra("thirdtoken"));
        BindThirdActivity b = start(BindThirdActivity.class, i);
        // Binding uses the same phone-and-code step and ties Q1 to the seeded user, whose id is 1.
        codeStep(b, MOBILE);
        await(b::isFinishing);
        assertEquals("qq", pref("type"));
        assertEquals("1", pref("userid"));

        // With the preferences cleared, repeating the authorization checks that an openid which is
        // already bound logs in directly and finishes the screen, with no second bind.
        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().clear().commit();
        YanZhangMaLoginActivity again = qq();
        await(again::isFinishing);
        assertEquals("qq", pref("type"));
    }

    @Test
    public void wechatLoginRequest() {
        yzm().findViewById(R.id.login_wechat).performClick();
        // No reply from WeChat is simulated, so only the auth request that the WXAPI tag logs is
        // checked.
        assertTrue(ShadowLog.getLogsForTag("WXAPI").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq auth scope=snsapi_userinfo")));
    }

    @Test
    public void invalidPhoneKeepsGetCodeUnclickable() {
        YanZhangMaLoginActivity y = yzm();
        // Ten digits are refused; 23800138000 has eleven digits but starts with 2 and is refused
        // too; 13900139000 is accepted.
        type(y, R.id.registert_phone, "1380013800");
        assertFalse(y.findViewById(R.id.register_btn).isClickable());
        RegisterActivity r = start(RegisterActivity.class, null);
        type(r, R.id.forget_phone, "23800138000");
        assertFalse(r.findViewById(R.id.forget_btn).isClickable());
        type(r, R.id.forget_phone, "13900139000");
        assertTrue(r.findViewById(R.id.forget_btn).isClickable());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        ForgetActivity f = start(ForgetActivity.class, null);
        // Appending "1" makes the typed code differ from the one the backend issued.
        type(f, R.id.forget_yanzhengma, code(f, R.id.forget_phone, R.id.forget_btn, MOBILE) + "1");
        f.findViewById(R.id.forget_next).performClick();
        toast("验证码错误");
        YanZhangMaLoginActivity y = yzm();
        type(y, R.id.register_yanzhengma, code(y, R.id.registert_phone, R.id.register_btn, MOBILE) + "1");
        y.findViewById(R.id.register_next).performClick();
        toast("登录失败");
        // An empty type shows that the failed code login stored nothing.
        assertEquals("", pref("type"));
    }

    @Test
    public void codeRefusedByRegistration() throws Exception {
        ForgetActivity f = start(ForgetActivity.class, null);
        type(f, R.id.forget_phone, "13900139000");
        // Here the code button itself refuses: ForgetActivity wants a registered number and
        // RegisterActivity an unregistered one.
        f.findViewById(R.id.forget_btn).performClick();
        toast("该号码未注册");
        RegisterActivity r = start(RegisterActivity.class, null);
        type(r, R.id.forget_phone, MOBILE);
        r.findViewById(R.id.forget_btn).performClick();
        toast("该号码已注册");
    }

    @Test
    public void storedLoginClosesCodeLogin() throws Exception {
        // With no stored login the code screen stays open; after login() it finishes on start.
        assertFalse(yzm().isFinishing());
        login();
        assertTrue(yzm().isFinishing());
    }
}
