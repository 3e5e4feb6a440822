/*
 * Holds the signed-in user's profile and permissions in static fields shared across the whole
 * process. SetAuthority flattens a JSON permission string into AuthorityList. Clear resets the
 * profile fields, but it leaves CompanyAccount, LoginName, Authority and AuthorityList unchanged.
 */
package com.cynoria.syszts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo {

	

	 //公司帐号
	
	 
	public static String CompanyAccount = "";
	 
	 
	public static int ID = 0;
	public static int CompanyID = 0;
	public static String LoginName = ""; 
	public static String Password = "";
	public static int Category = 0;
	public static String RealName = "";
	public static String Email = "";
	public static String Mobile = "";
	public static int WorkState = 0;
	public static String BuMenName = "";
	public static String RoleName = ""; 
	public static String BanciName = "";
	public static String CompanyName = "";
	
	 public static String XQ1B = "";
	 public static String XQ1E = "";
	 public static String XQ2B = "";
	 public static String XQ2E = "";
	 public static String XQ3B = "";
	 public static String XQ3E = "";
	 public static String XQ4B = "";
	 public static String XQ4E = "";
	 public static String XQ5B = "";
	 public static String XQ5E = "";
	 public static String XQ6B = "";
	 public static String XQ6E = "";
	 public static String XQ7B = "";
	 public static String XQ7E = "";

	 public static int TongzhiCount = 0;
	 public static int ShenpiCount = 0;

	 public static String Face = "";
     public static int BuMenID = 0;
     
     public static String Authority = "";     
     public static List<String> AuthorityList = new ArrayList<String>();
     
     /**
      * Expects a JSON object whose values are arrays of strings, and gathers every string from
      * every group into one list with group names dropped and duplicates skipped. For example,
      * {"g1":["x","y"],"g2":["y"]} gives two entries, x and y. The list is cleared first, so empty
      * or null input leaves it empty, and any parse error stops the filling and keeps the entries
      * added so far. The Authority field itself is not set here.
      */
     public static void SetAuthority(String _Authority)
     {
    	 //权限转换
         try
         {
        	 
        	 AuthorityList.clear();
        	 
             _Authority = _Authority.trim();
             if (_Authority.equals("") == false)
             {
            	 JSONObject _JSONObject =new JSONObject(_Authority);  
            	
            	 Iterator<String> _Iterator = _JSONObject.keys();  
            	 while(_Iterator.hasNext()){  
            	        String AuthorityNameGroup = _Iterator.next();  
            	        
            	        JSONArray _JSONArray = _JSONObject.getJSONArray(AuthorityNameGroup);  
            	        for(int i=0;i<_JSONArray.length();i++)
            	        {
                            // The contains check keeps each permission string once, even when it
                            // appears in several groups.
                            if (AuthorityList.contains(_JSONArray.getString(i)) == false)
                            {
                            	AuthorityList.add(_JSONArray.getString(i));
                            }
            	        }  
            	    }
             }
         }
         catch (Exception e)
         {
        	 
         }
     }    
    

    
    
	
    //清空
	public static void Clear()
	{
		 // LoginName and CompanyAccount are not reset here, and neither are the permission fields.
		 ID=0;
		 CompanyID=0;
		 Password="";
		 Category=0;
		 RealName="";
		 Email="";
		 Mobile="";
		 WorkState=0;
		 BuMenName="";
		 RoleName="";
		 BanciName="";
		 CompanyName="";
		 XQ1B = "";
		 XQ1E = "";
		 XQ2B = "";
		 XQ2E = "";
		 XQ3B = "";
		 XQ3E = "";
		 XQ4B = "";
		 XQ4E = "";
		 XQ5B = "";
		 XQ5E = "";
		 XQ6B = "";
		 XQ6E = "";
		 XQ7B = "";
		 XQ7E = "";

		 TongzhiCount = 0;
		 ShenpiCount = 0;

		 Face = "";
	     BuMenID = 0;
	}
	
	
}
