/*
 * Tests the camera-bind page that the panel's camera button opens when no tag is bound: its skip
 * button starts the camera activity, and its bind button opens the ordinary bind page. A tag found
 * from there is stored in the first free slot, which with no tags bound is the first row.
 */
package com.jalrator.nac.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import com.BLE.bledevice.AntiLost;
import com.jalrator.database.NAC_DataBase;
import com.jalrator.nac.AppRun;
import com.jalrator.nac.NAC_CameraActivity;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

import org.junit.Test;

/** The camera-bind page that the panel's camera button opens while no tag is bound. */
public class NAC_CameraBindFragmentTest extends AppRun {

    @Test
    public void skipOpensCameraAndBindUsesFirstFreeSlot() {
        // Same start as the bind tests: Bluetooth on and m_containsDevice set before the main
        // screen is built.
        setBluetooth(true);
        NAC_NavigationActivity.m_containsDevice = true;
        NAC_NavigationActivity main = startMain();
        click(main.findViewById(R.id.n_photo));
        assertTrue(page(main) instanceof NAC_CameraBindFragment);

        // Skip starts the camera activity; Robolectric only records the intent, so main stays on
        // screen for the next tap.
        click(main.findViewById(R.id.binding_skip));
        assertEquals(NAC_CameraActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main.findViewById(R.id.camerabindButton));
        assertTrue(page(main) instanceof NAC_BindFragment);
        assertEquals("绑定小精灵", title(main).toString());
        // The tag is placed after the bind page opens and before its scan button is tapped.
        AntiLost.Tag tag = AntiLost.placeTag("00:11:22:33:44:03", TAG_NAME, -60, 90);
        click(main.findViewById(R.id.bindButton));
        assertTrue(waitFor(15000, tag::isConnected));
        Cursor rows = NAC_NavigationActivity.s_localService.NAC_GetDeviceData(tag.address);
        rows.moveToFirst();
        // The stored name for the new address is the first slot's name, as no slot was bound
        // before the scan.
        assertEquals("我的宝贝", rows.getString(rows.getColumnIndex(NAC_DataBase.DB_COLUMN_NAME)));
        rows.close();
    }
}
