/*
 * Embeds an AMap 2D map in a Cocos2d-x game screen and draws the player's position, a hot-area
 * picker, activity panels and a ranking of players as custom bitmap markers. Callers usually reach
 * it through a shared, lazily created instance. The game pushes state in through setData,
 * locationUser, locationSelf, setActivityMode and getMapScreenShot, which switch to the UI thread
 * before touching views or the map. Clicks, map load, hot-area choice and finished screenshots go
 * back to the game as JSON objects with a "name" key, sent through SdkHelper on the GL thread.
 * Player markers are kept in one list so they can be highlighted, redrawn or cleared together. The
 * host must forward onCreate, onResume, onPause, onSaveInstanceState and onDestroy to the embedded
 * MapView.
 */
package com.renvanex.sgs.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bf.sgs.hdexp.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.renvanex.sgs.SdkHelper;
import com.renvanex.sgs.map.ctrl.GameActivityLocationView;
import com.renvanex.sgs.map.ctrl.GameActivityView;
import com.renvanex.sgs.map.ctrl.GameLocationView;
import com.renvanex.sgs.map.ctrl.SgsPopUpView;
import com.renvanex.sgs.map.model.ActivityData;
import com.renvanex.sgs.map.model.AreaSortData;
import com.renvanex.sgs.map.model.AreaSortDataUser;
import com.renvanex.sgs.map.model.HotAreaData;
import com.renvanex.sgs.map.model.SgsMapData;
import com.renvanex.sgs.map.model.UserData;
import com.support.autolayout.AutoRelativeLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own location source, location listener and map, marker, camera and screenshot
 * listener, and also listens to its child controls. Every callback therefore comes back to this
 * one object and shares its fields.
 */
public class SgsMapView extends AutoRelativeLayout implements LocationSource,
															  AMapLocationListener,
															  View.OnClickListener,
															  AMap.OnMapLoadedListener,
															  SgsPopUpView.OnSelectChangedListener,
															  AMap.OnMapScreenShotListener,
															  GameLocationView.OnSgsLocationClickListener,
															  GameActivityLocationView.OnSgsActLocationClickListener,
															  AMap.OnMarkerClickListener, 
															  AMap.OnMapClickListener, 
															  AMap.OnCameraChangeListener{

	/** 地图view */
	private MapView mMapView = null;
	/** 定位按钮 */
	private ImageView mLocationButton = null;
	/** 返回按钮 */
	private ImageButton mBackButton = null;
	/** 热门地区列表 */
	private SgsPopUpView mSgsPopUpView = null;
	
	/** 活动名字展示 */
	private TextView mActName = null;
	
	private GameActivityLocationView mGameActivityLocationView = null;
	private GameLocationView mGameLocationView = null;
	private GameActivityView mGameActivityView = null;
	
	/** Map数据集合 */
	private SgsMapData mSgsMapData = null;
	/**
	 * Set only in setupMap. It stays null if init returned early because no map data was
	 * available.
	 */
	private AMap _map;
	/**
	 * Time of the last click that was allowed through. It is static, so one 500 ms window applies
	 * to every click handler of every instance.
	 */
	private static long lastClickTime;
	public static Typeface mTypeface; 
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMapLocation mAMapLocation;
    /**
     * Cached by getInstance and never cleared here, so later calls keep returning the same view.
     */
    private static SgsMapView _instance;
    /**
     * Static, and overwritten by each init call. getTypeface and the thread hops use whichever
     * activity was stored last.
     */
    private static Cocos2dxActivity sActivity;
    /**
     * True while activity mode is on. In that mode the normal panels are hidden and the activity
     * area polygon limits the camera.
     */
    private boolean bActivityMode;
    /**
     * Draggable-off marker that activity mode pins to the screen centre. Its position is what
     * OnSgsActLocationClick reports.
     */
    private Marker mActSettingMarker;
    private Marker mUserMarker;
    private Marker mUserActMarker;
    /**
     * Index passed to getMapScreenShot. It is held until the asynchronous callback returns it to
     * the game.
     */
    private int mMapShotIndex;
    private Polygon mActArea;
    private Polygon mAreaOutline;
    /**
     * Last camera position whose target lay inside mActArea. onCameraChangeFinish springs back to
     * it.
     */
    private CameraPosition mLastPos;
    /**
     * Makes the one-time setup step of the activity polygon animation run only once per play.
     */
    private static boolean animState;
    /** 最新的那些标志 */
    private List<Marker> mUserMarkList;
	
	/**
	 * Compares the time with the last allowed click and updates lastClickTime only for clicks that
	 * pass. A suppressed click does not extend the window. With clicks at 0, 300 and 600 ms, 300
	 * is rejected and 600 passes, because 600 − 0 ≥ 500.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();   
		if ( time - lastClickTime < 500 ) {   
			return true;   
		}   
		lastClickTime = time;   
		return false;   
	}
	
	/**
	 * Loads the font from assets on first use and caches it. A failed load is swallowed and leaves
	 * null, so the next call tries again. sActivity must already be set, which init does before it
	 * calls this method.
	 */
	public static Typeface getTypeface()
	{
		if(mTypeface==null)
		{
			try{
				mTypeface = Typeface.createFromAsset(sActivity.getAssets(), "res/fonts/wenq.ttf");
			}catch(java.lang.Exception e)
			{
				
			}
		}
		return mTypeface;
	}
	
	/**
	 * Creates the view on first call with no left margin. Later calls return the cached object
	 * whatever state it is in.
	 */
	public static SgsMapView getInstance()
	{
		if(_instance==null)
		{
			 _instance = new SgsMapView(Cocos2dxActivity.getContext(),0);
		}
		
		return _instance;
	}
    
	public SgsMapView(Cocos2dxActivity context,int marginLeft) {
		super(context);
		init(context,marginLeft);
	}

	public SgsMapView(Cocos2dxActivity context, AttributeSet attrs) {
		super(context, attrs);
		init(context,0);
	}
	
	public SgsMapView(Cocos2dxActivity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,0);
	}
	
	/**
	 * Inflates the layout into this view, wires the buttons and the hot-area picker, and hides all
	 * panels until setData fills them. The map is set up last, after the child views exist.
	 */
	private void init(Cocos2dxActivity context,int marginLeft) {
		mMapShotIndex = 0;
		sActivity = context;
		bActivityMode = false;
		mUserMarkList = new ArrayList<Marker>();
		// Attaching with true makes this layout the parent, so findViewById below searches the
		// inflated children.
		LayoutInflater.from(sActivity).inflate(R.layout.sgs_mapview, this,true);
		
		mMapView = (MapView)findViewById(R.id.bmapView);
		mLocationButton = (ImageView)findViewById(R.id.locationButton);
		mBackButton = (ImageButton)findViewById(R.id.backButton);
		mSgsPopUpView = (SgsPopUpView)findViewById(R.id.hotListView);
		mActName = (TextView)findViewById(R.id.tvActName);
		mActName.setTypeface(getTypeface());
		mSgsPopUpView.setOnSelectChanged(this);
		mBackButton.setOnClickListener(this);
		mLocationButton.setOnClickListener(this);
		
		if(mSgsMapData==null)
		{
			mSgsMapData = AMapHelper.getData();
		}
		
		// With no map data the method stops here. The game-panel views are then never looked up
		// and setupMap never runs, so _map stays null, and later calls that use them need data to
		// have been present at creation.
		if(mSgsMapData == null)
		{
			return;
		}
		
		mSgsPopUpView.setVisibility(View.GONE);
		mActName.setVisibility(View.GONE);
		mGameActivityView = (GameActivityView)findViewById(R.id.gameActivityView);
		mGameActivityView.setVisibility(View.GONE);
		mGameActivityView.setOnClickListener(this);
		
		mGameLocationView = (GameLocationView)findViewById(R.id.gameLocationView);
		mGameLocationView.setVisibility(View.GONE);
		mGameLocationView.setOnSgsLocationClick(this);
		
		mGameActivityLocationView = (GameActivityLocationView)findViewById(R.id.gameActLocationView);
		mGameActivityLocationView.setVisibility(View.GONE);
		mGameActivityLocationView.setOnSgsActLocationClick(this);
		
		// FrameLayout params only take effect when the view's parent is a FrameLayout. They place
		// it at the top left, shifted right by marginLeft pixels.
		if (marginLeft>0) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = marginLeft;
			params.gravity = Gravity.TOP | Gravity.LEFT;
			this.setLayoutParams(params);
		}
		
		setupMap();
		
	}

	/**
	 * Id 1 fills the overlay panels from the new data. Id 2 redraws the ranking markers and moves
	 * the camera to the ranked area. The data is stored on the caller's thread before the UI work
	 * is queued, so the runnable reads whatever mSgsMapData holds when it runs.
	 */
	public void setData(final int id,SgsMapData data)
	{
		mSgsMapData = data;
		sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(id==1)
            	{
                	if(mSgsMapData.getM_userData()!=null)
                	{
                		mGameLocationView.setVisibility(View.VISIBLE);
                    	mGameLocationView.setData(mSgsMapData.getM_userData());
                	}
                	
                	if(mSgsMapData.getM_activityData()!=null)
                	{
                		mGameActivityLocationView.setData(mSgsMapData.getM_activityData());
                		mActName.setText(mSgsMapData.getM_activityData().getName());
                	}
                	
                	if(mSgsMapData.getM_hotAreaList() != null)
                	{
                		mSgsPopUpView.setVisibility(View.VISIBLE);
                    	mSgsPopUpView.setData(mSgsMapData.getM_hotAreaList());
                	} else {
                		mSgsPopUpView.setVisibility(View.GONE);
                	}
                	
                	// The activity panel shows only when an activity exists and prize_status is at
                	// most 1. A status above 1 hides it.
                	if(mSgsMapData.isHas_active() && mSgsMapData.getM_activityData()!=null)
                	{
                		//判断是否已领奖
						if(mSgsMapData.getPrize_status() > 1)
						{
							mGameActivityView.setVisibility(View.GONE);
						}
						else
						{
							mGameActivityView.setActivityName(mSgsMapData.getM_activityData().getTitle());
							mGameActivityView.setPrizeStatus(mSgsMapData.getPrize_status());
							mGameActivityView.setVisibility(View.VISIBLE);
						}
                		
                	}
                	else
                	{
                		mGameActivityView.setVisibility(View.GONE);
                	}
            	}
            	
            	// Ranking data is required. Without it nothing is cleared or redrawn and the
            	// previous markers stay.
            	if(id==2)
            	{
            		if(mSgsMapData.getmAreaSortData()==null)
            		{
            			return;
            		}
            		
            		AreaSortData data = mSgsMapData.getmAreaSortData();
            		
            		if(data.isActive_area() && mSgsMapData.getM_activityData()!=null)
            		{
            			if(mSgsMapData.getM_activityData().getmCroodList() != null){
	            			PolygonOptions options = new PolygonOptions()  
		                       .addAll(mSgsMapData.getM_activityData().getmCroodList())  
		                       .fillColor(0)	//填充颜色
		                       .strokeColor(0xff54bb38)
		                       .strokeWidth(5);	//边框宽度
	            			
		                    // This polygon is not kept in mActArea. setActivityMode(false) does
		                    // not remove it, and the camera bound checks do not see it. The last
		                    // update's outline is removed, so repeated updates do not stack them.
		                    if (mAreaOutline != null) mAreaOutline.remove();
		                    mAreaOutline = _map.addPolygon(options); 
            			}
            		}
            		
            		// Compares adcodes after integer division by 100. For 123456 and 123499 both
            		// give 1234, so the hint text stays. For 123456 and 124401 the results are
            		// 1234 and 1244, so the picker hint is reset.
            		if(mSgsPopUpView.getSelectedData()!=null
            				&& data.getAdcode()/100 != mSgsPopUpView.getSelectedData().getAdcode()/100)
            		{
            			mSgsPopUpView.setHintStr("热门地区");
            		}
            		
            		// Old ranking and own-position markers are removed first, so repeated id 2
            		// updates do not pile up markers.
            		clearSortedMark();
            		
            		// The separate own-position markers are drawn only when my_rank is zero or
            		// negative. A positive rank skips them and leaves only the ranking markers.
            		if(mSgsMapData.getMy_rank() <= 0){
            			if(mSgsMapData.getM_userData()!=null) {
            				mUserMarker = _map.addMarker(new MarkerOptions()  
	        					.anchor(0.5f,1.0f)
	    			            .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_view_me2))  
	    			            .position(new LatLng(mSgsMapData.getM_userData().getLatitude(),mSgsMapData.getM_userData().getLongitude()))  
	    			            .title(""));
							mUserMarker.setZIndex(9990);
							mUserMarker.setObject(mSgsMapData.getM_userData());
							mUserMarkList.add(mUserMarker);
							_map.invalidate();
            			}
            		}
            		
            		if(mSgsMapData.getMy_rank() <= 0){
	            		if(mSgsMapData.getM_activityUserData()!=null) {
	            			mUserActMarker = _map.addMarker(new MarkerOptions()  
	        					.anchor(0.5f,1.0f)
	    			            .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_view_me2))  
	    			            .position(new LatLng(mSgsMapData.getM_activityUserData().getLatitude(),
	    			            					 mSgsMapData.getM_activityUserData().getLongitude()))

	    			            .title(""));
							mUserActMarker.setZIndex(9990);
							mUserActMarker.setObject(mSgsMapData.getM_activityUserData());
							mUserMarkList.add(mUserActMarker);
							_map.invalidate();
	            		}
	            	}
            		
            		//排行榜数据的地图初始化
                	float zoom = data.getZoom();
                	// Zero bearing and tilt count as unset in moveCamera, which keeps the current
                	// values. A zero zoom in the data likewise keeps the current zoom.
                	float bear = 0.0f;
                	float tilt = 0.0f;
                	moveCamera(data.getLatitude(), data.getLongitude(), zoom, bear, tilt);
            		
                	// Each non-null ranking entry becomes one marker. Null entries are skipped, so
                	// marker count can be lower than list size.
                	List<AreaSortDataUser> mListData;
                	mListData = data.getmAreaSortDataUser();
                	if(mListData!=null)
                	{
                		int size = mListData.size();
                    	for (int i=0; i < size; i++) 
                    	{
                    		AreaSortDataUser mTmpData = mListData.get(i);
                    		if(mTmpData!=null)
                    		{
                    			drawMarkerOnMap(mTmpData);
                    		}
                    	}
                	}
                	
            	}
            }
        });
	}
	 /**
     * 初始化地图
     */
    private void setupMap() {
        // Hides the built-in zoom and location buttons, because the layout supplies its own
        // location button. Registering this object as location source makes the map call activate
        // to start positioning.
        _map = mMapView.getMap();
        _map.getUiSettings().setZoomControlsEnabled(false);
        _map.setLocationSource(this);
        _map.getUiSettings().setMyLocationButtonEnabled(false); //设置默认定位按钮是否显示
        // Enabling my-location makes the map call activate, which starts the one-shot location
        // client.
        _map.setMyLocationEnabled(true);
        _map.setOnMapClickListener(this);
        _map.setOnMarkerClickListener(this);
        _map.setOnCameraChangeListener(this);
        _map.setLocationSource(this);// 设置定位监听
        _map.setOnMapLoadedListener(this);
        
    }
    
    /**
     * Adds one ranking marker whose icon is rendered from a layout by createViewBitmap. The marker
     * stores the entry as its object so click and reset code can find it again.
     */
    private void drawMarkerOnMap(AreaSortDataUser mTmpData)
    {
    	if(_map==null || mTmpData==null) return;
    	Marker marker = _map.addMarker(new MarkerOptions()  
        	.anchor(0.5f,1.0f)
            .position(new LatLng(mTmpData.getLatitude(),mTmpData.getLongitude()))  
            .title("")
        );
    	marker.setIcon(BitmapDescriptorFactory.fromBitmap(createViewBitmap(mTmpData)));
    	
		// Z-order: the player's own entry gets 9990 and others get 999 minus rank. Rank 1 gets 998
		// and rank 2 gets 997, so better ranks draw on top of worse ones. A selected marker gets
		// 9999 and the activity setting marker gets 10000.
		if(mTmpData.isMe())
			marker.setZIndex(9990);
        else
        	marker.setZIndex(999-mTmpData.getIndex());
		marker.setObject(mTmpData);
		mUserMarkList.add(marker);
		_map.invalidate();
    }
    
    /**
     * Highlights the ranking entry whose index matches: the camera moves to it, earlier highlights
     * are undone, and its marker gets a three-frame animated icon. After about 2.5 seconds the
     * icon goes back to a single static frame. Index is 1-based, because the list lookup uses
     * index − 1.
     */
    public void locationUser(final int index)
    {
    	Log.i("AMAPHelper", "locationUser index="+index);
    	sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
            	AreaSortData tmp = mSgsMapData.getmAreaSortData();
            	if(tmp!=null){
            		if(tmp.getmAreaSortDataUser()!=null && tmp.getmAreaSortDataUser().get(index-1)!=null)
            			moveCamera(mSgsMapData.getmAreaSortData().getmAreaSortDataUser().get(index-1));
            	}
            	// Undoes any previous selection before the new one is marked, so at most one entry
            	// is highlighted after this call.
            	resetSortedMark();
            	for (int i=0; i<mUserMarkList.size(); ++i) {
            		final Marker marker = mUserMarkList.get(i);
            		if(marker.getObject() instanceof AreaSortDataUser) {
            			final AreaSortDataUser sortUser = (AreaSortDataUser)marker.getObject();
            			if (sortUser.getIndex() == index) {
            				// Recycles the bitmaps of the current icons before new ones replace
            				// them.
            				for (int size=0; size<marker.getIcons().size(); size++) {
            					if (marker.getIcons().get(size)!=null) {
            						marker.getIcons().get(size).recycle();
            					}
            				}
            				
            				// The Handler is created inside a runOnUiThread runnable, so it posts
            				// to the main thread. The loop re-posts every 16 ms until 2500 ms have
            				// passed, then puts the single unlit icon back.
            				final long start = SystemClock.uptimeMillis();
                            final Handler handler = new Handler();
                            handler.post(new Runnable() {
                            	@Override
                                public void run() {
                                    long elapsed = SystemClock.uptimeMillis() - start;
                                    float time = elapsed / 2500f;
                                    if (time < 1.0f) {
                                        handler.postDelayed(this, 16);
                                    } else {
                                    	Bitmap tmpMap = createViewBitmap(sortUser);
                                    	marker.setIcon(BitmapDescriptorFactory.fromBitmap(tmpMap));	
                                    	_map.invalidate();
                                    }
                                }
                            });
                            
                            // Integer division makes size/2 give 0, 0 and 1, so the first two
                            // frames have the light hidden and the third shows it at full alpha.
                            // Setting a period of 1 makes the map cycle through these frames.
                            ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
            				for (int size=0; size<3; size++) {
            			        float alpha = size/2;
            			        icons.add(BitmapDescriptorFactory.fromBitmap(createViewBitmap(sortUser, alpha)));
            			    }
            				// The selected flag is what resetSortedMark later looks for to redraw
            				// this entry plainly.
            				sortUser.setSelected(true);
            				marker.setIcons(icons);
            				marker.setPeriod(1);
            				marker.setZIndex(9999);
                            Log.i("AMAPHelper", "setZIndex 9999");
                            _map.invalidate();
            				break;
            			}
            		}
            	}
            }
		});
    }
    
    /**
     * Animates the camera to the stored player position and keeps the current zoom, bearing and
     * tilt. It does nothing to the camera when no user data is present, but still clears any
     * ranking highlight.
     */
    public void locationSelf()
    {
    	Log.i("AMAPHelper", "locationSelf");
    	sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	UserData tmp = mSgsMapData.getM_userData();
            	if(tmp!=null)
            	{
            		_map.stopAnimation();
                    _map.animateCamera(CameraUpdateFactory
                                    .newCameraPosition(new CameraPosition(
                                                    new LatLng(tmp.getLatitude(),
                                                    				 tmp.getLongitude()
                                                    			   ),
                                                    _map.getCameraPosition().zoom,
                                                    _map.getCameraPosition().bearing,
                                                    _map.getCameraPosition().tilt)));
                    _map.invalidate();
            	}
            	
            	resetSortedMark();
            }
    	});
    }
    
    public void onCreate(Bundle savedInstanceState) 
    {
        if(mMapView != null)
        	mMapView.onCreate(savedInstanceState);
    }

    /**
     * Stops location updates and drops the marker list and cached font. getTypeface reloads the
     * font on its next use.
     */
    public void onDestroy() {
    	if(mMapView != null)
    		mMapView.onDestroy();
    	deactivate();
    	mUserMarkList = null;
    	mTypeface = null;
    }
    
    public void onResume() {
    	if(mMapView != null)
    		mMapView.onResume();
    }
    
    public void onPause() {
    	if(mMapView != null)
    		mMapView.onPause();
    }
    
    public void onSaveInstanceState(Bundle outState) {
    	if(mMapView != null)
    		mMapView.onSaveInstanceState(outState);
    }
    
    public MapView getMapView()
    {
    	return mMapView; 
    }
    
    public AMapLocation getMyLocation()
    {
    	return mAMapLocation;
    }
    
    /**
     * Counts location as on when either the GPS or the network provider is enabled.
     */
    public boolean isLocationServiceOpen(){
    	LocationManager locationManager = (LocationManager)sActivity.getSystemService(Context.LOCATION_SERVICE);
    	return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)	|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes with error code 0 are stored and passed to the map's blue dot. The rest are
		// logged and the user is told to turn on location services. Nothing happens while the
		// source is deactivated, because mListener is null then.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null 
					&& amapLocation.getErrorCode() == 0)
			{
				// Saved for the location button and the set-location click, which both need a fix
				// to proceed.
				mAMapLocation = amapLocation;
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				StringBuffer buffer = new StringBuffer();
				String strAdcode = "AdCode=" + amapLocation.getAdCode()+"\n";
				String strLocDetail = "LocDetail=" + amapLocation.getLocationDetail()+"\n";
				String strAddr =  "Address=" + amapLocation.getAddress()+"\n";
				String strBuildId = "BuildingId=" + amapLocation.getBuildingId()+"\n";
	            String strCountry =  "Country=" + amapLocation.getCountry()+"\n";
	            String strProvince =  "Province=" + amapLocation.getProvince()+"\n";
	            String strCity =  "City=" + amapLocation.getCity()+"\n";
	            String strCityCode =  "CityCode=" + amapLocation.getCityCode()+"\n";
	            String strDistrict =  "Distric=" + amapLocation.getDistrict()+"\n";
	            String strFloor =  "Floor=" + amapLocation.getFloor()+"\n";
	            String strStreet =  "Street=" + amapLocation.getStreet()+"\n";
	            String strStreetNum =  "StreetNum=" + amapLocation.getStreetNum()+"\n";
	            String strPoiName =  "PoiName=" + amapLocation.getPoiName()+"\n";
	            String strAoiName =  "AoiName=" + amapLocation.getAoiName()+"\n";
	            String strProvider =  "Provider=" + amapLocation.getProvider()+"\n";
	            
	            
	            buffer.append(strAdcode);
	            buffer.append(strLocDetail);
	            buffer.append(strAddr);
	            buffer.append(strBuildId);
	            buffer.append(strCountry);
	            buffer.append(strProvince);
	            buffer.append(strCity);
	            buffer.append(strCityCode);
	            buffer.append(strDistrict);
	            buffer.append(strFloor);
	            buffer.append(strStreet);
	            buffer.append(strStreetNum);
	            buffer.append(strPoiName);
	            buffer.append(strAoiName);
	            buffer.append(strProvider);
	            
	            System.out.println(buffer.toString());
			}
			else
			{
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr",errText);
				showToastInfo("请前往设备的【设置】中，打开定位服务");
			}
		}
	}
	
	/**
	 * Builds the location client only if none exists, so a second activate while active just swaps
	 * the listener. The client is set to one high-accuracy fix, so each startLocation produces one
	 * result.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getContext());
			mlocationClient.setLocationListener(this);
			mLocationOption = new AMapLocationClientOption();
			mLocationOption.setOnceLocation(true);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * Stops and destroys the client and nulls it, so the next activate builds a fresh one.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	
	/**
	 * Moves the camera to a ranking entry with the area's zoom and the current bearing and tilt.
	 * An area zoom of about zero or less keeps the current zoom. The log line prints the current
	 * camera, not the target.
	 */
	public void moveCamera(AreaSortDataUser data)
	{
		float zoom = mSgsMapData.getmAreaSortData().getZoom();
		
		if(zoom <= 0.00000001f)
		{
			zoom = _map.getCameraPosition().zoom;
		}
		
        float bear = _map.getCameraPosition().bearing;
        float tilt = _map.getCameraPosition().tilt;
        double lat = data.getLatitude();
        double lng = data.getLongitude();
        
        Log.i("AMapHelper", String.format("moveCamera latitude=%f,longitude=%f,zoom=%f,bearing=%f,tilt=%f", 
        					lat,lng,
        					_map.getCameraPosition().zoom,
        					_map.getCameraPosition().bearing,
        					_map.getCameraPosition().tilt
        					));
        
        if(_map!=null)
        {
        	_map.stopAnimation();
        	_map.animateCamera(CameraUpdateFactory
        					.newCameraPosition(new CameraPosition(
        							new LatLng(lat,lng),zoom,bear,tilt))) ;
        	_map.invalidate();
        }
	}
	
	/**
	 * Values at or below 0.000001 count as unset and are replaced by the current camera value.
	 * Negative inputs are replaced too: a bearing of −30 becomes the current bearing. Any running
	 * animation is stopped first, so the new one is not mixed with it.
	 */
	public void moveCamera(double lat,double lng,float zoom,float bear,float tilt)
	{
		if(zoom<=0.000001f)
		{
			zoom = _map.getCameraPosition().zoom;
		}
		
		if(bear<=0.000001f)
		{
			bear = _map.getCameraPosition().bearing;
		}
		
		if(tilt<=0.000001f)
		{
			tilt = _map.getCameraPosition().tilt;
		}
		
		Log.i("AMapHelper", String.format("moveCamera latitude=%f,longitude=%f,zoom=%f,bearing=%f,tilt=%f", 
					lat,lng,
					_map.getCameraPosition().zoom,
					_map.getCameraPosition().bearing,
					_map.getCameraPosition().tilt
					));
		
		if(_map!=null)
		{
			_map.stopAnimation();
			_map.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(
									new LatLng(lat,lng),zoom,bear,tilt))) ;
			_map.invalidate();
		}
	}
	
	/**
	 * Requests an asynchronous screenshot and remembers the index for onMapScreenShot. A second
	 * request before the first callback overwrites the index, so both results report the later
	 * one.
	 */
	public void getMapScreenShot(int index)
	{
		Log.i("AMapHelper", "getMapScreenShot"+index);
		mMapShotIndex = index;
		if(_map!=null)
		{
			_map.getMapScreenShot(this);
			_map.invalidate();
		}	
	}
	
	@Override
	public void onClick(View v) {
		// Fast repeats are dropped for all three buttons, using the same window as marker and
		// location clicks.
		if (isFastClick()) {
			return;
		}
		
		switch (v.getId()) {
			case R.id.locationButton:
				// With a known fix and camera, the current position and adcode go to the game.
				// Otherwise the existing client is asked for another one-shot fix, and nothing is
				// sent now.
				if(_map!=null 
						&& mAMapLocation!=null 
						&& _map.getCameraPosition()!=null 
	    		        )
				{
					sActivity.runOnGLThread(new Runnable() {
						@Override
			            public void run() {
							JSONObject args = new JSONObject();
							try {
								args.put("name", "AMAP_LOCATION_CURRENT");
								args.put("adcode", mAMapLocation.getAdCode());
								args.put("latitude", mAMapLocation.getLatitude());
							 	args.put("longitude", mAMapLocation.getLongitude());
							 	SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE, args.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					if (mlocationClient != null)
					mlocationClient.startLocation();
				}
				break;
			case R.id.gameActivityView: 
				// Reports the activity's adcode when the activity panel is tapped. The data is
				// read on the GL thread when the runnable runs.
				sActivity.runOnGLThread(new Runnable() {
					@Override
		            public void run() {
						try {
							ActivityData data = mSgsMapData.getM_activityData();
							
			            	JSONObject args = new JSONObject();
			            	args.put("name", "AMAP_OPEN_ACTIVITY");
			                args.put("adcode", data.getAdcode());
			                
			                SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE, args.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
    			});
				break;
			
			// Closing is left to AMapHelper, which this view does not control.
			case R.id.backButton:
				AMapHelper.closeView();
				break;
		}
	}

	/**
	 * Tells the game the map tiles have loaded, so it can start sending data.
	 */
	@Override
	public void onMapLoaded() {
		Log.i("AMapHelper", "onMapLoaded");
		sActivity.runOnGLThread(new Runnable() {
			@Override
            public void run() {
				try {
	            	JSONObject args = new JSONObject();
	            	args.put("name", "AMAP_MAP_LOADED");
	                SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE, args.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Forwards the chosen hot area's adcode, centre and name. Moving the camera to it is left to
	 * the game.
	 */
	@Override
	public void OnSelectChanged(final HotAreaData item) {
		sActivity.runOnGLThread(new Runnable() {
			@Override
            public void run() {
				try {
	            	JSONObject args = new JSONObject();
	            	args.put("name", "AMAP_HOT_LIST_CHANGED");
	                args.put("adcode", item.getAdcode());
	                args.put("center", item.getCenter());
	                args.put("itemname", item.getName());
	                SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE, args.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Shows a short toast near the bottom. The x offset is one eighth of the display width, for
	 * example 135 px on a 1080 px wide screen, and the y offset is 150 px.
	 */
	public void showToastInfo(CharSequence text)
	{
		Toast toast = Toast.makeText(sActivity, text, Toast.LENGTH_SHORT);
        toast.setGravity( Gravity.BOTTOM, sActivity.getWindowManager().getDefaultDisplay().getWidth()/8  , 150);
        toast.show();
	}
	
	/**
	 * Hides this view once a shot arrives and sends the image as a PNG encoded in Base64. Null
	 * shots are ignored and send nothing.
	 */
	@Override
	public void onMapScreenShot(final Bitmap bitmap) 
	{
		Log.i("AMapHelper", "onMapScreenShot");
		if (bitmap == null) {
			return;
		}
		
		setVisibility(View.INVISIBLE);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		final byte[] data = baos.toByteArray();
		
		Log.i("AMapHelper", String.valueOf(data.length));
		Log.i("AMapHelper", String.format("width=%d,height=%d", bitmap.getWidth(),bitmap.getHeight()));
		Log.i("AMapHelper", Base64.encodeToString(data, Base64.DEFAULT));
		
		sActivity.runOnGLThread(new Runnable() {
			@Override
            public void run() {
				try {
	            	JSONObject args = new JSONObject();
	            	args.put("name", "AMAP_MAP_SCREEN_SHOT_COMPLETED");
	                args.put("index", mMapShotIndex);
	                // Base64.DEFAULT adds line breaks. Removing them gives the game one continuous
	                // string inside the JSON value.
	                args.put("data", Base64.encodeToString(data, Base64.DEFAULT).replace("\n", ""));
	                SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE, args.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	  /**
	   * Switches between the normal view and the activity-location editor. The hot-area hint is
	   * reset even when the mode does not change; only the rest is skipped.
	   */
	  public void setActivityMode(boolean enable) {
		  	mSgsPopUpView.setHintStr("热门地区");
		  	
		  	if(bActivityMode==enable)
		  		return;
			  
		  	bActivityMode = enable;
		  	if (bActivityMode) {
		  		// clear removes every overlay and marker from the map before the activity polygon
		  		// animation adds its own.
		  		_map.clear();
	            _map.setMyLocationEnabled(false);
	            mLocationButton.setVisibility(View.GONE);
	            mSgsPopUpView.setVisibility(View.GONE);
	            mGameActivityView.setVisibility(View.GONE);
	            mGameLocationView.setVisibility(View.GONE);
	            mGameActivityLocationView.setVisibility(View.VISIBLE);
	            //安排定义动画
	            initActSetLocUI();
		  	} else {
		  		// Leaving activity mode removes the setting marker and the area polygon. With
		  		// mActArea null, the camera-bound checks in the camera listeners stop applying.
		  		if (mActSettingMarker != null) {
		  			mActSettingMarker.remove();
		  			mActSettingMarker.destroy();
		  			mActSettingMarker = null;
		  		}
		  		if (mActArea != null) {
		  			mActArea.remove();
		  			mActArea = null;
		  		}
		  		
		  		_map.setMyLocationEnabled(true);
		  		mLocationButton.setVisibility(View.VISIBLE);
		  		mSgsPopUpView.setVisibility(View.VISIBLE);
	            mGameActivityView.setVisibility(View.VISIBLE);
	            mGameLocationView.setVisibility(View.VISIBLE);
	            mGameActivityLocationView.setVisibility(View.GONE);
		  	}
	  }
	  
	  public boolean getActivityMode()
	  {
		 return  bActivityMode;
	  }
	  
	  /**
	   * Plays the polygon animation only when the activity has a coordinate list. Otherwise
	   * activity mode shows no area and no setting marker.
	   */
	  private void initActSetLocUI() {
		  ActivityData data = mSgsMapData.getM_activityData();
		  if (data != null && data.getmCroodList()!=null) {
			  playAnimPolygon(data);
		  }
	  }

    /**
     * Runs a timed sequence on the UI thread through mActName.post. For 0–1800 ms the polygon fill
     * pulses. For 1800–2800 ms the camera zooms to the activity zoom and the centre setting marker
     * is placed once. After that the player and ranking markers are drawn and the loop stops
     * posting.
     */
    private void playAnimPolygon(final ActivityData actData) {
	    _map.stopAnimation();	// 先停止地图上的日常动画
        // The camera first jumps to the animation's minimum zoom without animation, so the pulse
        // plays at that scale.
        _map.moveCamera(CameraUpdateFactory.zoomTo(actData.getAni_min_zoom()));
        mActArea = _map.addPolygon(new PolygonOptions()
           .addAll(actData.getmCroodList())
           .fillColor(0xcc3cce43)	//填充颜色
           .strokeColor(0xff54bb38)
           .strokeWidth(5));

       	_map.invalidate();
	    final long start = SystemClock.uptimeMillis();
	    // The fill's colour channels are read back so the pulse can change only alpha, keeping the
	    // RGB.
	    int fillColor = mActArea.getFillColor();
	    final int alpha = Color.alpha(fillColor);
	    final int red = Color.red(fillColor);
	    final int green = Color.green(fillColor);
	    final int blue = Color.blue(fillColor);
	    animState = false;
	    mActName.setVisibility(View.VISIBLE);
	    // Posting to mActName runs each frame on the UI thread. Each 16 ms re-post keeps the loop
	    // going until the final branch, which does not re-post.
	    mActName.post(new Runnable() {
			@Override public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				if(elapsed < 1800) {
					float tmpTime = elapsed/600f;
					elapsed = (long) (elapsed/600f);
					// Three 600 ms cycles; in each, alpha = |(phase − 0.5) · 2A|, where A is the
					// fill's original alpha. At 150 ms the phase is 0.25 and the alpha is 0.5A. At
					// 300 ms it is 0, and at 600 ms it is back to A. The fill thus fades out and
					// back in three times.
					float tmpColor = (tmpTime - elapsed - 0.5f) * alpha * 2.0f;
					tmpColor = Math.abs(tmpColor);
					mActArea.setFillColor(Color.argb((int)tmpColor, red, green, blue));
			        _map.invalidate();
			        mActName.postDelayed(this, 16);
		        } else if(elapsed >= 1800 && elapsed <= 2800) {
		        	// animState keeps this setup to one run, even though this branch repeats for
		        	// about a second of frames.
		        	if(!animState) {
		        		mActArea.setFillColor(Color.argb(0, red, green, blue));
		        		_map.stopAnimation();
		        		_map.animateCamera(CameraUpdateFactory.zoomTo(actData.getZoom()));
				        _map.invalidate();
				        
				        mActName.setVisibility(View.GONE);
				        mActSettingMarker = _map.addMarker(new MarkerOptions()  
		        	    	.anchor(0.5f,1.0f)
		        	        .icon(BitmapDescriptorFactory.fromResource(R.drawable.act_location_setting)) 
		        	        .position(_map.getCameraPosition().target)
		        	        .draggable(false));
		        	    mActSettingMarker.setZIndex(10000);
		        	    mActSettingMarker.setObject(mGameActivityLocationView);
				        // Pinning by pixels keeps the marker at the screen centre while the camera
				        // moves, so its position follows the camera target.
				        mActSettingMarker.setPositionByPixels(mMapView.getWidth()/2, mMapView.getHeight()/2);
				        animState = true;
			        }
		        	mActName.postDelayed(this, 16);
		        } else {
		        	// Same own-position rule as setData: these markers are added only when my_rank
		        	// is zero or negative.
		        	if(mSgsMapData.getMy_rank() <= 0){
		            	if(mSgsMapData.getM_userData()!=null) {
		            		mUserMarker = _map.addMarker(new MarkerOptions()  
        					.anchor(0.5f,1.0f)
    			            .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_view_me2))  
    			            .position(new LatLng(mSgsMapData.getM_userData().getLatitude(),mSgsMapData.getM_userData().getLongitude()))  
    			            .title(""));
		            		mUserMarker.setZIndex(9990);
		            		mUserMarker.setObject(mSgsMapData.getM_userData());
		            		mUserMarkList.add(mUserMarker);
		            		_map.invalidate();
		            	}
		            }
	        	
		            if(mSgsMapData.getMy_rank() <= 0){
		            	if(mSgsMapData.getM_activityUserData()!=null) {
		            		mUserActMarker = _map.addMarker(new MarkerOptions()  
        					.anchor(0.5f,1.0f)
    			            .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_view_me2))   
    			            .position(new LatLng(mSgsMapData.getM_activityUserData().getLatitude(),
    			            					 mSgsMapData.getM_activityUserData().getLongitude()))
    			            .title(""));
		            		mUserActMarker.setZIndex(9990);
		            		mUserActMarker.setObject(mSgsMapData.getM_activityUserData());
		            		mUserMarkList.add(mUserActMarker);
		            		_map.invalidate();
		            	}
		            }
	        	
		            List<AreaSortDataUser> mListData;
		            // Ranking markers are drawn only when ranking data exists, which
		            // createViewBitmap also needs for the city name.
		            mListData = mSgsMapData.getmAreaSortData() == null ? null : mSgsMapData.getmAreaSortData().getmAreaSortDataUser();
		            if(mListData!=null)
		            {
		            	int size = mListData.size();
		            	for (int i=0; i < size; i++) 
		            	{
		            		AreaSortDataUser mTmpData = mListData.get(i);
		            		if(mTmpData!=null)
		            		{
		            			drawMarkerOnMap(mTmpData);
		            		}
		            	}
		            }
		        }
		    }
	    });
	}

	/**
	 * Sends the set-location request only with a fix, a camera and an enabled location provider.
	 * Any missing condition shows the turn-on-location toast instead.
	 */
	@Override
	public void OnSgsLocationClick(UserData data) {
		if(isFastClick())
			return; 
		
		if(_map!=null && mAMapLocation!=null && _map.getCameraPosition()!=null && isLocationServiceOpen())
		{
        	sActivity.runOnGLThread(new Runnable() {
				@Override
	            public void run() {
					try {
		            	JSONObject args = new JSONObject();
		            	args.put("name", "AMAP_LOCATION_SET_CLICK");
		                SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE, args.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
    		});
        }
        else {
        	showToastInfo("请前往设备的【设置】中，打开定位服务");
        }
	}

	
	/**
	 * Renders a marker icon by inflating the own or other layout, filling the rank, city and, for
	 * others, the nickname. The view is measured at its natural size and its drawing cache is
	 * returned. A positive alpha shows the light image with that alpha; zero or less hides it.
	 * Area ranking data must be present, because the city name comes from it.
	 */
	public Bitmap createViewBitmap(AreaSortDataUser data, float alpha) {  
    	View view = null;
    	int layoutId = 0;
    	if (data.isMe()) {
    		layoutId = R.layout.location_view_me;
    	} else {
    		layoutId = R.layout.location_view_other;
    	}

        view = View.inflate(sActivity, layoutId, null);
        TextView tvNickname = null;
        if(!data.isMe()) {
        	tvNickname = (TextView) view.findViewById(R.id.tvNickname);
            tvNickname.getPaint().setTypeface(getTypeface());
            tvNickname.setText(data.getNickname());
        }
        
        ImageView ivLight = (ImageView)view.findViewById(R.id.ivLight);
        if(ivLight!=null) {
    	    if (alpha > 0) {
    		    ivLight.setVisibility(View.VISIBLE);
    	        ivLight.setAlpha(alpha);
    	    } else {
    		    ivLight.setVisibility(View.GONE);
    	    }
        }

        AreaSortData sortData = mSgsMapData.getmAreaSortData();
        TextView tvCity = (TextView)view.findViewById(R.id.tvCity);
        tvCity.getPaint().setTypeface(getTypeface());
	    tvCity.setText(sortData.getName());
        
        TextView tvIndex = (TextView)view.findViewById(R.id.tvNumber);
        tvIndex.getPaint().setTypeface(getTypeface());
        tvIndex.setText(Integer.toString(data.getIndex()));
        tvIndex.getPaint().setStrokeWidth(3.0f);

        // UNSPECIFIED lets the layout take its content size. layout must follow measure, or the
        // drawing cache would be empty.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,  
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec  
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());  
        view.buildDrawingCache();  
        return view.getDrawingCache();  
    }

	/**
	 * Plain icon with the light image hidden.
	 */
	public Bitmap createViewBitmap(AreaSortDataUser data) {
		return createViewBitmap(data, 0);
	}

	/**
	 * Sends the setting marker's position and the activity adcode. If either is missing, only the
	 * name is sent. The position is read on the GL thread, so it is the marker's location when the
	 * runnable runs.
	 */
	@Override
	public void OnSgsActLocationClick(ActivityData data) {
		if(isFastClick())
			return; 
		
		sActivity.runOnGLThread(new Runnable() {
			@Override
            public void run() {
				try {
					JSONObject args = new JSONObject();
                	args.put("name", "AMAP_ACT_LOCATION_SET_CLICK");
                	ActivityData data = mSgsMapData.getM_activityData();
                	if(mActSettingMarker != null && data != null) {
	    				LatLng pos = mActSettingMarker.getPosition();
	    				args.put("adcode", data.getAdcode());
                    	args.put("latitude", pos.latitude);
                    	args.put("longitude", pos.longitude);
    				}
                    SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE, args.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}	

	/**
	 * Ranking and own-position markers send their stored person's details to the game and consume
	 * the click by returning true. Any other marker, or a click inside the fast-click window,
	 * returns false and leaves the click to the map's default handling.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		if(isFastClick())
			return false; 
		
    	if(marker.getObject() instanceof AreaSortDataUser) {
			LatLng pos = marker.getPosition();
    		Log.i("AMapHelper", String.format("onMarkerClick lat=%f,lng=%f",pos.latitude,pos.longitude));
	    	
    		final AreaSortDataUser sortUser = (AreaSortDataUser)marker.getObject();
	    	if (sortUser == null) 
	    			return true;
	    	
    		sActivity.runOnGLThread(new Runnable() {
				@Override
	            public void run() {
					try {
		            	JSONObject args = new JSONObject();
		            	args.put("name", "AMAP_SHOW_PERSONAL_INFO");
		            	args.put("adcode", sortUser.getAdcode());
		            	args.put("latitude", sortUser.getLatitude());
	                    args.put("longitude", sortUser.getLongitude());
	                    args.put("nickname", sortUser.getNickname());
	                    SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE, args.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
    		});
	    } else if(marker.getObject() instanceof UserData) {
			LatLng pos = marker.getPosition();
    		Log.i("AMapHelper", String.format("onMarkerClick lat=%f,lng=%f",pos.latitude,pos.longitude));
	    	
    		final UserData sortUser = (UserData)marker.getObject(); 
	    	if (sortUser == null) 
	    			return true;
	    	
    		sActivity.runOnGLThread(new Runnable() {
				@Override
	            public void run() {
					try {
		            	JSONObject args = new JSONObject();
		            	args.put("name", "AMAP_SHOW_PERSONAL_INFO");
		            	args.put("adcode", sortUser.getAdcode());
	                    args.put("latitude", sortUser.getLatitude());
	                    args.put("longitude", sortUser.getLongitude());
	                    args.put("nickname", sortUser.getNickname());
	                    SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE, args.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
    		});
	    } else {
	    	// The activity setting marker stores a view object rather than person data, so its
	    	// clicks fall through here.
	    	return false;
	    }
		return true;
	}

	/**
	 * Map taps are only logged; nothing is sent to the game.
	 */
	@Override
	public void onMapClick(LatLng point) {
		Log.i("AMapHelper", String.format("onMapClick lat=%f,lng=%f",point.latitude,point.longitude));
	}
	
	/**
	 * Puts highlighted ranking markers back to normal: each selected marker is removed and redrawn
	 * unselected through drawMarkerOnMap. Markers with a raised z-index are returned to their rank
	 * order.
	 */
	public void resetSortedMark() {
		Log.i("AMapHelper", "resetSortedMark");
		if (_map != null) {
			Log.i("AMapHelper", "mUserMarkList.size();"+mUserMarkList.size());
			for (int i=0; i<mUserMarkList.size(); ++i) {
        		Marker marker = mUserMarkList.get(i);
        		if(marker.getObject() instanceof AreaSortDataUser) {
        			AreaSortDataUser sortUser = (AreaSortDataUser)marker.getObject();
	        		if(sortUser!=null && sortUser.isSelected() ) {
	        			marker.remove();
            			marker.destroy();
            			// The redrawn marker is appended at the end of the list by
            			// drawMarkerOnMap, so the loop reaches it again later with its selected
            			// flag already cleared.
            			mUserMarkList.remove(i);
            			
            			sortUser.setSelected(false);
            			drawMarkerOnMap(sortUser);
	        		} else if (sortUser!=null && marker.getZIndex()>9999) {
	        			if (sortUser.isMe())
	        				marker.setZIndex(9990);
	        			else
	        				marker.setZIndex(999-sortUser.getIndex());
	        		}
        		}
        	}
		}
	}
	
	/**
	 * Recycles every icon bitmap, removes and destroys each tracked marker, then empties the list.
	 * It does nothing once onDestroy has nulled the list.
	 */
	public void clearSortedMark() {
		Log.i("AMapHelper", "clearSortedMark");
		if (_map != null && mUserMarkList != null) {
			for (int i=0; i<mUserMarkList.size(); ++i) {
        		Marker marker = mUserMarkList.get(i);
        		if (marker.getIcons() != null) {
        			for (int size=0; size<marker.getIcons().size(); size++) {
        				if (marker.getIcons().get(size) != null) {
        					marker.getIcons().get(size).recycle();
        				}
        			}
        		}
    			marker.remove();
    			marker.destroy();
        	}
			mUserMarkList.clear();
		}
	}
	
	/**
	 * Remembers the last camera position inside the activity area, which onCameraChangeFinish uses
	 * to spring back.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		if(mActArea != null && mActArea.contains(position.target)) {
			mLastPos = position;
		}
	}

	/**
	 * Clamps zoom to the data's min and max and keeps the camera target inside the activity area,
	 * toasting the reason. Both checks are skipped unless max zoom is above zero.
	 */
	@Override
	public void onCameraChangeFinish(final CameraPosition position) {
		if (position==null)
			return;
		
		Log.i("AMapHelper", String.format("zoom=%d,min=%d,max=%d",(int)position.zoom,(int)mSgsMapData.getMap_min_zoom(),(int)mSgsMapData.getMap_max_zoom()));
		if (_map!=null && mSgsMapData.getMap_max_zoom()>0) {
			// A too-small zoom animates to the minimum. For example, with a range of 5 to 15, zoom
			// 3 goes to 5 and zoom 17 goes to 15.
			if (position.zoom < mSgsMapData.getMap_min_zoom()) {
				_map.stopAnimation();
				_map.animateCamera(CameraUpdateFactory.zoomTo(mSgsMapData.getMap_min_zoom()));
				_map.invalidate();
				showToastInfo("不能再缩小了");
			} else if(position.zoom > mSgsMapData.getMap_max_zoom()) {
		    	_map.stopAnimation();
				_map.animateCamera(CameraUpdateFactory.zoomTo(mSgsMapData.getMap_max_zoom()));
				_map.invalidate();
				showToastInfo("不能再放大了");
		    }
			
			// Outside the area the camera returns to the last inside position. If none was
			// recorded it stays where it is and only the toast is shown.
			if(mActArea != null && !mActArea.contains(position.target)) {
				_map.stopAnimation(); // 先停止地图上的日常动画
				if(mLastPos != null) {
					_map.animateCamera(CameraUpdateFactory.newCameraPosition(mLastPos));
			        _map.invalidate();
				}
				showToastInfo("不能设置在区域范围之外");
			}
		}
	}
}
