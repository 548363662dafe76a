/*
 * Drop-down picker built from a header row and a ListView. The header shows the hint or the chosen
 * item, and tapping it opens or closes the list of HotAreaData with a fade-and-slide animation and
 * a rotating arrow. setData fills the list through an ArrayAdapter that shows each item's toString
 * in the map typeface. mSelIndex indexes data and is -1 when nothing is chosen; both setHintStr
 * and setData reset it. The listener receives the chosen HotAreaData only when the selection
 * actually changes.
 */
package com.renvanex.sgs.map.ctrl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bf.sgs.hdexp.R;

import com.renvanex.sgs.map.SgsMapView;
import com.renvanex.sgs.map.model.HotAreaData;
import com.support.autolayout.AutoRelativeLayout;

import java.util.List;

/**
 * @desc 弹出列表控件类
 */
public class SgsPopUpView extends AutoRelativeLayout
                          implements View.OnClickListener, AdapterView.OnItemClickListener
{
	//弹出列表动画时长
    private final long ANIM_TIME          = 300;		
    //弹出列表布局布局
    private View       mUpLayout          = null;		
    //列表文本
    private TextView   mTxt               = null;		
    //箭头图标
    private ImageView  mImg               = null;	
    //列表控件
    private ListView   mListView          = null;		
    //开始选中文本内容
    private String     mHintStr           = "Please select one item";
    //字体设置
    private Typeface   mTf;
    //当前选中项索引
    private int        mSelIndex          = -1;			
    //列表控件数据 
    private List<HotAreaData>  data;
    
    /**
     * 选中项发生变化回调
     */
    public interface OnSelectChangedListener
    {
    	public void OnSelectChanged(HotAreaData data);
    }
    
    public SgsPopUpView(Context context)
    {
        super(context);
        initUI();
    }

    public SgsPopUpView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SgsPopUpView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initUI();
    }
    
    /**
     * Called from onItemClick. While it is null, selections update the header but are not
     * reported.
     */
    OnSelectChangedListener  icallBack = null;
    
    public void setOnSelectChanged(OnSelectChangedListener l)
    {
    	icallBack = l;
    }
    
    /**
     * @desc 设置列表文本
     */
    public void setHintStr(String str)
    {
        // A null string becomes empty text. Resetting the index clears the choice, so
        // getSelectedData returns null until the user picks a row again.
        mHintStr = (str == null ? "" : str);

        if (mTxt != null)
        {
            mSelIndex = -1;
            mTxt.setText(mHintStr);
        }
    }
    
    /**
     * @desc 初始化控件布局
     */
    private void initUI()
    {
        // The header first shows the default mHintStr at 26sp and is then switched to a fixed
        // label by the setHintStr call at the end. The list starts hidden.
        LayoutInflater.from(this.getContext()).inflate(R.layout.sgs_pop_up_view, this, true);
        mTf = SgsMapView.getTypeface();
        mUpLayout = this.findViewById(R.id.sgs_hot_areas_up_lo);
        mUpLayout.setOnClickListener(this);
        
        mTxt = (TextView) mUpLayout.findViewById(R.id.sgs_hot_areas_txt1);
        mTxt.setTypeface(SgsMapView.getTypeface());
        mTxt.setText(this.getHintStr());
        mTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,26);       
        mImg = (ImageView) mUpLayout.findViewById(R.id.sgs_hot_areas_img1);
        
        mListView = (ListView) findViewById(R.id.sgs_hot_areas_list1);
        mListView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(this);
        setHintStr("热门地区");
    }
    
    /*
     * 设置字体
     */
    public final static void setAppFont(View container, Typeface tf) 
    {
      // Walks the view tree depth first. It sets tf on every TextView it finds, subclasses
      // included, and recurses into nested groups; other leaf views are skipped. A null container
      // or typeface does nothing.
      if (container == null || tf == null)
        return;

      if (container instanceof ViewGroup) 
      {
        final ViewGroup vgContainer = ((ViewGroup) container);
        final int cntChildCount = vgContainer.getChildCount();

        for (int i = 0; i < cntChildCount; i++) 
        {
          final View v = vgContainer.getChildAt(i);

          if (v instanceof TextView) 
          {
            ((TextView) v).setTypeface(tf);
          } 
          else if (v instanceof ViewGroup) 
          {
            setAppFont(v, tf);
          }
        }
      }      
      else if (container instanceof TextView)
      {
        ((TextView) container).setTypeface(tf);
      }
    }
      
    /**
     * 控件点击事件
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v)
    {
        if (v == mUpLayout)
        {
            // vis is read before the toggle, so false here means the list was hidden and is now
            // opening.
            boolean vis = mListView.getVisibility() == View.VISIBLE;
            mListView.setVisibility(mListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (!vis) 
            {
                Log.v(getClass().getName(), "list w=" + mListView.getWidth() + " h=" + mListView.getHeight());
                // 列表淡入并从上方滑入
                AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
                // Y moves from -1 to 0 of the list's own height, so the list slides down from just
                // above its place while it fades in over ANIM_TIME (300 ms).
                TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
                alpha.setInterpolator(new AccelerateInterpolator());

                alpha.setDuration(ANIM_TIME);
                translate.setDuration(ANIM_TIME);

                AnimationSet as = new AnimationSet(true);
    			as.addAnimation(alpha);
    			as.addAnimation(translate);
                mListView.startAnimation(as);
                
                ViewPropertyAnimator vpAnim = mImg.animate();
                vpAnim.setDuration(ANIM_TIME);
                // rotation sets an absolute angle, so the arrow sits at 180 while the list is
                // open. The header background also switches to the selected drawable.
                vpAnim.rotation(180);
                vpAnim.start();

                mUpLayout.setBackgroundResource(R.drawable.sgs_hot_areas_sel_bg);
            } 
            else 
            {
                // When closing, the list disappears without animation. Only the arrow turns back
                // to 0 and the header background is cleared.
                ViewPropertyAnimator vpAnim = mImg.animate();
                vpAnim.setDuration(ANIM_TIME);
                vpAnim.rotation(0.0f);
                vpAnim.start();
                
                mUpLayout.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    /**
     * 列表项点击事件
     */
    @SuppressLint("NewApi")
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Tapping the row that is already chosen returns here. The list stays open, and the
        // listener is not called again.
        if (mSelIndex == position)
            return;
        mSelIndex = position;

        mTxt.setText(parent.getItemAtPosition(mSelIndex).toString());
        mListView.setVisibility(View.GONE);	
        mUpLayout.setBackgroundResource(android.R.color.transparent);
        
        ViewPropertyAnimator vpAnim = mImg.animate();
        vpAnim.setDuration(ANIM_TIME);
        // Turning by -180 from the open angle of 180 brings the arrow back to 0, the same resting
        // angle the closing branch of onClick uses.
        vpAnim.rotationBy(-180.0f);
        vpAnim.start();
        
        if (icallBack != null)
        {
        	// The adapter is built on this same list, so the tapped position indexes data
        	// directly.
        	icallBack.OnSelectChanged(data.get(mSelIndex));
        }
    }

    /**
     * 获取当前选中项索引
     */
    public int getSelIndex()
    {
        return mSelIndex;
    }

    /**
     * 获取当前选中项实例Data
     */
    public HotAreaData getSelectedData()
    {
    	// The bounds check covers the -1 of "nothing chosen". data must already be set before this
    	// is called.
    	if(mSelIndex >= 0 && mSelIndex < data.size())
    		return data.get(mSelIndex);
    	else
    		return null;
    }
    
    /**
     * 获取当前列表文本字符串
     */
    public String getHintStr()
    {
        return mHintStr;
    }

    /**
     * 获取当前列表数据源
     */
    public List<HotAreaData> getData()
    {
        return data;
    }

    /**
     * 设置列表数据源
     */
    public void setData(List<HotAreaData> d)
    {
        this.data = d;
        // The new rows replace the old ones, so no row is selected any more.
        mSelIndex = -1;
        if (data != null && mListView != null)
        {
            // Each row inflates sgs_pop_up_list_item1 and puts the item's toString into
            // sgs_simple_list_item_txt1.
            ArrayAdapter<?> aa = new ArrayAdapter<HotAreaData>(this.getContext(), R.layout.sgs_pop_up_list_item1, R.id.sgs_simple_list_item_txt1, data)
            {
                @SuppressWarnings("javadoc")
                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent)
                {
                    final View view = super.getView(position, convertView, parent);
                    // Recycled rows got the typeface when they were first inflated, so only newly
                    // inflated rows need setAppFont.
                    if (convertView == null)
                    {
                    	setAppFont(view, mTf);
                    }
                    return view;
                }
            };
            mListView.setAdapter(aa);
            // Redraws the rows already on screen with the new adapter.
            mListView.invalidateViews();
        }
    }
}
