/*
 * Full-screen image viewer. It takes the string array extra "pics" and a start index "position",
 * pages through the images with ImgPagerAdapter in a ViewPager, and draws one dot per image in
 * dotContainer. initDot must run before the dot loops, because it creates the imageDots array they
 * index. The current page's dot uses shape_dot_selected and every other dot shape_dot_normal, set
 * at start and on each page change. Tapping the back icon or any image finishes the activity.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.adapter.ImgPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends Activity {
	private static final String tag="PhotoViewActivity";
	private int pos;
	private List<String>list = new ArrayList<String>();
	private ViewPager mViewPager;
	private LinearLayout mdotContain;
	private ImgPagerAdapter pageradapter;
	private ImageView[] imageDots;
	private ImageView imageDot;
	public Activity act;
	PhotoViewAttacher mAttacher;
	ImageView mImageView; 
	String[]urlArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		act=this;
		ImageView back=(ImageView) findViewById(R.id.iv_show_back);
		// Raises the back icon above its siblings in the layout's drawing order, so it stays
		// visible over the pager.
		back.bringToFront();
		urlArr=getIntent().getStringArrayExtra("pics");
		// Arrays.asList gives a fixed-size list backed by the array. This list is the single
		// source for the adapter contents, the dot count and every loop bound.
		list= Arrays.asList(urlArr);
		// Falls back to -1 when no position extra is sent.
		pos=getIntent().getIntExtra("position", -1);
		mViewPager = (ViewPager) findViewById(R.id.vp_image);		
		mdotContain = (LinearLayout) findViewById(R.id.dotContainer);
		pageradapter = new ImgPagerAdapter(this);
		pageradapter.addAll(list);				
		mViewPager.setAdapter(pageradapter);	
		initDot();
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		pageradapter.setOnAdapterClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mViewPager.setCurrentItem(pos);
		for(int i = 0; i < list.size(); i++)
        {
           
            	 // Marks the start page's dot selected and resets every other dot. With 3 images
            	 // and pos 1, dot 1 becomes selected and dots 0 and 2 become normal.
            	 imageDots[pos].setImageResource(R.drawable.shape_dot_selected);
	             if (pos != i) {
	            	 imageDots[i].setImageResource(R.drawable.shape_dot_normal);
	
	            }	                     
          
        }
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			 @Override
	            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	            }

	            @Override
	            public void onPageSelected(int position) {
	            	for(int i = 0; i < list.size(); i++)
	                {
	                   
	                    	 // Applies the same rule on each page change, so exactly one dot, the
	                    	 // one at position, shows as selected.
	                    	 imageDots[position].setImageResource(R.drawable.shape_dot_selected);
	        	             if (position != i) {
	        	            	 imageDots[i].setImageResource(R.drawable.shape_dot_normal);
	        	
	        	            }	                     
	                  
	                }

	            }

	            @Override
	            public void onPageScrollStateChanged(int state) {

	            }
	        });
	}
	public void initDot()
	{
		  // One dot per image. Each is 20 by 20 with margins of 13 on the sides and 2 above and
		  // below, all raw pixel values rather than dp.
		  imageDots = new ImageView[list.size()];
		  for (int i = 0; 
                  i < list.size(); i++) 
          {

              imageDot = new ImageView(this);
              LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
             
              layoutParams.setMargins(13, 2, 13, 2);
              imageDot.setLayoutParams(layoutParams);
              imageDots[i] = imageDot;              
              // Dot 0 starts selected, and onCreate then re-marks the dots for pos.
              if (i == 0) 
              {

            	  imageDots[i].setImageResource(R.drawable.shape_dot_selected);
                 
              }
              else 
              {

                  imageDots[i].setImageResource(R.drawable.shape_dot_normal);
              }

              mdotContain.addView(imageDots[i]);
          }
        
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
