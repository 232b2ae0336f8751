/*
 * Shows the login form and routes the user onward: skip or a successful login opens
 * NAC_NavigationActivity, while two other buttons open registration and password reset. The login
 * button checks lengths on the UI thread, stores phone and pwd in fields, then calls userLogin on
 * a worker thread. userLogin posts to /api/login and reports back through m_switchToNavigation.
 * That handler is the only place this screen hands off to navigation, and it also sets
 * NAC_Splash.m_Login so a later splash skips straight there.
 */
package com.jalrator.nac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class NAC_Login extends Activity {

	EditText m_Phone;
	EditText m_Pwd;
	
	String phone;
	String pwd;
	
	/**
	 * Created on the UI thread in a field initializer, so its messages run on the UI thread even
	 * when sent from the login worker; what 0 navigates, and what 1 toasts the String carried in
	 * obj.
	 */
	Handler m_switchToNavigation = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				startActivity(new Intent(NAC_Login.this, NAC_NavigationActivity.class));
				finish();
				// Set so the next NAC_Splash in this process goes to navigation with no delay;
				// skip also reaches this case, so skipping sets the flag too.
				NAC_Splash.m_Login = true;
				break;
			case 1:
				toast((String)msg.obj);
				break;
			}
		}
	};
	
	/**
	 * Must run on the UI thread; the worker thread sends message 1 instead of calling this
	 * directly.
	 */
	void toast(String msg){
		Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
	}
	
	ImageButton m_LoginSkip = null;
	Button m_RegisterBtn = null;
	Button m_ForgotenBtn = null;
	Button m_LoginBtn = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nac__login);
		
		m_Phone = (EditText) findViewById(R.id.login_phone);
		m_Pwd = (EditText) findViewById(R.id.login_pwd);
		
		m_LoginSkip = (ImageButton) findViewById(R.id.loginskip);
		if(m_LoginSkip != null)
		{
			m_LoginSkip.setBackgroundResource(R.drawable.skip);
			
			m_LoginSkip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Goes through the handler with zero delay rather than starting the activity
					// directly, so skip and a successful login share the same switch and flag
					// update.
					m_switchToNavigation.sendEmptyMessageDelayed(0, 0);
				}
			});
		}
		
		m_RegisterBtn = (Button) findViewById(R.id.login_new);
		if (m_RegisterBtn != null)
		{
			m_RegisterBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Login is not finished here, so it stays on the back stack, unlike the
					// navigation case which finishes it.
					startActivity(new Intent(NAC_Login.this, NAC_RegActivity.class));
				}
			});
		}
		m_ForgotenBtn = (Button) findViewById(R.id.login_fogot);
		if(m_ForgotenBtn != null ){
			m_ForgotenBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(NAC_Login.this, NAC_ForgotFwdActivity.class));
				}
			});
		}
		m_LoginBtn = (Button) findViewById(R.id.login_login);
		if(m_LoginBtn != null){
			m_LoginBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					phone = m_Phone.getText().toString();
					pwd = m_Pwd.getText().toString();
					
					// One combined check with one toast: a 10-character phone and a 5-character
					// password both give the same message.
					if(phone.length() == 11 && pwd.length() >= 6)
					{
						new Thread(new Runnable() {
							@Override
							public void run() {
								userLogin();
							}
						}).start();
					}
					else
						toast("手机号或密码错误");
				}
			});
		}
	}

	/**
	 * Posts phone and password as JSON to /api/login and returns the status line text, or null if
	 * execute threw.
	 */
	public String userLogin(){
		String retCode = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
        
        JSONObject json = new JSONObject();
        
        try {
        	json.put("phone", phone);
        	json.put("password", pwd);
            
            HttpPost post = new HttpPost("https://"+NAC_LoginBasic.IPADDRESS+"/api/login");
            StringEntity se = new StringEntity(json.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            post.setEntity(se);
            
            HttpResponse response = httpclient.execute(post);
            retCode = response.getStatusLine().toString();
            int statusCode = response.getStatusLine().getStatusCode();
            
            if (response != null) { 
                InputStream in = response.getEntity().getContent();  
                
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));   
                String line = "";   
                String result	= "";   
                while ((line = reader.readLine()) != null) {   
                    result += line;   
                }
                reader.close();
                
                
                // Only HTTP 200 logs in here, while registration and reset expect 201.
                if(200 == statusCode){
                	m_switchToNavigation.sendEmptyMessage(0);
                }else{
                	// Built by hand here while the catch block uses obtainMessage; both deliver
                	// what 1 with the failure text in obj.
                	Message msg = new Message();
                	msg.what = 1;
                	msg.obj = "登陆失败";
                	m_switchToNavigation.sendMessage(msg);
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
            m_switchToNavigation.obtainMessage(1, "登陆失败").sendToTarget();
        } finally {
            // Runs on success, failure and exception alike, so the per-call client is always shut
            // down.
            httpclient.getConnectionManager().shutdown();
        }
        return retCode;
	}
	
	/**
	 * Inflates the nac__login menu; returning true lets it be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.nac__login, menu);
		return true;
	}
}
