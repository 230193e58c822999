/*
 * Drives MainActivity's tabs and lists, and the search, area and exhibition result screens,
 * against the test backend, checking the row counts that load. Helpers look up views inside
 * whichever fragment currently fills main_content, wait with await until a ListView adapter
 * reaches an exact count, and build the activity that a click started from its recorded Intent.
 * Paging is exercised by a pull-up gesture on the PullToRefreshLayout that holds each list,
 * followed by idleFor, so that its load request can complete. Counts such as 11 for the first
 * article page, a banner header plus 10 rows, and 6 for the first supplier category come from the
 * data the backend is seeded with.
 */
package com.example.kuaixiao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kuaixiao.fragment.HomeListFragment;
import com.example.kuaixiao.pullableview.PullToRefreshLayout;
import com.example.kuaixiao.v1.AreaResulListActivity;
import com.example.kuaixiao.v1.MainActivity;
import com.example.kuaixiao.v1.R;
import com.example.kuaixiao.v1.ScreenResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends AppTest {

    /** MainActivity started, its first category's articles and banner shown. */
    static MainActivity main() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        articles(a, 11); // banner header + first page of 10
        return a;
    }

    /** Waits for the shown article list to hold n rows and its banner to be set. */
    private static void articles(MainActivity a, int n) throws Exception {
        ListView l = list(a, R.id.home_listview, n);
        // The banner pager sits in the list's header, so it is looked up under the ListView; an
        // adapter on it means the banner data has been applied.
        await(() -> ((ViewPager) l.findViewById(R.id.lunbo_viewpage)).getAdapter() != null);
    }

    /** Opens 招商 and waits for the first supplier category's list. */
    private static void zhaoshang(MainActivity a) throws Exception {
        click(a, R.id.main_tabs, 1);
        // Waiting for this first label shows that the supplier categories have replaced the
        // article categories in the same main_classfy row.
        await(() -> ((TextView) row(a, R.id.main_classfy).getChildAt(0)).getText().toString().equals("红酒招商"));
        list(a, R.id.getshop_listview, 6);
    }

    private static ViewGroup row(Activity a, int id) {
        return (ViewGroup) a.findViewById(id);
    }

    private static void click(Activity a, int row, int i) {
        row(a, row).getChildAt(i).performClick();
    }

    /** Waits until the list found in the current content fragment holds n rows. */
    static ListView list(MainActivity a, int id, int n) throws Exception {
        // The fragment is looked up again on every check, because switching a tab or category
        // replaces it, and a list found earlier could belong to the old fragment.
        await(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.main_content);
            View v = f == null || f.getView() == null ? null : f.getView().findViewById(id);
            return v != null && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() == n;
        });
        // The lookup is repeated after the wait because the lambda can only return a boolean, not
        // the view it found.
        return (ListView) a.getSupportFragmentManager().findFragmentById(R.id.main_content).getView().findViewById(id);
    }

    /** Builds the activity the given one started last, checking its class. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity a, Class<T> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // If nothing was started, i is null and the test fails here with a NullPointerException.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return (T) Robolectric.buildActivity(c, i).setup().get();
    }

    private static ListView loaded(Activity a, int id, int n) throws Exception {
        ListView l = (ListView) a.findViewById(id);
        await(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
        return l;
    }

    private static Intent tap(Activity a, ListView l, int i) {
        // A null view is enough for performItemClick to reach the list's OnItemClickListener at
        // position i; the Intent that listener starts is returned.
        l.performItemClick(null, i, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Pulls the list up at its end, as a user does; returns the tip its layout shows. */
    private static TextView pullUp(ListView l) throws Exception {
        int last = l.getCount() - 1;
        // The last row is brought into view and awaited before dragging, as a user pulls up only
        // at the end of the list.
        l.setSelection(last);
        await(() -> l.getLastVisiblePosition() == last);
        PullToRefreshLayout p = (PullToRefreshLayout) l.getParent();
        // A down at y=400 and a move to y=100 drag upward by 300 pixels within 50 ms, with no
        // ACTION_UP sent.
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        idleFor(2000);
        // The layout's last child is read as the load-more tip.
        return (TextView) p.getChildAt(p.getChildCount() - 1);
    }

    @Test
    public void articlesByCategoryWithBannerAndLoadMore() throws Exception {
        MainActivity a = main();
        assertEquals("红酒资讯", ((TextView) row(a, R.id.main_classfy).getChildAt(0)).getText().toString());
        // One pull-up turns the 11 rows into 14, so three more articles loaded.
        pullUp(list(a, R.id.home_listview, 11));
        list(a, R.id.home_listview, 14);
        click(a, R.id.main_classfy, 1);
        // Counts include the banner header: category 1 holds 4 articles plus the banner, and
        // category 3 holds 2 plus the banner.
        articles(a, 5);
        click(a, R.id.main_classfy, 3); // two articles: fewer banners than the pager's four
        articles(a, 3);
    }

    @Test
    public void failedLoadMoreEndsWithItsTip() throws Exception {
        MainActivity a = main();
        zhaoshang(a);
        ListView zs = list(a, R.id.getshop_listview, 6);
        a.findViewById(R.id.main_area).performClick();
        // Three paged lists are loaded while the backend is up: the supplier tab, the area results
        // and the exhibition results.
        ListView area = loaded(next(a, AreaResulListActivity.class), R.id.arearesult_listview, 10);
        ListView ex = loaded(screen(zhanhui(), "0", "0", "选择日期", "请输入您要查找的内容"), R.id.screenresult_listview, 10);
        // With the backend stopped, every load-more request fails, and the loop expects each
        // list's tip to say so.
        backend.stop();
        for (ListView l : new ListView[] {zs, area, ex}) {
            TextView tip = pullUp(l);
            await(() -> tip.getText().toString().equals("加载失败"));
        }
    }

    /** The fragments of the activity as the system makes it anew from its saved state, once started. */
    private static FragmentManager recreated(ActivityController<MainActivity> c) {
        Bundle state = new Bundle();
        // The activity is paused and its state is saved into the Bundle before it stops; a new
        // MainActivity is then created from that Bundle.
        c.pause().saveInstanceState(state).stop();
        // Only create and start run, so the fragments that the Bundle restores are checked before
        // any resume.
        return Robolectric.buildActivity(MainActivity.class).create(state).start().get().getSupportFragmentManager();
    }

    @Test
    public void recreatedListsKeepTheirCategory() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        articles(c.get(), 11);
        click(c.get(), R.id.main_classfy, 1);
        articles(c.get(), 5); // 行业动态
        HomeListFragment f = (HomeListFragment) recreated(c).findFragmentById(R.id.main_content);
        // The restored banner page is found by the tag format that FragmentPagerAdapter gives its
        // pages, made from the pager id and a position.
        Fragment banner = f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.lunbo_viewpage + ":50000");
        // This title belongs to category 1, so the recreated fragment kept the chosen category
        // rather than the first one.
        assertEquals("春季糖酒会开幕", ((TextView) banner.getView().findViewById(R.id.banner_title)).getText().toString());
        ListView l = (ListView) f.getView().findViewById(R.id.home_listview);
        await(() -> l.getAdapter() != null && l.getAdapter().getCount() == 5);

        // Same check for the supplier tab: after recreation, the list must reload the second
        // category's 5 rows rather than the first category's 6.
        c = Robolectric.buildActivity(MainActivity.class).setup();
        articles(c.get(), 11);
        zhaoshang(c.get());
        click(c.get(), R.id.main_classfy, 1);
        list(c.get(), R.id.getshop_listview, 5); // 食品招商
        ListView s = (ListView) recreated(c).findFragmentById(R.id.main_content).getView().findViewById(R.id.getshop_listview);
        await(() -> s.getAdapter() != null && s.getAdapter().getCount() == 5);
    }

    @Test
    public void suppliersTab() throws Exception {
        zhaoshang(main());
    }

    private static Intent search(MainActivity a, String keyword, String type, Class<? extends Activity> detail) throws Exception {
        ((EditText) a.findViewById(R.id.main_keyword)).setText(keyword);
        a.findViewById(R.id.main_search_btn).performClick();
        Activity s = next(a, com.example.kuaixiao.v1.SearchResultActivity.class);
        // Callers expect type "1" for a search from the article tab and "2" for one from the
        // supplier tab.
        assertEquals(type, s.getIntent().getStringExtra("type"));
        assertEquals(keyword, s.getIntent().getStringExtra("keyword"));
        // Each search here matches one row, which is tapped to get its detail Intent.
        Intent i = tap(s, loaded(s, R.id.searchresult_listview, 1), 0);
        assertEquals(detail.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void searchArticlesAndSuppliers() throws Exception {
        MainActivity a = main();
        assertEquals("4", search(a, "醒酒", "1", com.example.kuaixiao.v1.Detail_InfoActivity.class).getStringExtra("articleId"));
        zhaoshang(a);
        Intent i = search(a, "奶酪", "2", com.example.kuaixiao.v1.Detail_GetshopActivity.class);
        assertEquals("7", i.getStringExtra("supplierMessageId"));
        assertEquals("13612340005", i.getStringExtra("linkMobile"));
    }

    @Test
    public void suppliersByArea() throws Exception {
        MainActivity a = main();
        zhaoshang(a);
        a.findViewById(R.id.main_area).performClick();
        AreaResulListActivity r = next(a, AreaResulListActivity.class);
        // An empty province_id means no area filter, so all 14 suppliers match and the first page
        // shows 10.
        assertEquals("", r.getIntent().getStringExtra("province_id"));
        ListView l = loaded(r, R.id.arearesult_listview, 10); // all 14 suppliers, first page
        // The load-more listener is called directly instead of through a gesture, which fetches
        // the remaining 4 rows.
        r.new MyListener().onLoadMore((PullToRefreshLayout) r.findViewById(R.id.refresh_view));
        idleFor(2000);
        loaded(r, R.id.arearesult_listview, 14);
        r.findViewById(R.id.arearesult_title).performClick();
        ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.address_pop_listView);
        // The array holds the adapter that was last seen, so the lambda can compare against it.
        Adapter[] shown = {null};
        for (int pick = 0; pick < 3; pick++) { // 浙江省, 杭州市, 西湖区
            // Each pick moves the popup from province to city to district by giving it a new
            // adapter; waiting for that change keeps a click from landing on the previous level.
            await(() -> pop.getAdapter() != shown[0]);
            shown[0] = pop.getAdapter();
            pop.performItemClick(null, 0, 0);
        }
        await(() -> ((TextView) r.findViewById(R.id.arearesult_title)).getText().toString().equals("浙江省杭州市西湖区"));
        // Two suppliers lie in the chosen district.
        loaded(r, R.id.arearesult_listview, 2);
        // l is the same ListView, now showing the filtered rows.
        assertEquals("13912345678", tap(r, l, 0).getStringExtra("linkMobile"));
    }

    /** The 展会 tab with its choices loaded. */
    private static MainActivity zhanhui() throws Exception {
        MainActivity a = main();
        click(a, R.id.main_tabs, 2);
        // Both filter rows must have their four entries before a test clicks them.
        await(() -> row(a, R.id.main_zhuti).getChildCount() == 4 && row(a, R.id.main_bigarea).getChildCount() == 4);
        return a;
    }

    /** Taps 搜索 and builds the ScreenResultActivity started with these extras. */
    private static Activity screen(MainActivity a, String... extras) {
        a.findViewById(R.id.main_search_btn).performClick();
        Activity s = next(a, ScreenResultActivity.class);
        // Extras are checked in the order bigarea, zhuti, time, keyword; callers expect index "0"
        // for an untouched filter and the field's own hint text for an empty date or keyword.
        String[] keys = {"bigarea", "zhuti", "time", "keyword"};
        for (int i = 0; i < 4; i++) {
            assertEquals(extras[i], s.getIntent().getStringExtra(keys[i]));
        }
        return s;
    }

    @Test
    public void exhibitionsByZhutiAndKeyword() throws Exception {
        MainActivity a = zhanhui();
        click(a, R.id.main_zhuti, 1); // 红酒
        ((EditText) a.findViewById(R.id.main_keyword)).setText("展");
        Activity s = screen(a, "0", "1", "选择日期", "展");
        ListView l = loaded(s, R.id.screenresult_listview, 1); // 广州葡萄酒展 only
        assertEquals("4", tap(s, l, 0).getStringExtra("display_id"));
    }

    @Test
    public void filterDefaultsSendNoField() throws Exception {
        // The default values passed on must not filter anything: 10 rows are shown, the first page
        // of all 12.
        Activity s = screen(zhanhui(), "0", "0", "选择日期", "请输入您要查找的内容");
        loaded(s, R.id.screenresult_listview, 10); // first page of all 12
    }

    @Test
    public void noMatchingExhibitionShowsNoData() throws Exception {
        MainActivity a = zhanhui();
        click(a, R.id.main_bigarea, 2); // 华南: none on 2027-04-08
        a.findViewById(R.id.main_time).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 3 is the fourth month, which the time extra
        // shows as 04.
        d.updateDate(2027, 3, 8);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0); // the dialog hands the click on through the looper
        Activity s = screen(a, "2", "0", "2027-04-08", "请输入您要查找的内容");
        await(() -> s.findViewById(R.id.nodata_img).getVisibility() == View.VISIBLE);
    }
}
