/*
 * Shows a pull-to-refresh list of complaint types loaded from the server and hands the tapped type
 * back to the calling activity. onCreate sets up the title bar and list, then sends the first
 * "gtstl" GET, and each pull-down sends the same request. HttpCls2 is given HttpHandler and the
 * tag "gtstl". The handler acts only on messages whose obj text is that tag: it rebuilds _List
 * from the JSON "rows" and refreshes MyListAdapter, which renders _List directly. Tapping a row
 * returns its ID and Name as the result and closes the screen.
 */
package com.cynoria.syszts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.image.SmartImageView;
import com.cynoria.uuzodll.ExitApplication;
import com.cynoria.uuzodll.HttpCls2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//类型
public class ShenPiSelectTypeActivity extends Activity {

	/**
	 * One list row: the server's ID for the type and the Name shown in the list and returned to
	 * the caller.
	 */
	class Cls
	{
		public int ID = 0;
		public String Name = "";
	}
	
    /**
     * Set to true in onDestroy so that HttpHandler ignores replies arriving after the screen is
     * gone.
     */
    Boolean IsDestroy = false;        
    
    Context ThisContext;
    TextView app_title_center;
    SmartImageView app_title_left;
    SmartImageView app_title_right;
    TextView app_title_right2;

    PullToRefreshListView _ListView;
    MyListAdapter _MyListAdapter;
    /**
     * Filled by HttpHandler and read by MyListAdapter and the click listener, so it must only
     * change together with a notifyDataSetChanged call.
     */
    List<Cls> _List = new ArrayList<Cls>();
    
    
   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_list);
		
		// 保存当前启动的Activity
		ExitApplication.getInstance().addActivity(this);
		
		IsDestroy = false;
		ThisContext = this;
        
        app_title_center = (TextView)findViewById(R.id.app_title_center);
        app_title_left = (SmartImageView)findViewById(R.id.app_title_left); 
        app_title_right = (SmartImageView)findViewById(R.id.app_title_right); 
        app_title_right2 = (TextView)findViewById(R.id.app_title_right2); 
        app_title_right.setVisibility(View.GONE);
        app_title_right2.setVisibility(View.GONE);
        app_title_center.setText("投诉类型");
        app_title_left.setImageResource(R.drawable.back);
        app_title_left.setOnClickListener(new View.OnClickListener() {          
             public void onClick(View v) {
            	ShenPiSelectTypeActivity.this.finish();          	 
             }
        });
        
     // 设置ListView
		_ListView = (PullToRefreshListView) findViewById(R.id.widget_0);
		_MyListAdapter = new MyListAdapter();
		_ListView.setAdapter(_MyListAdapter);
		// Only pull-down refresh is enabled, which is why onPullUpToRefresh is left empty.
		_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只能下拉刷新
		// Set a listener to be invoked when the list should be refreshed.
		_ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ThisContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 发送请求
				if (_List.size() == 0) {
					// The loading background is shown only while the list is empty, so a refresh
					// keeps existing rows visible.
					_ListView.setBackgroundResource(R.drawable.listviewloadingbg); // 加载背景
				}
				// This is the same request onCreate sends; the "gtstl" tag is what HttpHandler
				// matches the reply against.
				new HttpCls2(ThisContext, HttpHandler, "gtstl", 0, "", Config.ServiceUrl + "a.aspx?a="
						+ "gtstl", "Get", null, 10).Begin();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉
			}
		});

		// 条目点击事件
		_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions are offset by one: position 0 is skipped and position 1 maps to _List
				// index 0, so tapping the first type reads _List.get(0).
				if ((position - 1) >= 0) {
					Cls _Cls = _List.get(position - 1);

					Intent _Intent = new Intent();
					_Intent.putExtra("ID", _Cls.ID);
					_Intent.putExtra("Name", _Cls.Name);
					// RESULT_FIRST_USER with "ID" and "Name" extras; the caller reads these keys.
					setResult(RESULT_FIRST_USER, _Intent);
					ShenPiSelectTypeActivity.this.finish();
				}
			}
		});

		// 初始显示
		_ListView.setBackgroundResource(R.drawable.listviewloadingbg);
		// 发送请求
        new HttpCls2(ThisContext,HttpHandler,"gtstl",0,"",Config.ServiceUrl + "a.aspx?a="+"gtstl","Get",null,10).Begin();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Set after super.onDestroy so that any HttpHandler message still queued sees it and does
		// nothing.
		IsDestroy = true;
		
	}
	 
   
	//http访问后返回
    @SuppressLint("HandlerLeak")
	Handler HttpHandler = new Handler() {   	
    	public void handleMessage(Message msg) {	
    		 if(!IsDestroy)
    		 {
    			if(msg.obj!=null)
    			{
    				if(msg.obj.toString().equals("gtstl"))
               	 	{	 	
    					try 
    					{ 
    						// Stays false if the reply is missing, is not JSON, or has a Status
    						// other than "OK"; the background choice below depends on it.
    						Boolean IsOK = false;
		                	try
		                	{
		                		String ReturnValue = msg.getData().getString("ReturnValue");
		                		
		                		JSONObject _JSONObject =new JSONObject(ReturnValue);  
		                		
		                		String Status = _JSONObject.getString("Status");
		                		if(Status.equals("OK"))
		                		{ 	
		                			IsOK = true;
		                			// The list is cleared only once Status is "OK", so a failed
		                			// refresh keeps the previously loaded rows.
		                			_List.clear(); 
		                			
		                			//解析数据
		        	    			JSONArray _JSONArray = _JSONObject.getJSONArray("rows");
		        	    			if(_JSONArray.length()>0)
		        	    			for(int i=0;i<_JSONArray.length();i++)
		        	    			{
		        	    				JSONObject _JSONObject2 = _JSONArray.getJSONObject(i);
		        	    				
		        	    				Cls _Cls = new Cls(); 
		        	    				// If a row lacks ID or Name, the throw jumps to the catch,
		        	    				// leaving the rows parsed before it in _List with IsOK
		        	    				// already true.
		        	    				_Cls.ID = _JSONObject2.getInt("ID");
		        	    				_Cls.Name = _JSONObject2.getString("Name");
		        	    				
		        						_List.add(_Cls);
		        	    			}  							
		                		}
	     	    
		                	}
		                	catch(Exception e)
		                	{ 
		                		
		                	}
		                	// This runs whether parsing succeeded or failed, so the adapter always
		                	// sees the current _List and the refresh spinner is stopped.
		                	_MyListAdapter.notifyDataSetChanged();                 	
		                	//刷新完毕，显示列表
		             		if(_ListView.isRefreshing())_ListView.onRefreshComplete();
		             		
		             		// With rows, the background is removed. With no rows, the empty image
		             		// is used when the server answered OK with zero rows, and the refresh
		             		// image is used when the request or parsing failed.
		             		if(_List.size() > 0)
		             		{
		             			_ListView.setBackgroundResource(0);
		             		}
		             		else
		             		{
		             			_ListView.setBackgroundResource(IsOK?R.drawable.listviewemptybg:R.drawable.listviewrefreshbg);
		             		} 
				       }
					   catch(Exception e)
					   {
						   
					   }
		        }
        	}
    	   }
    	}
    };
    
    /**
     * Reads _List directly, so it shows whatever HttpHandler last stored; item IDs are plain
     * positions.
     */
    class MyListAdapter extends BaseAdapter
    {

    	public MyListAdapter()
    	{ 
    	}
    	
		@Override
		public int getCount() { 
			return _List.size();
		}

		@Override
		public Object getItem(int arg0) {
			return _List.get(arg0); 
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused as it is, and only its text is replaced below.
			if(convertView==null)
			{
				LayoutInflater _LayoutInflater = LayoutInflater.from(ThisContext);
				convertView = _LayoutInflater.inflate(R.layout.item,parent, false);
			}
			
			Cls _Cls = _List.get(position);
			convertView.setTag(_Cls);
			
			((TextView)convertView.findViewById(R.id.item_widget_0)).setText(_Cls.Name); 		 
			

			return convertView;
		 
		}
    	
    }
    
    
     
}
