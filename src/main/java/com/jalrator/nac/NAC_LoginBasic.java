/*
 * Base activity for the registration and password-reset screens, holding the server address, the
 * shared UI-thread handler, the countdown state and the SMS code request. A subclass schedules
 * task once per second in onCreate; each tick sends message 1, and the handler counts cuttime down
 * only while it is not 100. getCoder runs on a worker thread, posts the phone to /api/sms and
 * keeps the returned identifier in strIdentifier for the subclass's later request. Worker outcomes
 * map to message codes 0 and 2 to 6, which the handler turns into toasts, finishing the activity
 * on 0 and 2.
 */
package com.jalrator.nac;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class NAC_LoginBasic extends Activity {
	/**
	 * Read once at class load from the nac.server system property, with a fixed default, and used
	 * as the host in every https URL.
	 */
	public static String IPADDRESS=System.getProperty("nac.server", "203.0.113.10");
	public static String RET_KEY = "rescode";
	public static String IDENTIFIER_KEY = "identifier";
	
	Button mGetcode;
	
	public String m_strPhoneNumber=null;
	/**
	 * 100 means idle, so ticks leave the label alone; any lower value is a countdown in seconds.
	 */
	protected int cuttime = 100; // 控制Button的状态
	/**
	 * One Timer per activity instance, cancelled in onDestroy.
	 */
	protected final Timer timer = new Timer();

	void toast(String msg){
		Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Created on the UI thread, so worker threads and the timer thread send it messages instead of
	 * touching views.
	 */
	Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 0:
	        	toast("注册成功");
        		finish();
        		break;
	        case 1: // 表示1秒
	        	// Trace from a click that sets 60: a tick shows (60s) and stores 59, later ticks
	        	// continue down to showing (1s) and storing 0, then the next tick restores the
	        	// label, re-enables the button and returns to 100, about 61 seconds in all.
	        	if(cuttime == 0){
	        		mGetcode.setText(R.string.reg_getverifycode);
					mGetcode.setEnabled(true);
					cuttime = 100;
					break;
	        	}
	     		if(cuttime != 100){
	     			mGetcode.setText("("+cuttime+"s)"+ getResources().getString(R.string.reg_getverifycode));
	     			cuttime--;
	     		}
	         	break;
	        case 2:
	        	toast("修改成功");
        		finish();
	        	break; 
	        case 3:
	        	toast("修改失败");
	        	break;
	        case 4:
	        	toast("注册失败");
	        	break;
	        case 5:
	        	toast("获取验证码失败");
	        	break;
	        case 6:
	        	toast("请求超时，请重试");
	        	break;
	        default:
	        	break;
	        }
	        super.handleMessage(msg);
	    }
	};
	
	protected TimerTask task = new TimerTask() {
	    @Override
	    public void run() {
	        Message message = new Message();
	        message.what = 1;
	        handler.sendMessage(message);
	    }
	};
	
	String strIdentifier=null;
	
	public String getCoder(String strPhoneNumber){
		String retCode = null;
		// Cleared first so a failed or rejected request leaves no identifier from an earlier call.
		strIdentifier = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
        
        JSONObject json = new JSONObject();
        try {
        	json.put("phone", strPhoneNumber);
        	
            HttpPost post = new HttpPost("https://"+IPADDRESS+"/api/sms");
            StringEntity se = new StringEntity(json.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            post.setEntity(se);
            
            HttpResponse response = httpclient.execute(post);
            retCode = response.getStatusLine().toString();
            
            if (response != null) {  
                InputStream in = response.getEntity().getContent();  
                
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));   
                String line = "";   
                String result	= "";   
                while ((line = reader.readLine()) != null) {   
                    result += line;   
                }
                reader.close();
                
                // A non-201 status shows the error toast, but parsing still continues below.
                if(response.getStatusLine().getStatusCode() != 201){
	        		handler.sendEmptyMessage(5);
	        	}
                
                System.out.println(result);
                
				JSONObject jsonResult = new JSONObject(result);
				
				// The identifier is kept only when rescode is present and equals 0 and identifier
				// is present; otherwise it stays null.
				if(jsonResult.has(RET_KEY)){
					int nRet = jsonResult.getInt(RET_KEY);
					if(nRet == 0){
						if(jsonResult.has(IDENTIFIER_KEY))
						{
							strIdentifier = jsonResult.getString(IDENTIFIER_KEY);
						}
						
					}
				}
            } 
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a connect timeout or a body that is not a JSON object,
            // shows the timeout toast.
            handler.sendEmptyMessage(6);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return retCode;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tick thread so no more countdown messages are sent once the activity is gone.
		timer.cancel();
	}
}
