/*
 * Checks where a lost tag is recorded and how the map page shows it. loseTagAt takes the tag out
 * of range and then feeds a fresh GPS fix through Robolectric's location manager shadow, and
 * storedPlace reads the stored type, latitude and longitude for the tag's address from the
 * service. A second loss keeps the earlier place in the second set of columns, so the edit page's
 * two map buttons pin the latest and the previous place. With nothing stored, the map button shows
 * a dialog and the page stays on edit.
 */
package com.jalrator.nac.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.BLE.bledevice.AntiLost;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.jalrator.database.NAC_DataBase;
import com.jalrator.nac.AppRun;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The place where a tag was lost, and the map page that shows it. */
public class NAC_MapFragmentTest extends AppRun {
    /**
     * The bound tag's address, used again by storedPlace when reading its row.
     */
    static final String ADDRESS = "00:11:22:33:44:01";

    private void loseTagAt(AntiLost.Tag tag, double latitude, double longitude) {
        // The tag is lost first, so the fix below arrives while the app is waiting for a place.
        tag.takeOutOfRange();
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The clock moves 5 s before the fix is stamped, so its wall time and elapsed time are
        // both current when it is delivered.
        idleFor(5000);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    private static double[] storedPlace(String column, String latitude, String longitude) {
        Cursor row = NAC_NavigationActivity.s_localService.NAC_GetDeviceData(ADDRESS);
        row.moveToFirst();
        // The integer type is widened into the double array so all three values come back together
        // as type, latitude, longitude.
        double[] place = {row.getInt(row.getColumnIndex(column)),
                row.getDouble(row.getColumnIndex(latitude)), row.getDouble(row.getColumnIndex(longitude))};
        row.close();
        return place;
    }

    private static void assertPin(NAC_NavigationActivity main, double latitude, double longitude) {
        assertTrue(page(main) instanceof NAC_MapFragment);
        assertEquals("地图", title(main).toString());
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        // The map holds exactly one overlay, the pin, read back here as the MarkerOptions at index
        // 0.
        assertEquals(1, map.getOverlays().size());
        MarkerOptions pin = (MarkerOptions) map.getOverlays().get(0);
        assertEquals(latitude, pin.getPosition().latitude, 1e-9);
        assertEquals(longitude, pin.getPosition().longitude, 1e-9);
        // The map is centred on the pin, of which only latitude is checked, and zoomed to its
        // maximum level.
        assertEquals(latitude, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(map.getMaxZoomLevel(), map.getMapStatus().zoom, 0);
    }

    @Test
    public void lostPlacesAreStoredAndPinned() {
        AntiLost.Tag tag = AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        NAC_NavigationActivity main = openEditPage(tag);
        loseTagAt(tag, 31.2304, 121.4737);
        double[] first = storedPlace(NAC_DataBase.DB_COLUMN_LOCATIONTYPE, NAC_DataBase.DB_COLUMN_LATITUDE, NAC_DataBase.DB_COLUMN_LONGITUDE);
        // The first loss stores type 61 with the exact coordinates of the simulated fix.
        assertEquals(61, first[0], 0);
        assertEquals(31.2304, first[1], 1e-9);
        assertEquals(121.4737, first[2], 1e-9);

        // The tag is placed again at the same address and must reconnect before it can be lost a
        // second time.
        AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        assertTrue(waitFor(12000, tag::isConnected));
        loseTagAt(tag, 39.9042, 116.4074);
        // After the second loss the first place sits in the second set of columns.
        double[] previous = storedPlace(NAC_DataBase.DB_COLUMN_LOCATIONTYPE2, NAC_DataBase.DB_COLUMN_LATITUDE2, NAC_DataBase.DB_COLUMN_LONGITUDE2);
        assertEquals(61, previous[0], 0);
        assertEquals(31.2304, previous[1], 1e-9);

        // controlShowMap shows the latest place and controlShowMap2 the previous one; back returns
        // to the edit page between them.
        click(main.findViewById(R.id.controlShowMap));
        assertPin(main, 39.9042, 116.4074);
        click(main.findViewById(R.id.btn_left));
        click(main.findViewById(R.id.controlShowMap2));
        assertPin(main, 31.2304, 121.4737);
    }

    @Test
    public void noStoredPlaceSaysSoAndGoesBack() {
        NAC_NavigationActivity main = openEditPage(AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90));
        // No loss has happened yet, so the map button shows the failure dialog instead of opening
        // the map.
        click(main.findViewById(R.id.controlShowMap));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("失连位置获取失败", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog leaves the user on the edit page.
        assertTrue(page(main) instanceof NAC_DeviceEdit);
    }
}
