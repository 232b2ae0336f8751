/*
 * UI tests of the main screen, built on the AppRun base. The first test checks the panel page, its
 * title and the five device and card rows the local service returns, then opens the device list
 * and goes back. The second opens the camera-bind page from the panel's camera button while no tag
 * is bound, then returns to the panel through the activity's static view-switch handler.
 */
package com.jalrator.nac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ListView;

import com.jalrator.nac.fragment.NAC_AntiLostListFragment;
import com.jalrator.nac.fragment.NAC_CameraBindFragment;
import com.jalrator.nac.fragment.NAC_PanelFragment;

import org.junit.Test;

/** The main screen binds the service, fills the slots and switches pages. */
public class NAC_NavigationActivityTest extends AppRun {

    @Test
    public void mainScreenShowsPanelAndDeviceList() {
        NAC_NavigationActivity main = startMain();
        assertTrue(page(main) instanceof NAC_PanelFragment);
        assertEquals("小精灵", title(main).toString());
        // The service is reached through the activity's static field after startMain; each cursor
        // is closed once counted so no query stays open into the next test.
        Cursor devices = NAC_NavigationActivity.s_localService.NAC_GetDeviceList();
        assertEquals(5, devices.getCount());
        devices.close();
        Cursor cards = NAC_NavigationActivity.s_localService.NAC_ListVisitingCard();
        assertEquals(5, cards.getCount());
        cards.close();

        click(main.findViewById(R.id.n_blue));
        assertTrue(page(main) instanceof NAC_AntiLostListFragment);
        // The list page shows all five rows the service reported above, bound or not.
        assertEquals(5, ((ListView) main.findViewById(R.id.deviceList)).getAdapter().getCount());

        click(main.findViewById(R.id.btn_left));
        assertTrue(page(main) instanceof NAC_PanelFragment);
        assertEquals("小精灵", title(main).toString());
    }

    @Test
    public void cameraButtonWithoutTagOpensCameraBindAndBackReturns() {
        NAC_NavigationActivity main = startMain();
        click(main.findViewById(R.id.n_photo));
        assertTrue(page(main) instanceof NAC_CameraBindFragment);
        assertEquals("拍照小精灵", title(main).toString());

        // Sending 255 to the static handler brings back the panel, as the asserts below show;
        // idle() must run first so the queued message is handled.
        NAC_NavigationActivity.m_ViewSwitchHandler.sendEmptyMessage(255);
        idle();
        assertTrue(page(main) instanceof NAC_PanelFragment);
        assertEquals("小精灵", title(main).toString());
    }
}
