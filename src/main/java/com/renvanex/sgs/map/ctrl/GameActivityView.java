/*
 * Activity title row that inflates sgs_activity and draws the title in the map typeface. The prize
 * icon is hidden from the start. setActivityName replaces the title text.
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
import com.support.autolayout.AutoRelativeLayout;

/**
 * @desc 活动窗口控件类
 */
public class GameActivityView extends AutoRelativeLayout 
{
	private TextView   mTextView;
	private ImageView  mPrizeView;
    
    public GameActivityView(Context context) 
    {
        super(context);
        init(context);
    }

    public GameActivityView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init(context);
    }

    public GameActivityView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context)
    {
        // In the layout editor only the inflation runs. On a device, the title gets the SgsMapView
        // typeface and the prize icon is set GONE, so the icon stays hidden unless other code
        // shows it again.
        LayoutInflater.from(context).inflate(R.layout.sgs_activity, this, true);    
        if (this.isInEditMode())
        	return;
               
        mTextView  = (TextView) findViewById(R.id.tvActTitle);
        mPrizeView = (ImageView) findViewById(R.id.prizeIcon);
        
        mTextView.getPaint().setTypeface(SgsMapView.getTypeface());
        
        mPrizeView.setVisibility(View.GONE);
    }
    
    /**
     * @desc 设置活动名称
     */
    public void setActivityName(String name)
    {
        mTextView.setText(name);
    }
    
    /**
     * @desc 设置活动奖励状态
     */
    public void setPrizeStatus(int state)
    {
    	Log.i("AMapHelper","setPrizeStatus="+state);
    }
}
