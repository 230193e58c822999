/*
 * Tests the 我的 tab of MainActivity and the screens its entries open, run against the test backend
 * either logged in as the seeded user through login() or not logged in at all. mime() builds
 * MainActivity, waits for the 资讯 categories and then opens the fourth tab; host keeps the
 * controller, so a test can later run it through its lifecycle and see 我的 change. open() taps an
 * entry and builds whichever activity was started, using the class name from its Intent. Where a
 * screen alone cannot show backend state, as with collections, reading records and profile fields,
 * the test checks it directly with post().
 */
package com.example.kuaixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kuaixiao.utils.Constants;
import com.example.kuaixiao.v1.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** 我的 and the screens it opens. */
public class MineTest extends AppTest {

    /**
     * Controller of the MainActivity that hosts 我的, kept so that tests can pause, stop, restart
     * and resume it and then read the tab again.
     */
    private ActivityController<MainActivity> host;

    /** The start screen's 我的 tab, once its 资讯 tab has loaded. */
    private void mime() throws Exception {
        host = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ((ViewGroup) host.get().findViewById(R.id.main_classfy)).getChildCount() > 0);
        ((ViewGroup) host.get().findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        // Tab index 3 is 我的, and mime_name appears once that fragment's view has been built.
        await(() -> host.get().findViewById(R.id.mime_name) != null);
    }

    /** Logged in: 我的 shows the seeded user's mobile as its name. */
    private void loggedIn() throws Exception {
        login();
        mime();
        await(() -> name().equals(MOBILE));
    }

    private String name() {
        return text(host.get(), R.id.mime_name);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a 我的 entry and builds the screen it starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int entry) throws Exception {
        host.get().findViewById(entry).performClick();
        Intent i = shadowOf(host.get()).getNextStartedActivity();
        // Resolving the class from the Intent's component lets one helper build any screen; the
        // cast to T is unchecked, so a mismatched type fails only at the caller's assignment.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    private static View popup() {
        // This is the most recent popup anywhere in the application, so it is read right after the
        // click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Collects from a detail screen once its own check (adds, then removes again) is over. */
    private void collect(ActivityController<? extends Activity> c, int tv, int coll, String type, String id) throws Exception {
        // Only create() runs first, so the label can be blanked before start; the wait below then
        // cannot pass on a 收藏 text that the layout set before the screen's own check had answered.
        TextView t = (TextView) c.create().get().findViewById(tv);
        t.setText("");
        c.start().resume().visible();
        // The round trip of add and remove is done once the label reads 收藏 and the backend's list
        // no longer holds this id; for id "1" the substring searched for is _id":"1".
        await(() -> text(c.get(), tv).equals("收藏") && !post("Index/getcollect", "type", type).contains("_id\":\"" + id + "\""));
        c.get().findViewById(coll).performClick();
        await(() -> text(c.get(), tv).equals("已收藏"));
    }

    private static CheckBox check(ListView l, int row) {
        // A fresh row view is built from the adapter rather than read from a drawn child, so its
        // checkbox reflects the adapter's current state for that row.
        return (CheckBox) l.getAdapter().getView(row, null, l).findViewById(R.id.checkcoll);
    }

    @Test
    public void collectionsEditSelectDeleteAndTabs() throws Exception {
        loggedIn();
        // Suppliers 1 and 2 are collected under type "1", and exhibition 3 under type "2".
        for (String id : new String[] {"1", "2"}) {
            collect(Robolectric.buildActivity(Detail_GetshopActivity.class, new Intent().putExtra("supplierMessageId", id)
                    .putExtra("SupplierUrl", "about:blank")), R.id.getshop_coll_tv, R.id.getshop_coll, "1", id);
        }
        collect(Robolectric.buildActivity(Detail_ZhanhuiActivity.class, new Intent().putExtra("display_id", "3")
                .putExtra("displayUrl", "about:blank")), R.id.zhanhui_coll_tv, R.id.zhanhui_coll, "2", "3");
        CollectActivity a = open(R.id.mime_collect);
        ListView zs = (ListView) a.findViewById(R.id.coll_zs_listview);
        await(() -> zs.getCount() == 2);
        a.findViewById(R.id.collect_bianji).performClick();
        a.findViewById(R.id.coll_del).performClick(); // nothing selected: nothing sent
        // Select-all checks both rows and a second tap clears them; then only row 1 is checked and
        // deleted.
        a.findViewById(R.id.checkcollect_allzs).performClick();
        assertTrue(check(zs, 0).isChecked() && check(zs, 1).isChecked());
        a.findViewById(R.id.checkcollect_allzs).performClick();
        check(zs, 1).performClick();
        a.findViewById(R.id.coll_del).performClick();
        await(() -> zs.getCount() == 1);
        // Supplier 1 remains after the delete, so row 1 held supplier 2.
        assertTrue(post("Index/getcollect", "type", "1").contains("_id\":\"1\""));

        a.findViewById(R.id.collect_zh).performClick();
        await(() -> a.findViewById(R.id.coll_zh_listview) != null
                && ((ListView) a.findViewById(R.id.coll_zh_listview)).getCount() == 1);
        a.findViewById(R.id.collect_bianji).performClick(); // the 展会 tab owns 编辑 now
        assertEquals(View.VISIBLE, a.findViewById(R.id.collect_bottom).getVisibility());
        // The selected tab is told apart by this text colour.
        assertEquals(0xFFC0392B, ((TextView) a.findViewById(R.id.collect_zh)).getCurrentTextColor());

        // back and forth: each tab shows its list again with its own 编辑 state
        a.findViewById(R.id.collect_zs).performClick();
        await(() -> zs.isShown() && text(a, R.id.collect_bianji).equals("取消"));
        a.findViewById(R.id.checkcollect_allzs).performClick();
        a.findViewById(R.id.coll_del).performClick();
        await(() -> a.findViewById(R.id.nodata_img).isShown());
        assertEquals(0, zs.getChildCount()); // no deleted row left drawn
        a.findViewById(R.id.collect_zh).performClick();
        await(() -> a.findViewById(R.id.coll_zh_listview).isShown());
        a.findViewById(R.id.collect_bianji).performClick();
        // A second 编辑 tap on the 展会 tab closes its bottom bar, while the 招商 tab stays in edit
        // mode, as the next wait shows.
        assertEquals(View.GONE, a.findViewById(R.id.collect_bottom).getVisibility());
        a.findViewById(R.id.collect_zs).performClick();
        await(() -> zs.isShown() && text(a, R.id.collect_bianji).equals("取消"));
    }

    @Test
    public void headImageBeforeProfileOpensNothing() throws Exception {
        login();
        backend.stop(); // the profile can't be had
        host = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) host.get().findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        await(() -> host.get().findViewById(R.id.mime_touxiang) != null);
        host.get().findViewById(R.id.mime_touxiang).performClick();
        // With no profile loaded, tapping the head image starts nothing, so no started Intent is
        // queued.
        assertEquals(null, shadowOf(host.get()).getNextStartedActivity());
    }

    @Test
    public void emptyCollectionSelectAllAndCancel() throws Exception {
        loggedIn();
        CollectActivity a = open(R.id.mime_collect);
        // With an empty list, select-all and 取消 must still work, and cancelling leaves edit mode.
        await(() -> a.findViewById(R.id.nodata_img).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.collect_bianji).performClick();
        a.findViewById(R.id.checkcollect_allzs).performClick();
        a.findViewById(R.id.col_quxiao).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.collect_bottom).getVisibility());
        assertEquals("编辑", text(a, R.id.collect_bianji));
    }

    @Test
    public void readRecordsNewestFirstOpenTheirDetail() throws Exception {
        loggedIn();
        // create() alone is enough for a detail screen to record a read, which is awaited in the
        // backend's User/getFoot list.
        Robolectric.buildActivity(Detail_InfoActivity.class, new Intent().putExtra("articleId", "2")
                .putExtra("ArticleUrl", "about:blank")).create();
        await(() -> post("User/getFoot").contains("article_id\":\"2\""));
        Robolectric.buildActivity(Detail_GetshopActivity.class, new Intent().putExtra("supplierMessageId", "3")
                .putExtra("SupplierUrl", "about:blank")).create();
        await(() -> post("User/getFoot").contains("message_id\":\"3\""));
        ReadRecordActivity r = open(R.id.mime_reading);
        ListView l = (ListView) r.findViewById(R.id.record_list);
        await(() -> l.getCount() == 2);
        // The supplier read second is listed first, so records are newest first.
        assertEquals("澳洲西拉整柜批发", l.getItemAtPosition(0));
        assertEquals("如何挑选红酒", l.getItemAtPosition(1));
        l.performItemClick(null, 0, 0);
        assertEquals("3", shadowOf(r).getNextStartedActivity().getStringExtra("supplierMessageId"));
        l.performItemClick(null, 1, 0);
        Intent i = shadowOf(r).getNextStartedActivity();
        // Class name and id are joined into one string, so one assertion covers both.
        assertEquals(Detail_InfoActivity.class.getName() + "2", i.getComponent().getClassName() + i.getStringExtra("articleId"));
        r.findViewById(R.id.record_zh).performClick();
        assertEquals(0xFFC0392B, ((TextView) r.findViewById(R.id.record_zh)).getCurrentTextColor());
        // The 展会 record tab has no reads, so it shows its no-data image.
        assertTrue(r.findViewById(R.id.record_zhfl).findViewById(R.id.nodata_img).isShown());
    }

    @Test
    public void profileEditsReachUserinfoAndMime() throws Exception {
        loggedIn();
        PersonDataActivity p = open(R.id.mime_touxiang);
        assertEquals("手机号：" + MOBILE, text(p, R.id.person_mobile));
        // Each field is edited through its popup, which is read with popup() right after the tap
        // that opens it.
        p.findViewById(R.id.person_nickname).performClick();
        ((EditText) popup().findViewById(R.id.pop_nickname_et)).setText("老王");
        popup().findViewById(R.id.pop_queding).performClick();
        p.findViewById(R.id.person_sex).performClick();
        popup().findViewById(R.id.pop_sex_woman).performClick();
        p.findViewById(R.id.person_signature).performClick();
        ((EditText) popup().findViewById(R.id.pop_signature_et)).setText("好酒");
        popup().findViewById(R.id.pop_send).performClick();
        await(() -> (text(p, R.id.person_nickname) + text(p, R.id.person_sex) + text(p, R.id.person_signature))
                .equals("昵称：老王性别：女个性签名：好酒"));
        // The backend's userinfo must hold all three edited values.
        String info = post("Userinfo/userinfo");
        assertTrue(info, info.contains("\"nick_name\":\"老王\"") && info.contains("\"sex\":\"女\"")
                && info.contains("\"signature\":\"好酒\""));
        // Restarting the host lets 我的 show the new nickname.
        host.pause().stop().restart().start().resume();
        await(() -> name().equals("老王"));
    }

    @Test
    public void headImageFromGalleryCropIsUploaded() throws Exception {
        loggedIn();
        PersonDataActivity p = open(R.id.mime_touxiang);
        p.findViewById(R.id.person_head).performClick();
        popup().findViewById(R.id.headimg_gallery).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery pick is answered with a content Uri, and that Uri must be passed unchanged
        // to the crop request.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(p).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        // The crop result carries an 8×8 bitmap in its "data" extra, and the test then waits for
        // the backend to store an icon path.
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        await(() -> post("Userinfo/userinfo").contains("icon/1.png"));
    }

    @Test
    public void aboutAndLogout() throws Exception {
        loggedIn();
        SettingActivity s = open(R.id.mime_setting);
        s.findViewById(R.id.setting_about).performClick();
        // About loads Constants.URL.AboutAs into the settings WebView.
        assertEquals(Constants.URL.AboutAs, shadowOf((WebView) s.findViewById(R.id.setting_web)).getLastLoadedUrl());
        s.findViewById(R.id.setting_logout).performClick();
        assertTrue(s.isFinishing());
        // After logout, restarting the host shows the logged-out name text.
        host.pause().stop().restart().start().resume();
        assertEquals("请先登录", name());
    }

    @Test
    public void feedbackSentButNotEmpty() throws Exception {
        loggedIn();
        OpinionActivity o = open(R.id.mime_yijian);
        o.findViewById(R.id.opinion_submit).performClick();
        // An empty submit only shows a toast; a filled one finishes the screen with the success
        // toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) o.findViewById(R.id.opinion_et)).setText("希望多些展会");
        o.findViewById(R.id.opinion_submit).performClick();
        await(o::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingStatusAndMessageScreens() throws Exception {
        loggedIn();
        // A fresh code is requested and QQ42 is bound through the API directly, so the bind screen
        // can be checked against that state.
        post("User/getcode", "mobile", MOBILE);
        post("User/addThird", "mobile", MOBILE, "code", backend.lastCode(MOBILE), "third_id", "QQ42");
        AccontBindActivity b = open(R.id.mime_bind);
        await(() -> text(b, R.id.isbind_qq).equals("(已绑定)"));
        assertEquals("(未绑定)", text(b, R.id.isbind_wx));
        assertEquals("系统消息", text(open(R.id.mime_xitonginfo), R.id.title_text));
        // The message screen's no-data image is expected to be visible for the seeded user.
        Activity m = open(R.id.mime_zhaoshanginfo);
        assertEquals("招商留言", text(m, R.id.title_text));
        assertEquals(View.VISIBLE, m.findViewById(R.id.nodata_img).getVisibility());
    }

    @Test
    public void loggedOutEntriesOpenLogin() throws Exception {
        mime();
        assertEquals("请先登录", name());
        // Each of these entries, when logged out, starts the code login screen; settings is
        // checked separately and opens without login.
        for (int id : new int[] {R.id.mime_login, R.id.mime_touxiang, R.id.mime_collect, R.id.mime_reading,
                R.id.mime_xitonginfo, R.id.mime_zhaoshanginfo, R.id.mime_bind, R.id.mime_changepass, R.id.mime_yijian}) {
            host.get().findViewById(id).performClick();
            assertEquals(YanZhangMaLoginActivity.class.getName(),
                    shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(open(R.id.mime_setting) instanceof SettingActivity);
    }
}
