/*
 * Lets a user reset a password with a phone verification code, reusing the countdown timer,
 * handler and SMS request from NAC_LoginBasic. The get-code button starts a 60-second countdown
 * and calls getCoder on a worker thread, which stores the identifier that setPassword later sends.
 * The submit button checks the four fields on the UI thread, copies them into phone, code and pwd,
 * then runs setPassword on a new thread. Results come back to the UI only as handler message codes
 * 2, 3 or 6, and the identifier is set only if getCoder has finished before submit.
 */
package com.jalrator.nac;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class NAC_ForgotFwdActivity extends NAC_LoginBasic {
	
	/**
	 * Snapshots of the form taken on the UI thread at submit time and read by setPassword on the
	 * worker thread; pwd is set only after the two password fields match.
	 */
	String phone;
	String code;
	String pwd;
	
	EditText mPhone;
	EditText mCode;
	EditText mPwd;
	EditText mRePwd;
	Button m_forgotBtn = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        
        mGetcode = (Button) findViewById(R.id.reg_getcode);
        
        mPhone = (EditText) findViewById(R.id.reg_phone);
        mCode = (EditText) findViewById(R.id.reg_code);
        mPwd = (EditText) findViewById(R.id.reg_pwd);
        mRePwd = (EditText) findViewById(R.id.reg_repwd);
        
        // Starts the one-second tick that drives the countdown label; the base onDestroy cancels
        // the timer, and a TimerTask cannot be scheduled twice, so this runs once per instance.
        timer.schedule(task, 1000, 1000);
        
        m_forgotBtn = (Button) findViewById(R.id.reg_reg);
        if(m_forgotBtn != null){
        	m_forgotBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					phone = mPhone.getText().toString();
					code = mCode.getText().toString();
					
					// Password match is checked before any length rule, so a mismatch is reported
					// even when the phone is also wrong; for example, a 10-character phone with
					// differing passwords gives only the mismatch toast.
					if(mPwd.getText().toString().equals(mRePwd.getText().toString())){
						pwd = mPwd.getText().toString();
					}else{
						toast("两次密码不一致");
						return;
					}
					
					// The rules then run in order and stop at the first failure: phone exactly 11
					// characters, code exactly 6, password at least 6.
					if(phone.length() != 11){
						toast("电话号码错误");
						return;
					}else if(code.length() != 6){
						toast("验证码位数不对");
						return;
					}else if(pwd.length() < 6){
						toast("密码长度未达到6位");
						return;
					}
					else{
						// Network work must stay off the UI thread; setPassword reports back only
						// through handler messages.
						new Thread(new Runnable() {
							@Override
							public void run() {
								setPassword();
							}
						}).start();
					}
				}
			});
        }
        
        mGetcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mPhone.getText().toString().length() == 0){
					new AlertDialog.Builder(NAC_ForgotFwdActivity.this).setTitle("请输入手机号").setPositiveButton("确定", null).create().show();
				}else
				{
					// Setting cuttime to 60 moves the counter off its idle value 100, so the next
					// ticks show (60s), (59s) and so on until it reaches 0 and the base handler
					// re-enables the button.
					mGetcode.setEnabled(false);
					cuttime = 60;
					// Stored in the shared field so the worker thread reads the number captured at
					// click time.
					m_strPhoneNumber = mPhone.getText().toString();
					new Thread(new Runnable(){
						@Override
						public void run() {
							getCoder(m_strPhoneNumber);
						}
					}).start();
				}
			}
		});
	}
	
	/**
	 * Posts phone, new password, SMS code and the identifier from the last getCoder call as JSON
	 * to /api/reset, and returns the status line text, or null if execute threw before a response
	 * arrived.
	 */
	public String setPassword(){
		String retCode = null;

        HttpClient httpclient = new DefaultHttpClient();
        // 10-second connect timeout; a timeout surfaces as an exception and becomes message 6.
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
        
        JSONObject json = new JSONObject();
        
        try {
        	json.put("phone", phone);
            json.put("password", pwd);
            json.put("sms_verify", code);
            json.put(IDENTIFIER_KEY, strIdentifier);
            
            HttpPost post = new HttpPost("https://"+IPADDRESS+"/api/reset");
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
                // The body is read fully and the stream closed before the connection manager is
                // shut down in finally.
                while ((line = reader.readLine()) != null) {   
                    result += line;   
                }  
                reader.close();
            } 
            
            // Only HTTP 201 counts as success, giving message 2 (toast and finish); any other
            // status gives message 3.
            if(201 == statusCode){
            	handler.sendEmptyMessageAtTime(2, 1);
            }else{
            	handler.sendEmptyMessageAtTime(3, 1);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(6);
        } finally {
            // Runs on every path, so each call's client releases its connections.
            httpclient.getConnectionManager().shutdown();
        }
        return retCode;
	}
}
