/*
 * Shows the splash layout, then opens login after 3 seconds, or opens navigation at once when
 * m_Login was set earlier in this process by a login or skip.
 */
package com.jalrator.nac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class NAC_Splash extends Activity {
	
	/**
	 * A static flag, so it starts false and holds its value only within the running process.
	 */
	public static boolean m_Login = false;
	
	Handler m_switchToLogin = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				startActivity(new Intent(NAC_Splash.this, NAC_Login.class));
				finish();
				break;
			case 1:
				startActivity(new Intent(NAC_Splash.this, NAC_NavigationActivity.class));
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nac__splash);
		
		if(!m_Login)
			m_switchToLogin.sendEmptyMessageDelayed(0, 3000);
		else
			m_switchToLogin.sendEmptyMessageDelayed(1, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending delayed switch so a splash closed within 3 seconds does not start
		// login afterwards.
		m_switchToLogin.removeCallbacksAndMessages(null);
	}
}
