/*
 * Static bridge between the Cocos2d-x game activity and a map overlay. init attaches a full-screen
 * FrameLayout to the activity, and showMapView later puts one SgsMapView into it, which the other
 * static methods then drive. Every member is static, so the view, the location client, the last
 * fix and sgsMapData are shared by all callers. Calls that touch the view are mostly posted to the
 * UI thread. Results go back to the game through SdkHelper.onExcuteHandlerResult with
 * TYPE_AMAP_HANDLE, and getMyLocationInfo turns the best known location into a JSON string.
 */
package com.renvanex.sgs.map;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.renvanex.sgs.SdkHelper;
import com.renvanex.sgs.map.model.SgsMapData;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AMapHelper {
	private static AMapHelper instance;

	private static Cocos2dxActivity sActivity = null;
	/**
	 * Handler type sent with every result that onExcuteResult and closeView pass to
	 * SdkHelper.onExcuteHandlerResult.
	 */
	public static int TYPE_AMAP_HANDLE = 3;

	/**
	 * Holds the data the game pushes through setData. The whole object is handed to the view on
	 * each setData call.
	 */
	public static SgsMapData sgsMapData = new SgsMapData();
	private static FrameLayout _mapLayout;
	private static SgsMapView _mapView;
	public static AMapLocationClient mLocationClient;
	/**
	 * Last successful fix from mLocationClient. getMyLocationInfo uses it when the view has no
	 * location of its own.
	 */
	public static AMapLocation _MapLocation;

	public static AMapLocationListener mLocationListener = new AMapLocationListener(){
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Only a fix with error code 0 is kept. The client is stopped right after it, so one
			// good fix ends the updates, and the 2000 ms interval set in initLocation only repeats
			// while fixes keep failing.
			if (amapLocation.getErrorCode() == 0) 
			{
				_MapLocation = amapLocation;
				mLocationClient.stopLocation();
			}
		}
	};

	private AMapHelper() {
	}

	/**
	 * Lazy singleton with no locking. The instance itself carries no state, since every field is
	 * static.
	 */
	public static AMapHelper getInstance() {
		if (instance == null) {
			instance = new AMapHelper();
		}
		return instance;
	}

	public static SgsMapData getData(){
		return sgsMapData;
	}

	/**
	 * Must run before the methods that post work or build the location client, because they reach
	 * the activity through sActivity. The layout added here is the parent that showMapView
	 * attaches the map view to.
	 */
	public static void init(Cocos2dxActivity activity) {
		sActivity = activity;
		_mapLayout = new FrameLayout(sActivity);
		sActivity.addContentView(_mapLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static void initLocation() {
		// The client is built once per game screen; onDestroy lets the next call build it again.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(sActivity);
			mLocationClient.setLocationListener(mLocationListener);
			AMapLocationClientOption opt = new AMapLocationClientOption();
			opt.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			opt.setInterval(2000);
			mLocationClient.setLocationOption(opt);
			mLocationClient.startLocation();
		}
	}

	/**
	 * Forwarded only while a map view exists. Before the first showMapView, this and the lifecycle
	 * calls below do nothing.
	 */
	public static void onSaveInstanceState(Bundle outState){
		if (_mapView != null) {
			_mapView.onSaveInstanceState(outState);
		}
	}	

	/**
	 * Tears down both the map view and the location client, so the next showMapView and
	 * initLocation calls build fresh ones.
	 */
	public static void onDestroy(){
		if (_mapView != null) {
			_mapView.onDestroy();
			_mapView = null;
		}
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
		}

		// After this, getData returns new, empty data for the next game screen.
		sgsMapData = new SgsMapData();
	}

	public static void onResume(Cocos2dxActivity activity){
		if (_mapView != null) {
			_mapView.onResume();
		}
	}

	public static void onPause(Cocos2dxActivity activity){
		if (_mapView != null) {
			_mapView.onPause();
		}
	}

	/*
	 * 显示地图界面
	 */
	public static void showMapView(final int offset){
		Log.i("AMapHelper","showMapView");	       	
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view is built once and then reused. offset only takes effect when the view
				// is first created, or after removeMapView or onDestroy.
				if (_mapView == null && _mapLayout != null) {
					_mapView = new SgsMapView(sActivity, offset);
					_mapLayout.addView(_mapView);
					_mapView.onCreate(sActivity.getBundle());
				}
				// Stops any animation still running on a reused view before it is shown again.
				_mapView.clearAnimation();
				_mapView.setVisibility(android.view.View.VISIBLE);
			}
		});
	}

	/**
	 * @param isActivityMode 是否处于活动模式，true - 是，false - 否
	 */
	public static void setActivityMode(final boolean isActivityMode){
		// The mode is forwarded only to an existing view and also makes that view visible. When
		// there is no view, the mode is dropped and is not stored for a later view.
		Log.i("AMapHelper","setActivityMode "+isActivityMode);
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_mapView != null){
					_mapView.setActivityMode(isActivityMode);
					_mapView.setVisibility(android.view.View.VISIBLE);
					Log.i("AMapHelper","setActivityMode222 "+_mapView.getVisibility());
				}
			}
		});
	}
	
	/**
	 * 获取当前的显示模式
	 * @return 是否处于活动模式中
	 */
	public static boolean getActivityMode(){
		// Read on the caller's thread, not posted. Returns false when there is no view.
		if(_mapView != null){
			return _mapView.getActivityMode();
		}
		return false;
	}
	
	public static void showToastInfo(final String res){
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The text appears inside the map view when the view is on screen. Otherwise it
				// appears as a short system Toast over the activity.
				if(_mapView != null && _mapView.isShown()){
					_mapView.showToastInfo(res);
				}else{
					Toast.makeText(sActivity,res,Toast.LENGTH_SHORT).show();	
				}
			}
		});
	}
	/*
	 * 隐藏地图界面
	 */
	public static void hideMapView(){
		Log.i("AMapHelper","hideMapView");
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_mapView != null) {
					Log.i("AMapHelper","setVisibility(android.view.View.INVISIBLE)");		
					// GONE keeps the view and its state but frees its layout space, so showMapView
					// can show it again without rebuilding it. Only removeMapView destroys the
					// view.
					_mapView.setVisibility(android.view.View.GONE);
				}
			}
		});
	}

	/*
	 * 关闭地图界面
	 */
	public static void removeMapView(){
		Log.i("AMapHelper","removeMapView");
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_mapView != null) {
					// The view is deactivated, detached from _mapLayout, destroyed and then
					// cleared, in that order. The next showMapView therefore builds a new view
					// with a new offset.
					_mapView.deactivate();
					Log.i("AMapHelper","removeView");		
					_mapLayout.removeView(_mapView);
					_mapView.onDestroy();
					_mapView = null;
				}
			}
		});	       	
	}

	public static void getMapScreenShot(final int index){
		Log.i("AMapHelper","getMapScreenShot");		
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_mapView != null) {
					_mapView.getMapScreenShot(index);
				}
			}
		});
	}

	public static void moveCamera(final double latitude, final double longitude,final float zoom,final float bearing,final float tilt){
		Log.i("AMapHelper",String.format("moveCamera latitude=%f,longitude=%f,zoom=%f",latitude,longitude,zoom));
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_mapView != null) {
					_mapView.moveCamera(latitude,longitude,zoom,bearing,tilt);
				}
			}
		});	       	
	}

	public static String getMyLocationInfo(){
		AMapLocation location = null;
		// The view's own location takes priority, and the client's _MapLocation is the fallback.
		// The method returns null when neither is set or when building the JSON fails.
		if (_mapView != null && _mapView.getMyLocation() != null) {  
			location = _mapView.getMyLocation();
		}else {
			location = _MapLocation;
		}

		if (location != null) {
			try {
				JSONObject exceInfo = new JSONObject();
				exceInfo.put("adcode", location.getAdCode());
				exceInfo.put("location_detail", location.getLocationDetail());
				exceInfo.put("building_id", location.getBuildingId());
				exceInfo.put("country", location.getCountry());
				exceInfo.put("province", location.getProvince());
				exceInfo.put("city", location.getCity());
				exceInfo.put("citycode", location.getCityCode());
				exceInfo.put("district", location.getDistrict());
				exceInfo.put("floor", location.getFloor());
				exceInfo.put("street", location.getStreet());
				exceInfo.put("street_num", location.getStreetNum());			
				exceInfo.put("poi_name", location.getPoiName());
				exceInfo.put("aoi_name", location.getAoiName());
				exceInfo.put("provider", location.getProvider());
				exceInfo.put("latitude", location.getLatitude());
				exceInfo.put("longitude", location.getLongitude());
				exceInfo.put("altitude", location.getAltitude());
				exceInfo.put("bearing", location.getBearing());
				
				return exceInfo.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void setData(final int type, String result) {
		// Runs on the caller's thread. result must be a JSON object string. If parsing fails,
		// sgsMapData keeps its old contents, and any existing view is still handed sgsMapData.
		Log.i("AMapHelper","setData "+type);

		try {
			JSONObject dataInfo = new JSONObject(result);
			sgsMapData.setData(type, dataInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(_mapView != null)  {
			_mapView.setData(type, sgsMapData);
		}
	}

	public static void onExcuteResult(final String result) {
		// Posted to the UI thread, unlike closeView, which posts to the GL thread.
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkHelper.onExcuteHandlerResult(TYPE_AMAP_HANDLE,
						result);
			}
		});
	}

	public static void closeView() {
		Log.i("AMapHelper","closeView");		
		// Sends {"name":"AMAP_CLOSE_VIEW"} to the game on the GL thread as a TYPE_AMAP_HANDLE
		// result. It neither hides nor removes the view itself.
		sActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JSONObject js = new JSONObject();
				try {
					js.put("name", "AMAP_CLOSE_VIEW");
					SdkHelper.onExcuteHandlerResult(TYPE_AMAP_HANDLE,js.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 定位指定用户位置
	 * param: index查找用户字典
	 * */
	public static void locationUser(int index){
		// Runs on the caller's thread and does nothing without a view. locationSelf below follows
		// the same rule.
		if(_mapView != null){
			_mapView.locationUser(index);
		}
	}

	/*
	 * 重新定位自己
	 * */
	public static void locationSelf(){
		if(_mapView != null){
			_mapView.locationSelf();
		}
	}
}
