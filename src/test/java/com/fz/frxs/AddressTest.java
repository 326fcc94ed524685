/*
 * Robolectric tests drive the address screens with real clicks and typed text, follow the Intents
 * each screen starts, and hand results back with the shadows' receiveResult. Every test starts
 * from the same seeded account, with a city and circle 1 made current, and compares screen()
 * output and toast() with the expected text. The list holds addresses in two circles; the tests
 * add, edit, delete and pick among them, then check both the list text and what each screen
 * returns.
 */
package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.City;
import com.fz.frxs.bean.ShipAddress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Delivery addresses of the seeded user: list, pick, add, edit, delete (issue 13). */
public class AddressTest extends FrxsTestBase {

    private static final String PHONE = "13800138000";

    /** Signs the seeded user in, then makes 长沙 and the server's circle 1 (五一广场) current. */
    @Before
    public void signInAndChooseCircle() {
        signIn(PHONE);
        City city = new City();
        city.setCityCode(430100);
        city.setCityName("长沙");
        MyApplication.getInstance().setmCurrentCity(city);
        // Makes circle 1 current; the add test later asserts it is still 1 after a circle is
        // chosen for the address.
        chooseCircle("1");
    }

    private static SelectAddressActivity openList() {
        // TYPE 102 is the list mode the add, edit and delete tests use; the picking test opens
        // TYPE 101 with a circle id instead.
        return start(SelectAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SelectAddressActivity.class).putExtra("TYPE", 102));
    }

    /** Taps row `position` of the list. */
    private static void tapRow(Activity activity, int listId, int position) {
        ((ListView) activity.findViewById(listId)).performItemClick(null, position, position);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addingAnAddressInAnotherCircleShowsItInTheList() {
        SelectAddressActivity list = openList();
        // The seeded list is checked first, so later assertions measure a change from it.
        assertTrue(screen(list).contains("五一广场\n张三\n13800138000\n默认\n芙蓉区五一广场 五一大道1号1栋101室\n"
                + "溁湾镇\n张三\n13800138000\n默认\n岳麓区溁湾镇 枫林一路8号2栋202室\n"));
        list.findViewById(R.id.add_address_layout).performClick();
        // The add screen is built from the exact Intent the list started, with whatever extras the
        // list put in.
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        ActivityController<NewAddAddressActivity> add = Robolectric.buildActivity(NewAddAddressActivity.class, addIntent)
                .setup();
        settle();
        // The new form is prefilled with the current circle and the account's phone.
        assertTrue(screen(add.get()).contains("所属社区\n五一广场\n详细地址\n联系电话\n13800138000\n"));

        // the circle is searched on the circle screen; choosing it for an address leaves the current circle alone
        add.get().findViewById(R.id.ll_select_community).performClick();
        Intent bizIntent = shadowOf(add.get()).getNextStartedActivity();
        // The FLAG extra must be 200 for this circle-choosing flow.
        assertEquals(200, bizIntent.getIntExtra("FLAG", 0));
        BizCircleActivity biz = start(BizCircleActivity.class, bizIntent);
        type(biz, R.id.search_input_et, "YJL");
        // The first search result is tapped; the final list assertion shows which circle the new
        // address gets.
        tapRow(biz, R.id.search_result_lv, 0);
        assertEquals("1", MyApplication.getInstance().getCurrentBizCircleId());
        // Paused before the result and resumed after, as when coming back from another screen, so
        // onActivityResult runs before onResume.
        add.pause();
        shadowOf(add.get()).receiveResult(bizIntent, shadowOf(biz).getResultCode(), shadowOf(biz).getResultIntent());
        add.resume();
        settle();

        type(add.get(), R.id.et_consignee, "李四");
        type(add.get(), R.id.et_address, "五一大道1号");
        add.get().findViewById(R.id.tv_address_save).performClick();
        settle();
        assertEquals("保存成功", toast());
        // The list expects result code 111; it is fed back to the list by hand below, since no
        // real activity stack delivers it.
        assertEquals(111, shadowOf(add.get()).getResultCode());
        shadowOf(list).receiveResult(addIntent, 111, null);
        settle();
        assertTrue(screen(list).contains("袁家岭\n李四\n13800138000\n默认\n芙蓉区袁家岭 五一大道1号\n"));
    }

    @Test
    public void editingMovesTheAddressAndMakesItTheCirclesDefault() {
        SelectAddressActivity list = openList();
        tapRow(list, R.id.listView, 3); // 张三 of 溁湾镇, the only (so default) address there
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, editIntent).setup().get();
        // The edit form opens filled from the tapped row.
        assertTrue(screen(edit).contains("张三\n所属社区\n溁湾镇\n详细地址\n枫林一路8号2栋202室\n联系电话\n13800138000\n"));

        edit.findViewById(R.id.ll_select_community).performClick();
        Intent bizIntent = shadowOf(edit).getNextStartedActivity();
        BizCircleActivity biz = start(BizCircleActivity.class, bizIntent);
        tapRow(biz, R.id.all_circle_lv, 3); // H 火车站 W 五一广场
        // Unlike the add test, the result goes straight to the resumed screen, without pause and
        // resume.
        shadowOf(edit).receiveResult(bizIntent, shadowOf(biz).getResultCode(), shadowOf(biz).getResultIntent());
        type(edit, R.id.et_consignee, "王五");
        // The default box is checked on entry, which is what makes the moved address its new
        // circle's default.
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_default_adr)).isChecked());
        edit.findViewById(R.id.tv_address_save).performClick();
        settle();
        assertEquals("保存成功", toast());
        // The edit screen's own result code is passed on, whatever its value.
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        settle();
        // After the move the new circle holds both addresses; only the edited one keeps the
        // default mark and the earlier one loses it.
        assertTrue(screen(list).contains("五一广场\n张三\n13800138000\n芙蓉区五一广场 五一大道1号1栋101室\n"
                + "王五\n13800138000\n默认\n芙蓉区五一广场 枫林一路8号2栋202室\n新增地址"));
    }

    @Test
    public void deletingRemovesTheCheckedAddress() {
        SelectAddressActivity list = openList();
        // The title's right text starts the delete flow: the tapped row is then checked, and the
        // add-address row carries out the delete, as the toast shows.
        list.findViewById(R.id.title_right_text).performClick();
        tapRow(list, R.id.listView, 3);
        list.findViewById(R.id.add_address_layout).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertFalse(screen(list).contains("溁湾镇"));
        // A freshly opened list must also lack the circle, so the delete outlives the open screen.
        assertFalse(screen(openList()).contains("溁湾镇"));
        assertTrue(screen(openList()).contains("五一广场\n张三\n"));
    }

    @Test
    public void pickingAnAddressHandsItBack() {
        SelectAddressActivity pick = start(SelectAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SelectAddressActivity.class).putExtra("TYPE", 101).putExtra("BUSINESSCIRCLEID", "1"));
        assertFalse(screen(pick).contains("溁湾镇"));
        // Row 1 must hand back the address with shipping id 1.
        tapRow(pick, R.id.listView, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("1", String.valueOf(((ShipAddress) result.getSerializableExtra("ADDRESS")).getShippingId()));
        // The circle id comes back under the CICLETITLEID key, unchanged.
        assertEquals("1", result.getStringExtra("CICLETITLEID"));
    }

    /** The older add screen without a location: a typed address is refused for want of a map point, no crash. */
    @Test
    public void olderAddScreenWithoutLocation() {
        // With the location property cleared, the screen reports the failure as it starts.
        System.clearProperty("frxs.location.lat");
        AddAddressActivity add = start(AddAddressActivity.class, null);
        assertEquals("抱歉，定位失败", toast());
        type(add, R.id.address, "五一大道2号");
        add.findViewById(R.id.title_right_button).performClick();
        settle();
        assertEquals("请在地图上选择地址", toast());
        // The screen stays open after the refusal.
        assertFalse(add.isFinishing());
    }

    /** The map's 完成 saves first: a refused address keeps the map open with the server's word, a saved one closes it. */
    @Test
    public void mapDoneClosesOnlyWhenSaved() throws Exception {
        AddAddressActivity add = start(AddAddressActivity.class, null);
        // An empty address first, so the map's done button meets a refused save.
        type(add, R.id.address, "");
        add.findViewById(R.id.address_btn).performClick();
        // The map screen is started from the Intent the add screen fired.
        Activity map = start(shadowOf(add).getNextStartedActivity());
        map.findViewById(R.id.title_right_text).performClick();
        settle();
        assertEquals("请填写完整的收货信息", toast());
        assertFalse(map.isFinishing());

        type(add, R.id.address, "五一大道2号");
        add.findViewById(R.id.address_btn).performClick();
        map = start(shadowOf(add).getNextStartedActivity());
        map.findViewById(R.id.title_right_text).performClick();
        // Not finished right after the click: the close waits for the save to succeed.
        assertFalse(map.isFinishing());
        settle();
        assertEquals("保存成功", toast());
        assertTrue(map.isFinishing());
    }

    @Test
    public void anEmptyOrNonLetterConsigneeIsRefused() {
        // Started with TYPE 102 only, without circle extras.
        NewAddAddressActivity add = start(NewAddAddressActivity.class, new Intent().putExtra("TYPE", 102));
        type(add, R.id.et_address, "五一大道1号");
        View save = add.findViewById(R.id.tv_address_save);
        // Saving with no consignee is refused first.
        save.performClick();
        assertEquals(add.getString(R.string.no_consignee), toast());
        // A name containing a digit is refused by a second check, so the consignee check covers
        // more than emptiness.
        type(add, R.id.et_consignee, "李四2");
        save.performClick();
        assertEquals(add.getString(R.string.allow_chinese), toast());
        settle();
        // Neither refusal closes the screen, even after pending work settles.
        assertFalse(add.isFinishing());
    }
}
