/*
 * Row view that inflates sgs_location_setting and shows a UserData's city and district in the map
 * typeface. When its button is tapped, it passes that UserData to a listener. Until setData runs,
 * a tap hands the listener null.
 */
package com.renvanex.sgs.map.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bf.sgs.hdexp.R;

import com.renvanex.sgs.map.SgsMapView;
import com.renvanex.sgs.map.model.UserData;
import com.support.autolayout.AutoRelativeLayout;

public class GameLocationView extends AutoRelativeLayout
		                      implements   View.OnClickListener
{
	public interface OnSgsLocationClickListener
	{
		public void OnSgsLocationClick(UserData data);
	}
	
	private TextView   mTextView;
	private ImageView  mSettingButton;
	private UserData   mUserData = null;
	OnSgsLocationClickListener       icallBack = null;
	
	public GameLocationView(Context context)
	{
		super(context);
		init(context);
	}
	
	public GameLocationView(Context context,  AttributeSet attrs)
	{
		super(context,attrs);
		init(context);
	}
	
	public GameLocationView(Context context, AttributeSet attrs,  int defStyle)
	{
		super(context,attrs,defStyle);		
		init(context);
	}
	
	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.sgs_location_setting, this,true);
		
		if (this.isInEditMode())
			return;
		
		mTextView       = (TextView) findViewById(R.id.tvLocation);
		mTextView.getPaint().setTypeface(SgsMapView.getTypeface());
		mSettingButton  = (ImageView) findViewById(R.id.btnLocation);
		mSettingButton.setOnClickListener(this);
	}
	
	public void setOnSgsLocationClick(OnSgsLocationClickListener l)
	{
		icallBack = l;
	}
	
	public void setData(UserData data)
	{
		// data must not be null. For example, city "Hangzhou" and district "Xihu" give the label
		// "Hangzhou Xihu". A null field prints as "null" through String.format.
		this.mUserData = data;
		Log.i("setData",String.format("%s %s",data.getCity(),data.getDistrict()));
		mTextView.setText(String.format("%s %s",data.getCity(),data.getDistrict()));
	}
	
	@Override
	public void onClick(View v) 
	{		
		// Taps do nothing until setOnSgsLocationClick has supplied a listener.
		if (icallBack != null)
		{
			icallBack.OnSgsLocationClick(this.mUserData);
		}
	}
}
