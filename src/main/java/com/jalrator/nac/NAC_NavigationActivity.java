/*
 * Hosts the app's page stack: a title bar with back and right buttons over one content area, whose
 * front fragment is the current page. Binding NAC_Service starts every device monitor with this
 * activity as listener and then puts the panel at the root. After that, messages to the static
 * m_ViewSwitchHandler push pages, and back or message 255 pops them. Each push or pop runs
 * AttachPage, which retitles the bar and decides whether the front page or the activity hears
 * device events. While in front, the activity also catches every NFC tag, writing a pending card
 * to it or showing a card read from it.
 */
package com.jalrator.nac;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrator.database.NAC_DataBase;
import com.jalrator.device.NAC_DeviceMonitor;
import com.jalrator.nac.adapter.NAC_DeviceAdapter;
import com.jalrator.nac.fragment.NAC_AntiLostControlFragment;
import com.jalrator.nac.fragment.NAC_AntiLostListFragment;
import com.jalrator.nac.fragment.NAC_BindFragment;
import com.jalrator.nac.fragment.NAC_CameraBindFragment;
import com.jalrator.nac.fragment.NAC_DeviceEdit;
import com.jalrator.nac.fragment.NAC_MapFragment;
import com.jalrator.nac.fragment.NAC_NFCCardEditFragment;
import com.jalrator.nac.fragment.NAC_NFCCardFragment;
import com.jalrator.nac.fragment.NAC_PanelFragment;
import com.jalrator.nac.fragment.Nac_BaseFragment;
import com.jalrator.nac.service.NAC_Service;
import com.jalrator.nac.service.notify.INFCDeviceList;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Main screen: a title bar over a stack of pages, the panel at its root. It binds NAC_Service,
 * switches pages on m_ViewSwitchHandler's messages and writes or reads visiting cards on NFC tags.
 */
public class NAC_NavigationActivity extends Activity implements INFCDeviceList {

	public static NAC_NavigationActivity s_context = null;
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected. AttachPage dereferences
	 * it, so no page may be shown before the binder arrives.
	 */
	public static NAC_Service s_localService = null;
	/**
	 * Created in onCreate and used by other classes to switch pages: what 0 to 5 and 11 push a
	 * page, 10 opens the camera screen, 13 arms a card write and 255 pops; any other code is
	 * ignored.
	 */
	public static Handler m_ViewSwitchHandler = null;
	/**
	 * Card text waiting to be written. While it is non-null, the next tag seen is written instead
	 * of read. It is cleared only after a successful write, so after a failed write the next tag
	 * is tried again.
	 */
	public static String m_strWriteContent = null;
	public static boolean m_containsDevice = false;

	private TextView m_title = null;
	private ImageButton m_rightButton = null;
	private NfcAdapter m_nfcAdapter = null;

	private ServiceConnection m_connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Order matters: the device table must exist before the monitors start, and the panel
			// is shown last with no back-stack entry, so it becomes the root that PopPage refuses
			// to pop.
			s_localService = ((NAC_Service.LocalBinder) service).getService();
			s_localService.NAC_InitialDeviceTable();
			s_localService.NAC_StartAllDevice(NAC_NavigationActivity.this);
			ShowPage(new NAC_PanelFragment(), false);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			s_localService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_context = this;
		setContentView(R.layout.activity_nac__navigation);

		m_title = (TextView) findViewById(R.id.tv_title);
		m_rightButton = (ImageButton) findViewById(R.id.btn_right);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		m_ViewSwitchHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: {
					NAC_BindFragment page = new NAC_BindFragment();
					// the camera-bind page names no row: the first free slot is used
					if (msg.arg1 > 0)
						page.setDatabaseId(msg.arg1);
					ShowPage(page, true);
					break;
				}
				case 1:
					ShowPage(new NAC_AntiLostListFragment(), true);
					break;
				case 2: {
					NAC_AntiLostControlFragment page = new NAC_AntiLostControlFragment();
					page.SetDeviceInfo((NAC_DeviceAdapter.DeviceInfo) msg.obj);
					ShowPage(page, true);
					break;
				}
				case 3:
					ShowPage(new NAC_CameraBindFragment(), true);
					break;
				case 4: {
					NAC_MapFragment page = new NAC_MapFragment();
					page.SetDeviceID((String) msg.obj);
					page.SetIndex(msg.arg1);
					ShowPage(page, true);
					break;
				}
				case 5:
					ShowPage(new NAC_NFCCardFragment(), true);
					break;
				case 10:
					startActivity(new Intent(NAC_NavigationActivity.this, NAC_CameraActivity.class));
					break;
				case 11: {
					NAC_DeviceEdit page = new NAC_DeviceEdit();
					page.NAC_SetDeviceInfo((NAC_DeviceAdapter.DeviceInfo) msg.obj);
					ShowPage(page, true);
					break;
				}
				case 13:
					// The text is stored before the prompt, so any tag that arrives afterwards is
					// written; the card page changes mode only if it is the front page.
					m_strWriteContent = (String) msg.obj;
					if (GetCurrentPage() instanceof NAC_NFCCardFragment)
						((NAC_NFCCardFragment) GetCurrentPage()).SwitchToWriteMode();
					Toast.makeText(NAC_NavigationActivity.this, "请将NFC标签靠近手机", Toast.LENGTH_SHORT).show();
					break;
				case 255:
					// PopPage's result is dropped, so at the root this message does nothing rather
					// than closing the activity.
					PopPage();
					break;
				default:
					break;
				}
			}
		};

		m_nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// BIND_AUTO_CREATE creates the service if needed; the first page appears only in
		// onServiceConnected, so the content area stays empty until then.
		bindService(new Intent(this, NAC_Service.class), m_connection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the camera screen drops every listener when it leaves the front
		if (s_localService != null && GetCurrentPage() != null)
			AttachPage();
		// FLAG_ACTIVITY_SINGLE_TOP delivers each tag to this instance's onNewIntent instead of a
		// new activity. Null filters and tech lists send every tag here while the activity is in
		// front. The PendingIntent is mutable so the system can add the tag extras.
		if (m_nfcAdapter != null) {
			Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			m_nfcAdapter.enableForegroundDispatch(this,
					PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE), null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch must be turned off before the activity leaves the front; onResume
		// turns it back on.
		if (m_nfcAdapter != null)
			m_nfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(m_connection);
	}

	public ImageButton GetRightButton() {
		return m_rightButton;
	}

	private Nac_BaseFragment GetCurrentPage() {
		return (Nac_BaseFragment) getFragmentManager().findFragmentById(R.id.navigationContent);
	}

	private void ShowPage(Nac_BaseFragment page, boolean bStack) {
		FragmentManager manager = getFragmentManager();
		// Only stacked pages add a back-stack entry, and PopPage counts those entries.
		if (bStack)
			manager.beginTransaction().replace(R.id.navigationContent, page).addToBackStack(null).commit();
		else
			manager.beginTransaction().replace(R.id.navigationContent, page).commit();
		// Runs the replace now, so that GetCurrentPage in AttachPage finds the new page and not
		// the one it replaced.
		manager.executePendingTransactions();
		AttachPage();
	}

	/**
	 * @return false at the root page
	 */
	private boolean PopPage() {
		// Zero entries means the unstacked root panel is in front.
		if (getFragmentManager().getBackStackEntryCount() == 0)
			return false;
		// The immediate pop ensures AttachPage sees the uncovered page, not the one just removed.
		getFragmentManager().popBackStackImmediate();
		AttachPage();
		return true;
	}

	/**
	 * Shows the front page's title and hands it the device events, or takes them when it has no
	 * use for them. A tag's control page hears only that tag and the bind page only its own scan:
	 * the other bound tags stay here.
	 */
	private void AttachPage() {
		// Needs a front page and a bound service; both hold once onServiceConnected has shown the
		// panel.
		Nac_BaseFragment page = GetCurrentPage();
		m_title.setText(page.Nac_GetFragmentTitle());
		if (page instanceof INFCDeviceList)
			s_localService.NAC_AttachAllDevice((INFCDeviceList) page);
		else
			s_localService.NAC_AttachAllDevice(this);
		if (!(page instanceof NAC_AntiLostControlFragment || page instanceof NAC_BindFragment))
			return;
		String strOwnID = page instanceof NAC_AntiLostControlFragment ? ((NAC_AntiLostControlFragment) page).GetDeviceID() : null;
		Cursor cursor = s_localService.NAC_GetDeviceList();
		// Take bound tags A, B and C with B's control page in front: A and C are moved back to
		// this activity and B stays with the page. On the bind page strOwnID is null, equals never
		// matches, and every bound monitor comes here. Rows with no live monitor are skipped.
		while (cursor.moveToNext()) {
			String strDeviceID = cursor.getString(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_DEVID));
			NAC_DeviceMonitor monitor = s_localService.NAC_GetDeviceMonitor(strDeviceID);
			if (monitor != null && !strDeviceID.equals(strOwnID))
				monitor.ChangeEventListener(this);
		}
		cursor.close();
	}

	/**
	 * At the root PopPage returns false, and the default back behaviour closes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (!PopPage())
			super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null)
			return;

		// A page of NFC type sees the tag first; the write or read below still runs afterwards.
		Nac_BaseFragment page = GetCurrentPage();
		if (page != null && page.Nac_GetFragmentType() == Nac_BaseFragment.NFC_FRAGMENT)
			page.onNewIntent(intent);

		if (m_strWriteContent != null) {
			WriteCard(tag);
		} else {
			// Only the first record of the first NDEF message is read. Its payload bytes are
			// decoded as UTF-8 and opened in a new card edit page. A tag with no NDEF messages is
			// ignored.
			Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (messages != null && messages.length > 0) {
				NdefRecord record = ((NdefMessage) messages[0]).getRecords()[0];
				NAC_NFCCardEditFragment readPage = new NAC_NFCCardEditFragment();
				readPage.NAC_SetReadContent(new String(record.getPayload(), Charset.forName("UTF-8")));
				ShowPage(readPage, true);
			}
		}
	}

	private void WriteCard(Tag tag) {
		// Ndef.get returns null for a tag without NDEF support, and the call on it then throws.
		// That exception, like I/O or size failures, lands in the catch, which shows the failure
		// toast and leaves the content pending.
		Ndef ndef = Ndef.get(tag);
		try {
			ndef.connect();
			// The card is stored as a single MIME record of type application/json whose payload is
			// exactly the UTF-8 bytes, so the read path in onNewIntent gets the same text back.
			ndef.writeNdefMessage(new NdefMessage(new NdefRecord[] {
					NdefRecord.createMime("application/json", m_strWriteContent.getBytes(Charset.forName("UTF-8"))) }));
			ndef.close();
			m_strWriteContent = null;
			Toast.makeText(this, "名片写入成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "名片写入失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The activity takes the events of monitors that no page uses; all of them are dropped except
	 * the camera key below.
	 */
	@Override
	public void DeviceList(List<BluetoothDevice> devices) {
	}

	@Override
	public void DeviceConnect() {
	}

	@Override
	public void DeviceDisConnect() {
	}

	@Override
	public void antiLostServiceDiscovered() {
	}

	@Override
	public void antiLostTXPowerUpdated(int value) {
	}

	@Override
	public void antiLostRSSIUpdated(double rssi_g) {
	}

	@Override
	public void antiLostRingKeyValueUpdated() {
	}

	@Override
	public void antiLostSnap() {
	}

	@Override
	public void antiLostOperateCamera() {
		// handleMessage is called directly rather than sent, so the camera screen is started at
		// once on the thread that reports the key.
		Message msg = new Message();
		msg.what = 10;
		m_ViewSwitchHandler.handleMessage(msg);
	}
}
