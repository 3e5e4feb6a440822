/*
 * Shows a full-screen splash that prepares shared state and then moves on to MainActivity after
 * two seconds. It loads the stored push ID into Config, sets UserInfo.CompanyID to 3, and makes
 * sure the data folder exists. Leaving the screen early cancels the delayed switch.
 */
package com.cynoria.syszts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.cynoria.uuzodll.ExitApplication;

import java.io.File;

public class WelcomeActivity extends Activity {

	Context ThisContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both window settings must come before setContentView, because requesting a window
		// feature after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_welcome);  

		// 保存当前启动的Activity
		ExitApplication.getInstance().addActivity(this);
		
		ThisContext = this;
        
        Config.PushID = Config.GetSharedPreferences_Data_PushID(ThisContext);
        
		UserInfo.CompanyID = 3;
		
		 try
         {
             // mkdir creates only the last folder of the path, and any failure is ignored, so
             // startup continues either way.
             File _File = new File(Config.DirPath(ThisContext));
             if (!_File.exists())
             {
                 _File.mkdir();
             }
         }
         catch (Exception e)
         {

         }


        
        
		
		//两秒后进入
		FunHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Message 0 is the delayed switch to MainActivity, so removing it stops the main page from
        // opening after the splash has already closed.
        FunHandler.removeMessages(0); //离开后不再进入主页面
    }
     
    
	@SuppressLint("HandlerLeak")
	Handler FunHandler = new Handler() {   	
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 0:
        		//到主页面
        		startActivity(new Intent(ThisContext, MainActivity.class)); 
				WelcomeActivity.this.finish();  
				
        		break;
        	default:
  				break;
        	}
        }
	};

    
    
    
    
}
