/*
 * Renames a bound tag and changes its icon on the edit page, then checks that the list row shows
 * both. The edit button toggles between edit and save modes: in edit mode the name is typed into
 * an edit text and the icon comes from a dialog list, and saving writes both to the read-only name
 * view and back to the tag's row.
 */
package com.jalrator.nac.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BLE.bledevice.AntiLost;
import com.jalrator.nac.AppRun;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Renaming a tag and picking its icon. */
public class NAC_DeviceEditTest extends AppRun {

    @Test
    public void editNameAndIconThenSave() {
        AntiLost.Tag tag = AntiLost.placeTag("00:11:22:33:44:01", TAG_NAME, -60, 90);
        NAC_NavigationActivity main = openEditPage(tag);
        assertTrue(page(main) instanceof NAC_DeviceEdit);
        Button edit = (Button) main.findViewById(R.id.deviceEditBtn);
        TextView name = (TextView) main.findViewById(R.id.editDeviceName);
        assertEquals("编辑", edit.getText().toString());
        assertEquals("我的宝贝", name.getText().toString());

        // The first tap switches to edit mode and relabels the button; the new name is typed only
        // after that.
        click(edit);
        assertEquals("保存", edit.getText().toString());
        ((EditText) main.findViewById(R.id.editDeviceNameEdit)).setText("书包");
        ImageView icon = (ImageView) main.findViewById(R.id.imageViewLaptop);
        click(icon);
        // Item 3 is the fourth icon choice, phone_2, the same icon the list test expects on row 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle();
        assertEquals(R.drawable.phone_2, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The second tap saves: the button goes back to its first label and the name view shows
        // the typed name.
        click(edit);
        assertEquals("编辑", edit.getText().toString());
        assertEquals("书包", name.getText().toString());
        assertEquals(R.drawable.phone_2, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Two backs go from the edit page to the control page, then to the list, where row 0 shows
        // the new name and icon.
        click(main.findViewById(R.id.btn_left));
        click(main.findViewById(R.id.btn_left));
        ListView list = (ListView) main.findViewById(R.id.deviceList);
        assertEquals("书包", NAC_AntiLostListFragmentTest.text(list, 0, R.id.deviceGoodsName));
        assertEquals(R.drawable.phone_2, shadowOf(list.getChildAt(0).findViewById(R.id.deviceIcon).getBackground()).getCreatedFromResId());
    }
}
