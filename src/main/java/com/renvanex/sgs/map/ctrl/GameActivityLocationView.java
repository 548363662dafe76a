/*
 * Row view that inflates sgs_activity_location_setting, shows an ActivityData's name in the map
 * typeface, and reports taps on its button to a listener. The listener receives the data last
 * passed to setData, or null if setData has not run yet.
 */
package com.renvanex.sgs.map.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bf.sgs.hdexp.R;

import com.renvanex.sgs.map.SgsMapView;
import com.renvanex.sgs.map.model.ActivityData;
import com.support.autolayout.AutoRelativeLayout;

public class GameActivityLocationView extends AutoRelativeLayout
		                             implements   View.OnClickListener
{
	public interface OnSgsActLocationClickListener
	{
		public void OnSgsActLocationClick(ActivityData data);
	}
	
	private TextView   mTextView;
	private ImageView  mSettingButton;
	private ActivityData mActivityData; 
	OnSgsActLocationClickListener       icallBack = null;
	

	public GameActivityLocationView(Context context)
	{
		super(context);
		init(context);
	}
	
	public GameActivityLocationView(Context context,  AttributeSet attrs)
	{
		super(context,attrs);
		init(context);
	}
	
	public GameActivityLocationView(Context context, AttributeSet attrs,  int defStyle)
	{
		super(context,attrs,defStyle);		
		init(context);
	}
	
	private void init(Context context)
	{
		// Inflation runs even in the layout editor. The early return there skips the view lookups
		// and the SgsMapView typeface, which apply only on a device.
		LayoutInflater.from(context).inflate(R.layout.sgs_activity_location_setting, this,true);
		
		if (this.isInEditMode())
			return;
		mTextView = (TextView) findViewById(R.id.tvLocation);
		mTextView.getPaint().setTypeface(SgsMapView.getTypeface());
		
		mSettingButton = (ImageView) findViewById(R.id.btnLocation);
		mSettingButton.setOnClickListener(this);
	}
	
	public void setOnSgsActLocationClick(OnSgsActLocationClickListener l)
	{
		icallBack = l;
	}
	
	public void setData(ActivityData data)
	{
		// data must not be null, because its name is read at once. The data is kept so that
		// onClick can pass it on.
		this.mActivityData = data;
		mTextView.setText(data.getName());
	}	
	
	
	@Override
	public void onClick(View v) 
	{		
		// Taps are ignored until setOnSgsActLocationClick has supplied a listener.
		if (icallBack != null)
		{
			icallBack.OnSgsActLocationClick(mActivityData);
		}
	}
}
