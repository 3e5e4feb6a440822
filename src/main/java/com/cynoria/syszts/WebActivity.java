/*
 * Shows a web page in a full WebView under a title bar whose back button closes the screen. The
 * caller supplies the "Title" and "Url" intent extras. JavaScript, pinch and button zoom, and
 * wide-viewport layout are turned on before the page loads.
 */
package com.cynoria.syszts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.cynoria.uuzodll.ExitApplication;

public class WebActivity extends Activity {

	
    
    Context ThisContext;
    TextView app_title_center;
    SmartImageView app_title_left;
    SmartImageView app_title_right;
    TextView app_title_right2;

    
    WebView _WebView;
    
    
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_web);
		
		// 保存当前启动的Activity
		ExitApplication.getInstance().addActivity(this);
		  
		ThisContext = this;
        
        app_title_center = (TextView)findViewById(R.id.app_title_center);
        app_title_left = (SmartImageView)findViewById(R.id.app_title_left); 
        app_title_right = (SmartImageView)findViewById(R.id.app_title_right); 
        app_title_right2 = (TextView)findViewById(R.id.app_title_right2); 
        app_title_right.setVisibility(View.GONE);
        app_title_right2.setVisibility(View.GONE);
        // If the caller did not pass "Title", the extra is null and the title appears blank.
        app_title_center.setText(this.getIntent().getStringExtra("Title"));
        app_title_left.setImageResource(R.drawable.back);
        app_title_left.setOnClickListener(new View.OnClickListener() {          
             public void onClick(View v) {
            	WebActivity.this.finish();          	 
             }
        });
        
		//获取WebView  
		_WebView = (WebView)findViewById(R.id.widget_0);
		_WebView.getSettings().setJavaScriptEnabled(true);  
		_WebView.getSettings().setSupportZoom(true); 
		_WebView.getSettings().setUseWideViewPort(true); 
		_WebView.getSettings().setBuiltInZoomControls(true); 

		// CookieManager is a single instance for the whole process, so this setting applies to
		// every WebView in the app, not just this one.
		CookieManager.getInstance().setAcceptCookie(true);
		
		// Together with the wide viewport, this makes the page open at the smallest scale the
		// WebView allows, so wide pages start fully zoomed out.
		_WebView.setInitialScale(1);//最小缩放等级
		_WebView.loadUrl(this.getIntent().getStringExtra("Url"));//显示网页
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}	
	 
     
    
    
    
    
}
