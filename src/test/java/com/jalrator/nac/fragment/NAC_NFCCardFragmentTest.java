/*
 * Drives the NFC card page through the main activity. With NFC off, the NFC tab leaves the panel
 * in place. The editor stores a card both in a pager slot and in the local store as JSON. Writing
 * arms a pending write that the next touched NDEF tag receives, and touching that tag again reads
 * the card into the edit fragment. CardTag fakes such a tag with a dynamic proxy for INfcTag that
 * keeps the last written message, so one instance can be written and then read. startWithNfc,
 * openCardPage and touch set the NFC state and deliver intents through mainController.
 */
package com.jalrator.nac.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrator.nac.AppRun;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;
import com.jalrator.nac.adapter.NAC_VisitCardPageAdapter;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** Store a card, write it to an NFC tag, read a tag's card and save it to contacts. */
public class NAC_NFCCardFragmentTest extends AppRun {

    /** An NDEF tag as the device would hand it in: it keeps what is written to it. */
    static class CardTag {
        /**
         * Not final because ndefWrite replaces it. A tag made with null therefore starts blank and
         * hands back whatever was written on later reads and in touch().
         */
        NdefMessage content;
        final Tag tag;

        CardTag(NdefMessage content) {
            this.content = content;
            // Tag and Ndef send their I/O to this service, so answering by method name is enough.
            // For ndefWrite, args[0] is the tag's service handle and args[1] is the message.
            INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "ndefWrite":
                                this.content = (NdefMessage) args[1];
                                // A status of 0 reads as success to the caller.
                                return 0;
                            case "ndefRead":
                                return this.content;
                            case "isNdef":
                            case "isPresent":
                            case "isTagUpToDate":
                            case "ndefIsWritable":
                                // These checks report the tag as present, NDEF-formatted and
                                // writable, so reads and writes go ahead.
                                return true;
                            default:
                                // Int-returning calls get 0 because a null from the proxy cannot
                                // be unboxed to int. Any other unlisted call gets null.
                                return method.getReturnType() == int.class ? 0 : null;
                        }
                    });
            // Ndef reads these tech extras: capacity 1024, read-write state, type 2, and the
            // starting message, which is null for a blank tag.
            Bundle ndef = new Bundle();
            ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 1024);
            ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
            ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
            ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, content);
            // NDEF is the tag's only technology, so it pairs with the single extras bundle at the
            // same index.
            tag = new Tag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 1, 0L, service);
        }

        /**
         * The intent the system delivers when this tag is touched. Robolectric's connect() fakes
         * the link without marking the tag connected, so the tag is marked here as the device's
         * NFC service would.
         */
        Intent touch() {
            tag.setConnectedTechnology(TagTechnology.NDEF);
            Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
            // Messages are attached only when the tag holds one. A blank tag's intent carries only
            // the tag, so the app can use it as a write target.
            if (content != null) {
                intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {content});
            }
            return intent;
        }
    }

    /**
     * Declares the NFC feature and hardware and sets the default adapter on or off before the
     * activity starts, so the app sees that state from launch.
     */
    private NAC_NavigationActivity startWithNfc(boolean on) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(on);
        NAC_NavigationActivity.m_containsDevice = true;
        return startMain();
    }

    private void touch(CardTag tag) {
        mainController.newIntent(tag.touch());
        idle();
    }

    private NAC_NavigationActivity openCardPage() {
        NAC_NavigationActivity main = startWithNfc(true);
        click(main.findViewById(R.id.n_nfc));
        assertTrue(page(main) instanceof NAC_NFCCardFragment);
        return main;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * With NFC disabled, tapping the NFC tab does not open the card page and the panel stays.
     */
    @Test
    public void nfcOffLeavesPanel() {
        NAC_NavigationActivity main = startWithNfc(false);
        click(main.findViewById(R.id.n_nfc));
        assertTrue(page(main) instanceof NAC_PanelFragment);
    }

    @Test
    public void storeCardThroughEditor() throws Exception {
        NAC_NavigationActivity main = openCardPage();
        assertEquals("名片", title(main).toString());
        assertTrue(main.findViewById(R.id.nfcCardTips).isShown());
        // The page opens in read mode. The write switch brings up a pager of five card slots whose
        // titles count from 1, so index 4 is "名片 5".
        assertTrue(main.findViewById(R.id.read_switch).isSelected());

        click(main.findViewById(R.id.write_switch));
        assertTrue(main.findViewById(R.id.write_switch).isSelected());
        ViewPager pager = (ViewPager) main.findViewById(R.id.visitCardVPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("名片 5", pager.getAdapter().getPageTitle(4).toString());

        // The first right-button click opens the editor over the page, and the second, at 209,
        // saves the card and closes it.
        click(main.GetRightButton());
        View editor = main.findViewById(R.id.visitCardWriteEdit);
        assertTrue(editor.isShown());
        type(editor, R.id.ep_name, "张三");
        type(editor, R.id.ep_com, "嘉乐");
        type(editor, R.id.ep_phone, "13812345678");
        type(editor, R.id.ep_email, "zhang@example.com");
        click(main.GetRightButton());
        assertFalse(editor.isShown());

        // The saved card lands in slot 0 of the pager and in the local store. Column 1 of the
        // stored row holds the card as JSON with the same numbered keys the reader uses: "1" name,
        // "6" mobile.
        View card = ((NAC_VisitCardPageAdapter) pager.getAdapter()).GetItem(0).NAC_GetView();
        assertEquals("张三", shown(card, R.id.ep_name));
        Cursor cards = NAC_NavigationActivity.s_localService.NAC_ListVisitingCard();
        cards.moveToFirst();
        JSONObject stored = new JSONObject(cards.getString(1));
        cards.close();
        assertEquals("张三", stored.getString("1"));
        assertEquals("13812345678", stored.getString("6"));
    }

    @Test
    public void writeCardToTagThenReadItBack() {
        NAC_NavigationActivity main = openCardPage();
        click(main.findViewById(R.id.write_switch));
        click(main.GetRightButton());
        View editor = main.findViewById(R.id.visitCardWriteEdit);
        type(editor, R.id.ep_name, "张三");
        type(editor, R.id.ep_phone, "13812345678");
        click(main.GetRightButton());

        ViewPager pager = (ViewPager) main.findViewById(R.id.visitCardVPager);
        // The slot's write button does not write at once. It puts the card in m_strWriteContent
        // and leaves the page in write mode, waiting for a tag.
        click(((NAC_VisitCardPageAdapter) pager.getAdapter()).GetItem(0).NAC_GetView().findViewById(R.id.mp_write));
        assertTrue(NAC_NavigationActivity.m_strWriteContent != null);
        assertTrue(main.findViewById(R.id.nfcCardTips).isShown());
        assertTrue(main.findViewById(R.id.write_switch).isSelected());

        // This tag offers only NFC-A and has no service behind it, so the write fails with the
        // failure toast and the pending content stays for the next tag.
        mainController.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
                new Tag(new byte[] {5}, new int[] {TagTechnology.NFC_A}, new Bundle[] {new Bundle()}, 2, 0L, null)));
        idle();
        assertEquals("名片写入失败", ShadowToast.getTextOfLatestToast());
        assertTrue(NAC_NavigationActivity.m_strWriteContent != null);

        // A blank CardTag takes the write: the pending content is cleared, the success toast
        // shows, and the tag now holds a message.
        CardTag tag = new CardTag(null);
        touch(tag);
        assertNull(NAC_NavigationActivity.m_strWriteContent);
        assertEquals("名片写入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(tag.content != null);

        // With nothing pending, touching the same tag reads its card. This opens the edit fragment
        // in its show view with the fields just written.
        touch(tag);
        assertTrue(page(main) instanceof NAC_NFCCardEditFragment);
        assertEquals("读名片", title(main).toString());
        View show = main.findViewById(R.id.visitCardSwitchShow);
        assertEquals("张三", shown(show, R.id.ep_name));
        assertEquals("13812345678", shown(show, R.id.ep_phone));

        // The right button toggles between the edit view and the show view.
        click(main.GetRightButton());
        View edit = main.findViewById(R.id.visitCardSwitchEdit);
        assertTrue(edit.isShown());
        assertEquals("张三", shown(edit, R.id.ep_name));
        click(main.GetRightButton());
        assertTrue(show.isShown());
    }
}
