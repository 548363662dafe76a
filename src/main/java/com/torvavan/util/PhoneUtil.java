/*
 * Static helpers that read phone and network details through a context stored by init, build a
 * pipe-separated device description, derive two 64-bit device IDs from an MD5 hash of the
 * telephony device ID, and create or delete directories. init must run first: before it, the
 * context-based methods return "", null or APN_UNKNOWN instead of reading anything.
 * getPreferredSettings takes its own context and feeds getTelephoneInfo. The ID methods and file
 * helpers swallow or print exceptions and fall back to 0, "" or doing nothing.
 */
package com.torvavan.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneUtil
{
    /**
     * Codes returned by getNetWorkIntType.
     */
    public static interface eAPNType
    {
        final int APN_UNKNOWN = 0;
        final int APN_CMNET = 1;
        final int APN_CMWAP = 2;
        final int APN_WIFI = 3;
    }

    private static final String TAG = "TORVAVANUtil";

    /**
     * Shared by every context-based method; stays null until init is called.
     */
    private static Context mContext = null;

    public static void init(Context context)
    {
        mContext = context;
    }
    
    public static Context getContext()
    {
    	return mContext;
    }

    public static String getMachineCode()
    {
        String imei = "";
        if (mContext != null)
        {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null)
            {
            	try
            	{
            		// Any exception, such as a missing phone permission, is logged and ""
            		// returned; the platform call itself may return null when the device has no
            		// ID.
            		imei = telephonyManager.getDeviceId();
            	}
            	catch (Exception e)
                {
                    Log.e(TAG, "getMachineCode error " + e.getMessage());
                }
            }
        }

        return imei;
    }

    public static int getNetWorkIntType()
    {
        if (mContext == null)
        {
            Log.e(TAG, "getNetWorkIntType context == null");
            return eAPNType.APN_UNKNOWN;
        }

        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
        {
            Log.e(TAG, "isNetWorkAlivable manager == null");
            return eAPNType.APN_UNKNOWN;
        }

        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null)
        {
            Log.e(TAG, "isNetWorkAlivable networkinfo == null");
            return eAPNType.APN_UNKNOWN;
        }
        
        // Wi-Fi is decided by type name first; otherwise the extra info decides: "CMWAP" gives
        // APN_CMWAP, any other non-null value gives APN_CMNET, and null gives APN_UNKNOWN.
        // Example: extra info "cmwap" gives APN_CMNET, since equals is case-sensitive.
        if(networkinfo.getTypeName() != null && networkinfo.getTypeName().equals("WIFI"))
        {
        	return eAPNType.APN_WIFI;
        }
        
        if(networkinfo.getExtraInfo() != null)
        {
        	if(networkinfo.getExtraInfo().equals("CMWAP"))
        	{
                return eAPNType.APN_CMWAP;
        	}
        	
        	return eAPNType.APN_CMNET;
        }

        return eAPNType.APN_UNKNOWN;
    }
    
    public static String getNetWorkType()
    {
        if (mContext == null)
        {
            Log.e(TAG, "getNetWorkType context == null");
            return null;
        }

        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
        {
            Log.e(TAG, "getNetWorkType manager == null");
            return null;
        }

        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null)
        {
            Log.e(TAG, "getNetWorkType networkinfo == null");
            return null;
        }
        
        // Returns "WIFI" for Wi-Fi; for any other network it returns the extra info, which can
        // itself be null.
        if("WIFI".equals(networkinfo.getTypeName()))
        {
        	Log.d(TAG, "getNetWorkType networkinfo getTypeName " + networkinfo.getTypeName());
        	return networkinfo.getTypeName();
        }
        else
        {
        	Log.d(TAG, "getNetWorkType networkinfo getExtraInfo " + networkinfo.getExtraInfo() +
        			" getTypeName " + networkinfo.getTypeName());
        	return networkinfo.getExtraInfo();
        }
    }
    
    public static String getTelephoneInfo()
    {
    	if(mContext == null)
    	{
    		return "";
    	}
    	
    	TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    	if(telephonyManager == null)
    	{
    		return "";
    	}
    	
    	String mc = getMachineCode();
        
    	// Field order is manufacturer, model, OS release, device ID, source name, then the three
    	// preferred-app fields, three fixed 0 fields, screen size and MAC. Optional fields are
    	// left out entirely rather than left empty, so a missing MAC shortens the string instead
    	// of leaving a trailing pipe.
    	StringBuffer sb = new StringBuffer();

    	sb.append(Build.MANUFACTURER);		//设备定制商
    	sb.append("|");
    	sb.append(Build.MODEL);				//设备型号
    	sb.append("|");
    	sb.append(Build.VERSION.RELEASE);	//设备Android系统版本
    	sb.append("|");
    	sb.append(mc);						//设备唯一号
    	sb.append("|");
    	sb.append(Config.SRC_NAME);			//安装源

    	// Every path of getPreferredSettings returns three pipe-separated fields, so this always
    	// adds three fields.
    	String set = getPreferredSettings(mContext);
    	if(set != null)
    	{
        	sb.append("|");
        	sb.append(set);					//sms app, calling point, calling button
    	}
    	
    	sb.append("|");
    	sb.append(0);
    	sb.append("|");
    	sb.append(0);
    	sb.append("|");
    	sb.append(0);
        
    	DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
    	if(displayMetrics != null)
    	{
    		sb.append("|");
    		// Width and height in pixels joined by "*", for example "1080*1920".
    		sb.append(displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);			//设备屏幕尺寸
    	}
    	
    	String mac = getLocalMacAddress();
    	// A null MAC is skipped; an empty one still adds a trailing empty field.
    	if(mac != null)
    	{
    		sb.append("|");
    		sb.append(mac);														//WIFI MAC address
    	}

    	Log.d(TAG, "teleinfo:" + sb.toString());
    	return sb.toString();
    }
    
    /**
     * Returns "smsApp|callingPoint|callingButton" holding the class names of the default
     * activities for those actions, or empty where none is set; "null|null|null" when the query
     * fails and "XXX|XXX|XXX" when either list holds more than 30 entries.
     */
    public static String getPreferredSettings(Context context)
    {
        List<ComponentName> activities = new ArrayList<ComponentName>();
        List<IntentFilter> filters = new ArrayList<IntentFilter>();

        try
        {
            PackageManager pm = context.getPackageManager();
            // Fills the two lists in parallel, so filter i belongs to activity i; the
            // activities.size() > i checks below keep that index in range.
            pm.getPreferredActivities(filters, activities, null);
        }
        catch (Exception e)
        {
           e.printStackTrace();
           return "null" + "|" + "null" + "|" + "null";
        }

        if((activities == null) || (filters == null))
        {
        	return "null" + "|" + "null" + "|" + "null";
        }
        
        if((activities.size() > 30) || (filters.size() > 30))
        {
        	return "XXX" + "|" + "XXX" + "|" + "XXX";
        }
        
        String callingButton = "";
        String callingPoint  = "";
        String smsApp        = "";
        
        // Within one filter the first matching action ends the inner loop; a later filter with the
        // same action overwrites the earlier class name.
        for (int i = 0; i < filters.size(); i++)
        {
            IntentFilter flt = filters.get(i);
    		Iterator<String> it = flt.actionsIterator();

            while (it.hasNext())
            {
            	String action = it.next();

            	if(("android.intent.action.CALL_PRIVILEGED".equals(action)) && (activities.size() > i))		//calling point action is "android.intent.action.CALL_PRIVILEGED"
            	{
            		callingPoint = activities.get(i).getClassName();
            		break;
            	}

            	if(("android.intent.action.CALL_BUTTON".equals(action)) && (activities.size() > i))				//calling button action is "android.intent.action.CALL_BUTTON"
            	{
            		callingButton = activities.get(i).getClassName();
            		break;
            	}

            	if(("android.intent.action.SENDTO".equals(action)) && (activities.size() > i))			//sms button action is "android.intent.action.SENDTO"
            	{
                    // SENDTO counts only when the filter's first data scheme contains "sms", so
                    // "smsto" matches as well as "sms".
                    if (flt.schemesIterator() != null && flt.getDataScheme(0) != null
                     && flt.getDataScheme(0).contains("sms"))
                    {
                    	smsApp = activities.get(i).getClassName();
                    	break;
                    }
            	}
            }

        	// Stops scanning early once all three values have been assigned from activity class
        	// names.
        	if((callingButton != "") && (callingPoint != "") && (smsApp != ""))
        	{
        		break;
        	}
        }
        
    	return smsApp + "|" + callingPoint + "|" + callingButton;
    }

    public static String getLocalMacAddress() 
    {
        // Stays "" when there is no context or Wi-Fi info, and is reset to "" on any exception.
        String mac = "";
        if(mContext == null)
        {
        	return mac;
        }
        
        try
        {
        	WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        	if(wifiManager != null)
        	{
	        	WifiInfo info = wifiManager.getConnectionInfo();
	        	if(info != null)
	        	{
	        		mac = info.getMacAddress();
	        	}
        	}
        }
        catch(Exception e)
        {
        	mac = "";
        	e.printStackTrace();
        }
        
        return mac;
    }
    
    public static long getDevId1()
    {
    	long id1 = 0;
    	try
    	{
    		// Takes the first 16 hex digits, 64 bits, of the digest. longValue keeps the low 64
    		// bits, so "ffffffffffffffff" becomes -1. A null device ID makes toMd5 return "",
    		// substring then throws, and the result stays 0.
    		String id = toMd5(getMachineCode());
    		id = id.substring(0, 16);
    		BigInteger bigint = new BigInteger(id, 16);
    		id1 = bigint.longValue();
    	}
    	catch(Exception e)
    	{
    	}
    	
    	return id1;
    }

    public static long getDevId2()
    {
    	long id2 = 0;
    	try
    	{
    		String id = toMd5(getMachineCode());
    		// Uses hex digits 16 to 31, the second half of the 32-digit digest, with the same sign
    		// and fallback rules as getDevId1.
    		id = id.substring(16, 32);
    		BigInteger bigint = new BigInteger(id, 16);
    		id2 = bigint.longValue();
    	}
    	catch(Exception e)
    	{
    	}

    	return id2;
    }
    
    public static String toMd5(String str)
    {
    	String ret = "";
    	try
    	{
    		MessageDigest md5 = MessageDigest.getInstance("MD5");
    		md5.reset();
    		// getBytes uses the platform default charset; any exception, including a null input,
    		// leaves ret as "".
    		md5.update(str.getBytes());
    		byte[] bytes = md5.digest();
    		ret = toHexString(bytes, "");
    	}
    	catch(Exception e)
    	{
    	}

    	return ret;
    }
    
    private static String toHexString(byte[] b, String separator)
    {
     	StringBuilder sb = new StringBuilder();
    	for (byte element : b)
    	{
    		// Masking with 0xFF turns the signed byte into 0 to 255, and single digits get a
    		// leading zero: byte -1 gives "ff", byte 10 gives "0a".
    		String hex = Integer.toHexString(element & 0xFF);
    		if (hex.length() == 1)
    		{
    			sb.append('0');
    		}
    		sb.append(hex).append(separator);
    	}

    	return sb.toString();
    }
    
    public static void createPath(String dirPath)
    {
    	// The last segment is treated as a file name and dropped, and the directories before it
    	// are created. Example: "/sdcard/app/log.txt" splits into "", "sdcard", "app", "log.txt"
    	// and builds "//sdcard//app", which File normalizes to "/sdcard/app". A path without "/"
    	// builds nothing and creates nothing.
    	String[] strSdPath =dirPath.split("/");
    	String  folderName= null;
    	for(int k=0;k<strSdPath.length;k++)
    	{
    		if (k==strSdPath.length-1) 
    		{		
    			break;
    		}
    		else 
    		{
    			if (folderName==null) 
    			{
    				folderName= strSdPath[k];
    			}
    			else
    			{
    				folderName= folderName+"//"+strSdPath[k];
    			}
    		}
    	}
    	if (folderName!=null)
    	{
    		File fd = new File(folderName);
    		boolean bRet = fd.exists();
    		if(!bRet)
    		{
    			try{
    				fd.mkdirs(); //创建目录
    			}
    			catch (Exception e) {
    			}	
    		}
    	}
    }
    
    /**删除当前目录下的所有目录/文件*/
    public static void delFolder( String folderPath) 
    {
    	try {
    		// Contents go first because File.delete on a directory that still holds entries
    		// returns false and leaves it in place.
    		delAllFile(folderPath); //删除完里面所有内容
    		String filePath = folderPath;
    		filePath = filePath.toString();
    		java.io.File myFilePath = new java.io.File(filePath);
    		myFilePath.delete(); //删除空文件夹
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    }
    
   /** 删除当前目录下的所有文件*/
    public static void delAllFile(String path) 
    {
       	File file = new File(path);
       	if (!file.exists()) 
       	{
       		return;
       	}
       	if (!file.isDirectory()) 
       	{
       		return;
       	}
       	String[] tempList = file.list();
        File temp = null;
       	for (int i = 0; i < tempList.length; i++) 
       	{
           	// Avoids a doubled separator when the path already ends with one; the recursive calls
           	// below always join with "/".
           	if (path.endsWith(File.separator)) 
           	{ 
           		temp = new File(path + tempList[i]);
           	} 
           	else 
           	{
           		temp = new File(path + File.separator + tempList[i]);
           	}
           	if (temp.isFile()) 
           	{
           		temp.delete();
           	}
           	// A file deleted just above no longer exists, so this check only matches real
           	// subdirectories, which are emptied recursively and then removed by delFolder.
           	if (temp.isDirectory())
           	{
           		delAllFile(path + "/" + tempList[i]);	//先删除文件夹里面的文件
           		delFolder(path + "/" + tempList[i]);	//再删除空文件夹
           	}
       	}
    }
}
