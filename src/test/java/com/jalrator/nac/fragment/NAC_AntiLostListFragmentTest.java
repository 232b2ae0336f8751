/*
 * Tests the device list: its five fixed rows, taps that open either the bind page or the control
 * page, and the sideways swipe that reveals a clean button to unbind a tag. openList, text, drag
 * and middle are shared helpers that the control, bind and edit tests reuse. A swipe is simulated
 * by sending raw touch events to the ListView, and an open row is recognised by the x offset of
 * its sliding deviceItemMain view.
 */
package com.jalrator.nac.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BLE.bledevice.AntiLost;
import com.jalrator.database.NAC_DataBase;
import com.jalrator.device.NAC_DeviceMonitor;
import com.jalrator.nac.AppRun;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;
import com.jalrator.nac.adapter.NAC_DeviceAdapter;

import org.junit.Test;

/** The device list, its taps and the swipe that unbinds a tag. */
public class NAC_AntiLostListFragmentTest extends AppRun {
    static final String ADDRESS = "00:11:22:33:44:01";

    /**
     * Taps the panel's list button and returns the list; the fragment is shown by the click, so no
     * separate wait is needed.
     */
    static ListView openList(NAC_NavigationActivity main) {
        click(main.findViewById(R.id.n_blue));
        return (ListView) main.findViewById(R.id.deviceList);
    }

    /**
     * Reads a text view inside a visible row; row is a child index, so it only works for rows on
     * screen.
     */
    static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** One finger down at the first x, y pair, moving through the others, up at the last. */
    static void drag(ListView list, float... xy) {
        // All events share one down time t, with event times t, t+100, t+200 and so on, since i
        // grows by two for each x, y pair.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last UP and the rest MOVE. For drag(list, 150, y, 100,
            // y, 30, y, 30, y) that is DOWN at 150, MOVE to 100, MOVE to 30 and UP at 30; a single
            // pair sends only DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, xy[i], xy[i + 1], 0));
        }
        idle();
    }

    static float middle(ListView list, int row) {
        // Gives the vertical centre of a row in list coordinates, for example top 0 and height 80
        // give 40.
        return list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
    }

    @Test
    public void rowsShowTypeNameAndState() {
        AntiLost.Tag tag = AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        NAC_NavigationActivity main = startMainWithBoundTag(tag);
        ListView list = openList(main);
        // Five rows show even with one tag bound, since each slot is a fixed row whether bound or
        // not.
        assertEquals(5, list.getChildCount());
        String[] names = {"我的宝贝", "钱包", "钥匙", "手机", "笔记本"};
        int[] icons = {R.drawable.love, R.drawable.wallet, R.drawable.key, R.drawable.phone_2, R.drawable.laptop};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], text(list, i, R.id.deviceGoodsName));
            assertEquals(icons[i], shadowOf(list.getChildAt(i).findViewById(R.id.deviceIcon).getBackground()).getCreatedFromResId());
        }
        // Row 0 holds the connected tag and shows its alarm view, while row 1 is unbound and hides
        // it.
        assertEquals("已连接", text(list, 0, R.id.deviceConnectText));
        assertTrue(list.getChildAt(0).findViewById(R.id.deviceAlarm).isShown());
        assertEquals("未绑定", text(list, 1, R.id.deviceConnectText));
        assertFalse(list.getChildAt(1).findViewById(R.id.deviceAlarm).isShown());

        // Losing range updates row 0 in place after idle(), without reopening the list.
        tag.takeOutOfRange();
        idle();
        assertEquals("未连接", text(list, 0, R.id.deviceConnectText));
    }

    @Test
    public void tapsOpenBindOrControlPage() {
        AntiLost.Tag tag = AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        NAC_NavigationActivity main = startMainWithBoundTag(tag);
        ListView list = openList(main);
        // A tap on the bound row opens the control page, while a tap on an unbound row, here row
        // 2, opens the bind page.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idle();
        assertTrue(page(main) instanceof NAC_AntiLostControlFragment);
        assertEquals("我的宝贝", title(main).toString());

        // Going back rebuilds the list view, so it is fetched again before the second tap.
        click(main.findViewById(R.id.btn_left));
        list = (ListView) main.findViewById(R.id.deviceList);
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        idle();
        assertTrue(page(main) instanceof NAC_BindFragment);
        assertEquals("绑定小精灵", title(main).toString());
    }

    @Test
    public void swipeLeftThenCleanUnbindsTheTag() throws Exception {
        AntiLost.Tag tag = AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        NAC_NavigationActivity main = startMainWithBoundTag(tag);
        ListView list = openList(main);
        View row = list.getChildAt(0);
        View slider = row.findViewById(R.id.deviceItemMain);
        float y = middle(list, 0);
        // Dragging left from x 150 to 30 opens the row: the slider ends a third of its width to
        // the left and the page stays on the list, so the swipe is not taken as a tap.
        drag(list, 150, y, 100, y, 30, y, 30, y);
        assertEquals(-slider.getWidth() / 3, (int) slider.getX());
        assertTrue(page(main) instanceof NAC_AntiLostListFragment);

        // Clean disconnects the tag and removes its monitor, yet the slot stays, so the list still
        // has five rows with row 0 shown as unbound.
        click(row.findViewById(R.id.deviceClean));
        assertFalse(tag.isConnected());
        assertNull(NAC_DeviceMonitor.NAC_GetDeviceMonitor(ADDRESS));
        assertEquals(0, monitors().size());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("未绑定", text(list, 0, R.id.deviceConnectText));
        Cursor rows = NAC_NavigationActivity.s_localService.NAC_GetDeviceList();
        rows.moveToFirst();
        // The first stored row's device id column is cleared, which is how the slot is kept while
        // its tag is gone.
        assertEquals("", rows.getString(rows.getColumnIndex(NAC_DataBase.DB_COLUMN_DEVID)));
        rows.close();
    }

    @Test
    public void openRowClosesWhenDraggedBackOrCleanedAfterRefresh() {
        AntiLost.Tag tag = AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        ListView list = openList(startMainWithBoundTag(tag));
        View row = list.getChildAt(0);
        View slider = row.findViewById(R.id.deviceItemMain);
        float y = middle(list, 0);
        drag(list, 150, y, 100, y, 30, y, 30, y);
        // Dragging right from 30 to 200 closes an open row back to x 0.
        drag(list, 30, y, 100, y, 200, y, 200, y);
        assertEquals(0, (int) slider.getX());

        // The range change refreshes the list; the row is then swiped and cleaned again to check
        // the open state still works after that refresh.
        tag.takeOutOfRange();
        idle();
        drag(list, 150, y, 100, y, 30, y, 30, y);
        assertEquals(-slider.getWidth() / 3, (int) slider.getX());
        click(row.findViewById(R.id.deviceClean));
        // Clean closes the slider as well as unbinding the tag.
        assertEquals(0, (int) slider.getX());
        assertEquals("未绑定", text(list, 0, R.id.deviceConnectText));
    }

    @Test
    public void cleanAfterTouchingAnUnboundRow() {
        ListView list = openList(startMainWithBoundTag(AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90)));
        View row = list.getChildAt(0);
        float y = middle(list, 0);
        drag(list, 150, y, 100, y, 30, y, 30, y);
        float unbound = middle(list, 1);
        // A short downward touch on unbound row 1, DOWN, MOVE and UP, comes between opening row 0
        // and pressing its clean button.
        drag(list, 150, unbound, 150, unbound + 40, 150, unbound + 40);
        click(row.findViewById(R.id.deviceClean));
        // Row 0's clean button still unbinds its tag after the touch on another row.
        assertEquals("未绑定", text(list, 0, R.id.deviceConnectText));
        assertNull(NAC_DeviceMonitor.NAC_GetDeviceMonitor(ADDRESS));
    }
}
