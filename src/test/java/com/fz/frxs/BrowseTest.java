/*
 * Drives the shop's browsing screens under Robolectric and checks the screen text, toasts, started
 * intents and the cart counts in CartDbManager. Each test starts with circle 1 chosen and an empty
 * cart, opens an activity and taps views through small helpers. Each helper runs settle() after
 * its click, so the next assertion sees the screen after that click. Rows and choices are found by
 * their text, not by position. The expected text follows the shop's fixed data: goods 7 has
 * several SKUs, goods 4 is sold out and goods 6 is off sale.
 */
package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fz.frxs.db.CartDbManager;
import com.fz.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** Browsing the chosen circle's shop: categories, search, ad goods, goods detail and SKUs, adding to the cart. */
public class BrowseTest extends FrxsTestBase {

    /** Circle 1 (shop 101), an empty cart. */
    @Before
    public void circleAndEmptyCart() {
        chooseCircle("1");
        // The cart is emptied after the circle is chosen, so the cart counts asserted later start
        // from zero. For example, 3 for SKU 7003 means exactly the three pieces the test added.
        CartDbManager.getInstance().deleteAll();
    }

    private static void clickItem(View list, String text) {
        // The row is found by its text, and its adapter position is read from the list.
        // AdapterView.getPositionForView only gives a valid position for a child that is laid out,
        // so the row must be on screen.
        View v = item(list, text);
        int pos = ((AdapterView<?>) list).getPositionForView(v);
        ((AdapterView<?>) list).performItemClick(v, pos, 0);
        settle();
    }

    private static ListView goods(Activity a) {
        // Goods rows live in the ListView inside the pull-to-refresh wrapper, so item() and
        // getCount() have to look at that inner list.
        return ((PullToRefreshListView) a.findViewById(R.id.mygridview)).getRefreshableView();
    }

    /** Taps the add-to-cart button of the goods row showing name. */
    private static void addRow(Activity a, String name) {
        // The add button is looked up inside the matched row, so only that row's goods is added,
        // not the first row's.
        item(goods(a), name).findViewById(R.id.good_buy).performClick();
        settle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Opens drop-down id and picks choice. */
    private static void pick(Activity a, int id, String choice) {
        click(a, id);
        PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
        // Checking that the popup is showing makes a failure point at a drop-down that never
        // opened, rather than at tap() not finding the choice.
        assertTrue(pop.isShowing());
        tap(pop.getContentView(), choice);
    }

    /** Taps value of attribute on the SKU screen. */
    private static void choose(SkuActivity sku, String attribute, String value) {
        // The SKU list holds one row per attribute, each with its own grid of values. The value is
        // tapped inside the named attribute's grid, so the same word under two attributes cannot
        // be mixed up.
        tap(item(sku.findViewById(R.id.listview), attribute).findViewById(R.id.mygridview), value);
    }

    /** The HTML web shows: loadDataWithBaseURL's as given; loadData's is a data: URL's text, up to a '#' and %-decoded. */
    private static String page(WebView web) {
        ShadowWebView.LoadDataWithBaseURL given = shadowOf(web).getLastLoadDataWithBaseURL();
        // A loadDataWithBaseURL call is preferred. Otherwise the loadData text is cut at its first
        // '#' and %-decoded, so "a%20b#c" gives "a b".
        return given != null ? given.data : Uri.decode(shadowOf(web).getLastLoadData().data.split("#")[0]);
    }

    private static int inCart(long skuId) {
        // The count is read per SKU id, not per goods id.
        return CartDbManager.getInstance().getShopCount(skuId);
    }

    @Test
    public void categoryListToGoodsListToCart() {
        MainActivity main = start(MainActivity.class, null);
        View tabs = main.findViewById(R.id.widget);
        tap(tabs, "分类");
        // The category tab shows the circle's name, a search box, the current-order button and the
        // top categories with their sub-categories.
        shows(main, "五一广场\n搜索\n当前订单\n水果生鲜\n粮油副食\n酒水饮料\n日用百货\n新鲜水果\n时令蔬菜\n");
        click(main, R.id.title_currentorder);
        // next() only checks the intent that was started, so main stays the screen under test for
        // the category clicks that follow.
        next(main, CurrentOrderActivity.class);
        clickItem(main.findViewById(R.id.home_category), "酒水饮料");
        // Tapping a top category swaps the sub-category grid to that category's children.
        shows(main, "日用百货\n饮料饮用水\n牛奶乳品\n");
        clickItem(main.findViewById(R.id.category_grid), "饮料饮用水");

        // The list screen is built from the intent main started, so it opens on the sub-category
        // that was tapped.
        CategoryGoodsActivity list = start(CategoryGoodsActivity.class, next(main, CategoryGoodsActivity.class));
        shows(list, "全部商品\n默认\n可口可乐\n¥ 2.50\n加入购物车\n农夫山泉 550ml\n¥ 2.00\n加入购物车\n购物车\n");
        pick(list, R.id.pop_2, "销量降序");
        // Sorting by sales descending puts 农夫山泉 ahead of 可口可乐.
        shows(list, "全部商品\n销量降序\n农夫山泉 550ml\n¥ 2.00\n加入购物车\n可口可乐\n");
        pick(list, R.id.pop_1, "牛奶乳品");
        // The first drop-down changes the category, while the sort order chosen before stays in
        // place.
        shows(list, "牛奶乳品\n销量降序\n风味酸奶 200g\n9.0折\n¥ 5.85\n¥ 6.50\n加入购物车\n纯牛奶 250ml×24盒\n直降\n¥ 55.00\n");
        pick(list, R.id.pop_1, "全部商品");
        shows(list, "全部商品\n销量降序\n农夫山泉 550ml\n");
        assertEquals(4 + 1, goods(list).getCount());

        addRow(list, "农夫山泉");
        assertEquals("成功加入购物车", toast());
        addRow(list, "农夫山泉");
        // Two single adds of the same goods show 2 on the list's cart badge.
        assertEquals("2\n购物车\n", texts(list.findViewById(R.id.category_cartfl)));
        // The bottom tab's badge shows the same 2.
        assertTrue(texts(tabs), texts(tabs).contains("购物车\n2\n"));
        addRow(list, "可口可乐");
        // 可口可乐 has several SKUs, so its button does not add to the cart. It opens SkuActivity with
        // goods id 7 passed as a String extra.
        assertEquals("7", next(list, SkuActivity.class).getStringExtra("ID"));
        click(list, R.id.category_cartfl);
        next(list, StoreCartActivity.class);
    }

    @Test
    public void searchByKeywordWithHistory() {
        GoodsSearchActivity search = start(GoodsSearchActivity.class, null);
        click(search, R.id.title_right_text);
        // An empty keyword is refused with a toast, before any search is run.
        assertEquals("请输入搜索关键字", toast());
        EditText keyword = (EditText) search.findViewById(R.id.title_search);
        keyword.setText("酸奶");
        click(search, R.id.title_right_text);
        keyword.setText("奶");
        click(search, R.id.title_right_text);
        // "奶" matches both milk goods. The list after the second search shows them in this order.
        shows(search, "纯牛奶 250ml×24盒\n直降\n¥ 55.00\n¥ 65.00\n加入购物车\n风味酸奶 200g\n9.0折\n¥ 5.85\n¥ 6.50\n");
        clickItem(goods(search), "风味酸奶");
        // The detail screen gets the goods id as an int extra, here 10.
        assertEquals(10, next(search, GoodDetailActivity.class).getIntExtra("DATA", 0));

        search = start(GoodsSearchActivity.class, null);
        // A new search screen lists both keywords, newest first: "奶" comes before "酸奶".
        shows(search, "搜索历史\n奶\n酸奶\n清空搜索历史\n");
        clickItem(search.findViewById(R.id.search_hist_lv), "酸奶");
        // Tapping a history entry puts it in the keyword field and runs that search again.
        shows(search, "酸奶\n搜索\n风味酸奶 200g\n9.0折\n¥ 5.85\n¥ 6.50\n加入购物车\n购物车\n");
        click(search, R.id.clear_history_btn);
        // Clearing the history asks for confirmation first.
        confirm();
        search = start(GoodsSearchActivity.class, null);
        // After clearing, a freshly opened search screen has no history section.
        assertFalse(screen(search).contains("搜索历史"));
    }

    @Test
    public void adGoods() {
        Intent intent = new Intent().putExtra("ActivityPageID", 1).putExtra("ActivityPageName", "水果节");
        // The page id and name come as extras, and the name becomes the screen title.
        ActivityGoodsActivity ads = start(ActivityGoodsActivity.class, intent.putExtra("ActivityType", 1));
        shows(ads, "水果节\n全部商品\n默认\n红富士苹果 500g\n¥ 12.80\n加入购物车\n海南香蕉 1kg\n直降\n¥ 5.50\n¥ 6.90\n");
        addRow(ads, "海南香蕉");
        // A goods with one SKU is added straight from its row, here one piece of SKU 1002.
        assertEquals(1, inCart(1002));
        clickItem(goods(ads), "海南香蕉");
        // Tapping the row itself, not its button, opens the detail for goods 2.
        assertEquals(2, next(ads, GoodDetailActivity.class).getIntExtra("DATA", 0));
    }

    @Test
    public void detailPicturesAndDescription() {
        GoodDetailActivity detail = start(GoodDetailActivity.class, new Intent().putExtra("DATA", 9));
        shows(detail, "纯牛奶 250ml×24盒\n¥ 55.00\n¥ 65.00\n促销：\n直降\n");
        click(detail, R.id.good_activityll);
        // Tapping the promotion row shows the promotion's detail text.
        shows(detail, "直降\n直降10元\n");
        detail = start(GoodDetailActivity.class, new Intent().putExtra("DATA", 1));
        // Goods 1 has two pictures, so the pager indicator reads 1/2.
        shows(detail, "1/2\n红富士苹果 500g\n¥ 12.80\n");
        ((ViewPager) detail.findViewById(R.id.pager)).getChildAt(0).performClick();
        PhotoLookActivity photos = start(PhotoLookActivity.class, next(detail, PhotoLookActivity.class));
        // The photo viewer's pager holds the same two pictures.
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.photo_pager)).getAdapter().getCount());
        click(detail, R.id.good_detailll);
        GoodDesActivity des = start(GoodDesActivity.class, next(detail, GoodDesActivity.class));
        shows(des, "红富士苹果 500g");
        WebView web = (WebView) des.findViewById(R.id.WebView_introduce);
        // The description WebView is set to decode text as UTF-8.
        assertEquals("UTF-8", web.getSettings().getDefaultTextEncodingName());
        assertTrue(page(web).startsWith("<p>脆甜多汁的红富士苹果。</p>"));
        // a colour style's '#' and a '%' show as they are, and the text after them too
        detail = start(GoodDetailActivity.class, new Intent().putExtra("DATA", 2));
        click(detail, R.id.good_detailll);
        des = start(GoodDesActivity.class, next(detail, GoodDesActivity.class));
        // page() cuts loadData text at the first raw '#', so this whole-string match only passes
        // if the HTML reached the WebView with its '#' and '%' intact.
        assertEquals("<p style=\"color:#e4393c\">海南香蕉，香甜软糯，含糖约20%。</p>",
                page((WebView) des.findViewById(R.id.WebView_introduce)));
    }

    @Test
    public void detailToSkuToCart() {
        GoodDetailActivity detail = start(GoodDetailActivity.class, new Intent().putExtra("DATA", 7));
        // With several SKUs the detail shows a price range from the cheapest SKU to the dearest.
        shows(detail, "可口可乐\n¥ 2.50-7.90\n");
        click(detail, R.id.good_add);
        SkuActivity sku = start(SkuActivity.class, next(detail, SkuActivity.class));
        TextView add = (TextView) sku.findViewById(R.id.good_add);
        assertTrue(add.isEnabled());
        click(sku, R.id.good_add);
        // The add button stays enabled before a full SKU is chosen, and pressing it then asks for
        // a specification.
        assertEquals("请选择商品规格", toast());
        choose(sku, "口味", "零度");
        choose(sku, "规格", "2L瓶装");
        assertFalse(add.isEnabled());
        // The SKU 零度 + 2L瓶装 has no stock, so the button is disabled and reads 已售罄.
        assertEquals("已售罄", add.getText().toString());
        choose(sku, "规格", "330ml罐装");
        assertTrue(add.isEnabled());
        // The title joins the goods name with the chosen values, and the price switches to that
        // SKU's 2.80.
        shows(sku, "可口可乐 零度 330ml罐装\n¥ 2.80\n");
        tap(sku.findViewById(R.id.good_countedit), "+");
        // The count starts at 1, and two '+' taps make it 3.
        tap(sku.findViewById(R.id.good_countedit), "+");
        click(sku, R.id.good_add);
        assertEquals("成功加入购物车", toast());
        // The three pieces are saved under SKU id 7003.
        assertEquals(3, inCart(7003));
        // The detail screen underneath updates its cart badge while the SKU screen is on top.
        assertTrue(texts(detail.findViewById(R.id.good_cartrl)).contains("3"));

        click(sku, R.id.good_buy);
        assertEquals("请先登录", toast());
        // Buying needs a signed-in user, so a toast shows and the login screen opens.
        next(sku, LoginActivity.class);
        signIn("13800138000");
        click(sku, R.id.good_buy);
        // Buy now passes the chosen SKU and count as "skuId-count", here "7003-3".
        assertEquals("7003-3", next(sku, OrderSubmitActivity.class).getStringExtra("PATH"));
        choose(sku, "规格", "1.25L瓶装"); // made only as 原味: no SKU is 零度 1.25L
        assertFalse(add.isEnabled());
        click(sku, R.id.good_buy);
        assertEquals("库存不足", toast());
        // With no stock, buy now only shows a toast and starts no screen.
        assertNull(shadowOf(sku).getNextStartedActivity());
    }

    @Test
    public void stockCountsWhatTheCartHolds() {
        GoodDetailActivity detail = start(GoodDetailActivity.class, new Intent().putExtra("DATA", 4));
        assertFalse(detail.findViewById(R.id.good_add).isEnabled());
        // Goods 4 has no stock, so its detail disables adding and shows 已售罄.
        shows(detail, "已售罄");
        CategoryGoodsActivity list = start(CategoryGoodsActivity.class, new Intent().putExtra("DATA", 102));
        assertFalse(item(goods(list), "本地小白菜").findViewById(R.id.good_buy).isEnabled());
        // The same goods shows as sold out in a category list, with its row button disabled.
        shows(list, "本地小白菜 500g\n¥ 2.50\n已售罄\n");

        CartDbManager.getInstance().add2Cart(1009, 15);
        list = start(CategoryGoodsActivity.class, new Intent().putExtra("DATA", 302));
        addRow(list, "纯牛奶");
        assertEquals("库存不足", toast());
        // The cart already holds 15 of SKU 1009, so one more is refused and the count stays 15.
        assertEquals(15, inCart(1009));

        CartDbManager.getInstance().add2Cart(13002, 10);
        SkuActivity sku = start(SkuActivity.class, new Intent().putExtra("ID", "13"));
        choose(sku, "规格", "400ml");
        tap(sku.findViewById(R.id.good_countedit), "+");
        tap(sku.findViewById(R.id.good_countedit), "+");
        click(sku, R.id.good_add);
        assertEquals("库存不足", toast());
        // The cart holds 10, and 10 + 3 = 13 is refused, so nothing is saved.
        assertEquals(10, inCart(13002));
        tap(sku.findViewById(R.id.good_countedit), "-");
        click(sku, R.id.good_add);
        assertEquals("成功加入购物车", toast());
        // 10 + 2 = 12 is accepted, so the stock check adds the cart's count to the new count.
        assertEquals(12, inCart(13002));

        // Goods 6 is off sale: its showcase tile on the home tab and its SKU screen (the detail's 规格) refuse it.
        View tile = (View) find(root(start(MainActivity.class, null)), "调和食用油 5L").getParent();
        // The showcase tile is the parent of the name view. Its text shows the 已下架 mark instead of
        // a price.
        assertEquals("调和食用油 5L\n已下架\n买\n", texts(tile));
        // Both the tile and its buy button must be disabled; either one enabled fails the check.
        assertFalse(tile.isEnabled() || tile.findViewById(R.id.good_buy_btn).isEnabled());
        detail = start(GoodDetailActivity.class, new Intent().putExtra("DATA", 6));
        click(detail, R.id.good_skull);
        sku = start(SkuActivity.class, next(detail, SkuActivity.class));
        // The SKU screen opened from the off-sale detail disables its add button.
        assertFalse(sku.findViewById(R.id.good_add).isEnabled());
    }
}
