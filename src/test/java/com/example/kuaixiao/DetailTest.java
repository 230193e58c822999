/*
 * Exercises the article, supplier and exhibition detail screens against the backend that AppTest
 * starts for each test. The tests cover login gating, posting a comment and seeing it on the
 * fetched page, and the footprint each visit leaves. They also check that collect state survives
 * reopening the screens, the error path when the backend is stopped, and the WeChat share requests
 * and the dial intent.
 */
package com.example.kuaixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.kuaixiao.v1.Detail_GetshopActivity;
import com.example.kuaixiao.v1.Detail_InfoActivity;
import com.example.kuaixiao.v1.Detail_ZhanhuiActivity;
import com.example.kuaixiao.v1.MainActivity;
import com.example.kuaixiao.v1.R;
import com.example.kuaixiao.v1.YanZhangMaLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class DetailTest extends AppTest {

    /**
     * Each detail screen loads one of these URLs; the share check expects them with "?type=1"
     * appended.
     */
    static final String ART = "http://shop-api.example/appapi/article/1.html",
            SUP = "http://shop-api.example/appapi/supplier/1.html", DIS = "http://shop-api.example/appapi/display/1.html";

    // The detail screens with the extras HomeListFragment, ZhaoshangListFragment and ScreenResultActivity hand them.
    static Detail_InfoActivity info() {
        // Each call builds and starts a fresh activity, so later calls see whatever login state
        // and backend data exist at that moment.
        return Robolectric.buildActivity(Detail_InfoActivity.class, new Intent().putExtra("infoname", "波尔多新酒上市")
                .putExtra("digest", "今年波尔多新酒口感柔和").putExtra("articleId", "1").putExtra("ArticleUrl", ART)).setup().get();
    }

    static Detail_GetshopActivity getshop() {
        return Robolectric.buildActivity(Detail_GetshopActivity.class, new Intent().putExtra("SupplierUrl", SUP)
                .putExtra("supplierMessageId", "1").putExtra("isCollect", "0").putExtra("linkMobile", "13912345678")
                .putExtra("getshoptitle", "法国干红招代理").putExtra("shortContent", "原瓶进口，支持一件代发")).setup().get();
    }

    static Detail_ZhanhuiActivity zhanhui() {
        return Robolectric.buildActivity(Detail_ZhanhuiActivity.class, new Intent().putExtra("displayUrl", DIS)
                .putExtra("isCollect", "0").putExtra("title", "上海国际红酒博览会").putExtra("display_id", "1")).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View popup() {
        // Always the most recently shown popup in the whole application, not necessarily one from
        // the activity under test.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    boolean collected(String type) throws Exception {
        // Asks the backend as the stored user. Type "1" looks for supplier 1 in the list, and any
        // other type looks for display 1.
        return post("Index/getcollect", "type", type).contains(type.equals("1") ? "\"supplier_message_id\":\"1\"" : "\"display_id\":\"1\"");
    }

    @Test
    public void commentNeedsLoginThenSendsAndShowsOnThePage() throws Exception {
        Detail_InfoActivity a = info();
        a.findViewById(R.id.comment_tv).performClick();
        // Logged out, tapping 评论 starts the verification-code login screen instead of opening the
        // popup.
        assertEquals(YanZhangMaLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login();
        a.findViewById(R.id.comment_tv).performClick(); // the same screen, now logged in
        // The same already-open activity now shows the popup, so it reads the login state when the
        // tap happens.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        MainActivity m = MainTest.main(); // the first article of the start screen's list
        MainTest.list(m, R.id.home_listview, 11).performItemClick(null, 1, 0);
        // The detail screen is rebuilt from the exact intent MainActivity started, so the extras
        // are the ones the list really supplies.
        a = Robolectric.buildActivity(Detail_InfoActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.comment_tv).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        EditText et = (EditText) pop.getContentView().findViewById(R.id.pop_signature_et);
        et.setText("口感不错");
        pop.getContentView().findViewById(R.id.pop_send).performClick();
        await(() -> !pop.isShowing());
        // After a successful send, the popup closes and the comment field is emptied.
        assertEquals("", et.getText().toString());
        // Fetches the page the WebView last loaded, which must carry the article title and the new
        // comment as a paragraph.
        String page = fetch(shadowOf((WebView) a.findViewById(R.id.webView_info)).getLastLoadedUrl());
        assertTrue(page, page.contains("波尔多新酒上市") && page.contains("<p>口感不错</p>"));
        // the footprint of the visit
        await(() -> post("User/getFoot").contains("\"type\":\"1\",\"article_id\":\"1\""));
    }

    @Test
    public void collectAndOpeningKeepState() throws Exception {
        // logged out, 收藏 opens the login screen; once logged in, the same screens collect
        Detail_GetshopActivity g0 = getshop();
        Detail_ZhanhuiActivity z0 = zhanhui();
        g0.findViewById(R.id.getshop_coll).performClick();
        z0.findViewById(R.id.zhanhui_coll).performClick();
        for (Activity d : new Activity[] {g0, z0}) {
            assertEquals(YanZhangMaLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }
        login();
        // uncollected supplier: the open query adds it and deletes it again
        Detail_GetshopActivity g = getshop();
        // Waits for the single delete log, so the open-time query has finished before the label
        // and the backend are checked.
        await(() -> ShadowLog.getLogsForTag("zhaoshangDeleteColl").size() == 1);
        assertEquals("收藏", text(g, R.id.getshop_coll_tv));
        assertFalse(collected("1"));
        g.findViewById(R.id.getshop_coll).performClick();
        await(() -> text(g, R.id.getshop_coll_tv).equals("已收藏"));
        assertTrue(collected("1"));
        // opened again: still collected; a tap removes it
        Detail_GetshopActivity g2 = getshop();
        await(() -> text(g2, R.id.getshop_coll_tv).equals("已收藏"));
        assertTrue(collected("1"));
        g2.findViewById(R.id.getshop_coll).performClick();
        await(() -> text(g2, R.id.getshop_coll_tv).equals("收藏"));
        await(() -> !collected("1"));
        // g0 was built while logged out, yet after login its tap collects, so each tap reads the
        // current login.
        g0.findViewById(R.id.getshop_coll).performClick();
        await(() -> text(g0, R.id.getshop_coll_tv).equals("已收藏"));
        // Visiting the supplier leaves a type "2" footprint.
        await(() -> post("User/getFoot").contains("\"type\":\"2\",\"supplier_message_id\":\"1\""));

        // exhibition collected before opening
        z0.findViewById(R.id.zhanhui_coll).performClick();
        await(() -> text(z0, R.id.zhanhui_coll_tv).equals("已收藏"));
        Detail_ZhanhuiActivity z = zhanhui();
        await(() -> text(z, R.id.zhanhui_coll_tv).equals("已收藏"));
        assertTrue(collected("2"));
        z.findViewById(R.id.zhanhui_coll).performClick();
        await(() -> text(z, R.id.zhanhui_coll_tv).equals("收藏"));
        await(() -> !collected("2"));
        z.findViewById(R.id.zhanhui_coll).performClick();
        await(() -> text(z, R.id.zhanhui_coll_tv).equals("已收藏"));
        assertTrue(collected("2"));

        // With the backend stopped, the collect request fails, the progress dialog must close, and
        // a toast reports the error.
        backend.stop(); // a failed request: the spinner goes and the user is told
        g.findViewById(R.id.getshop_coll).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        LoginTest.toast("网络异常");
    }

    static void share(Activity a, int button, String title, String url) {
        a.findViewById(button).performClick();
        popup().findViewById(R.id.iv_share_wx3).performClick();
        popup().findViewById(R.id.iv_share_pyq3).performClick();
        // The two wechat buttons produce the last two WXAPI log entries, scene 0 first and then
        // scene 1.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXAPI");
        // The spaces around the fragment stop a longer title or a URL with more parameters from
        // matching.
        String req = " title=" + title + " url=" + url + "?type=1 ";
        assertTrue(logs.get(logs.size() - 2).msg.startsWith("sendReq share scene=0" + req));
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("sendReq share scene=1" + req));
    }

    @Test
    public void shareAndCall() {
        share(info(), R.id.news_shareview, "波尔多新酒上市", ART);
        Detail_GetshopActivity g = getshop();
        share(g, R.id.getshop_detail_share, "法国干红招代理", SUP);
        share(zhanhui(), R.id.zhanhui_detail_share, "上海国际红酒博览会", DIS);

        // The call button must start ACTION_CALL with a tel: URI built from the linkMobile extra.
        g.findViewById(R.id.getshop_detail_call).performClick();
        Intent call = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());
    }
}
