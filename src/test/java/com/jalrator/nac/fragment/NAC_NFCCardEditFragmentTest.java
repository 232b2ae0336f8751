/*
 * Checks that a card read from an NFC tag as a JSON MIME record opens the card edit page, and that
 * its save button starts the contacts insert-or-edit intent with each card field in its contact
 * extra. The tag arrives through the main activity's new-intent path. The test then switches the
 * page to its editor and saves again with edited phone fields to pin the phone formatting.
 */
package com.jalrator.nac.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.provider.ContactsContract.Intents;
import android.view.View;
import android.widget.EditText;

import com.jalrator.nac.AppRun;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** A card read from a tag goes to the contacts app's insert screen. */
public class NAC_NFCCardEditFragmentTest extends AppRun {

    @Test
    public void saveSendsCardToContactsWithFormattedPhones() {
        NAC_NavigationActivity.m_containsDevice = true;
        NAC_NavigationActivity main = startMain();
        // The card's keys are numbered fields, and the asserts below show the mapping: "1" name,
        // "3" company, "4" job title, "5" tertiary phone, "6" phone, "7" postal, "8" email.
        String card = "{\"1\":\"张三\",\"3\":\"嘉乐\",\"4\":\"经理\",\"5\":\"0101234567\",\"6\":\"13812345678\",\"7\":\"北京\",\"8\":\"zhang@example.com\"}";
        NdefMessage message = new NdefMessage(new NdefRecord[] {
                NdefRecord.createMime("application/json", card.getBytes(StandardCharsets.UTF_8))});
        // CardTag wraps the message in a fake NDEF tag, and touch() builds the
        // ACTION_TECH_DISCOVERED intent that carries both the tag and the message.
        mainController.newIntent(new NAC_NFCCardFragmentTest.CardTag(message).touch());
        idle();
        assertTrue(page(main) instanceof NAC_NFCCardEditFragment);
        // The right title-bar button switches the read page from its show view to its edit view,
        // visitCardSwitchEdit.
        click(main.GetRightButton());
        View edit = main.findViewById(R.id.visitCardSwitchEdit);

        click(edit.findViewById(R.id.mp_save));
        Intent insert = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, insert.getAction());
        assertEquals("张三", insert.getStringExtra(Intents.Insert.NAME));
        // The mobile "13812345678" is split 1-3-3-4 into "1-381-234-5678", while the landline
        // "0101234567" is split 3-3-4 into "010-123-4567".
        assertEquals("1-381-234-5678", insert.getStringExtra(Intents.Insert.PHONE));
        assertEquals("010-123-4567", insert.getStringExtra(Intents.Insert.TERTIARY_PHONE));
        assertEquals("zhang@example.com", insert.getStringExtra(Intents.Insert.EMAIL));
        assertEquals("嘉乐", insert.getStringExtra(Intents.Insert.COMPANY));
        assertEquals("经理", insert.getStringExtra(Intents.Insert.JOB_TITLE));
        assertEquals("北京", insert.getStringExtra(Intents.Insert.POSTAL));

        // Each row is {typed mobile, typed tel, expected PHONE, expected TERTIARY_PHONE}. Partial
        // numbers break at the same places as full ones: "138123" gives "1-381-23" and "01012"
        // gives "010-12". A tel of two spaces gives no tertiary phone at all.
        String[][] phones = {
                {"1", "010", "1", "010"},
                {"1381", "01012", "1-381", "010-12"},
                {"138123", "  ", "1-381-23", null},
        };
        for (String[] p : phones) {
            ((EditText) edit.findViewById(R.id.ep_phone)).setText(p[0]);
            ((EditText) edit.findViewById(R.id.ep_tel)).setText(p[1]);
            click(edit.findViewById(R.id.mp_save));
            // Each save starts a new intent, and getNextStartedActivity takes the oldest one not
            // yet read, so it must be called once per click.
            insert = shadowOf(main).getNextStartedActivity();
            assertEquals(p[2], insert.getStringExtra(Intents.Insert.PHONE));
            assertEquals(p[3], insert.getStringExtra(Intents.Insert.TERTIARY_PHONE));
        }
        // After the loop, insert holds the last row's intent, whose tel was blank. The check
        // proves the extra is absent, not merely stored as null.
        assertFalse(insert.hasExtra(Intents.Insert.TERTIARY_PHONE));
    }
}
