/*
 * Picks a camera preview or picture size from a supported list by sorting it on width and taking
 * the first entry wider than minWidth whose width-to-height ratio is within 0.2 of a target. The
 * preview search runs from narrowest up, so it finds the smallest fitting size, while the picture
 * search runs from widest down and finds the largest. Both sort the caller's list in place.
 */
package com.garvitec.android.camera45.utils;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeChooser {
	
    private AscendingWidthComparator ascendingComparator;
    public DescendingWidthComparator descendingComparator;
    private static CameraSizeChooser instance;
    
    private String tag;
    
    private CameraSizeChooser()
    {  
    	tag = this.getClass().getSimpleName();
        ascendingComparator = new AscendingWidthComparator();
        descendingComparator = new DescendingWidthComparator();
    } 
    
    /**
     * Created on the first call; later calls share it and its comparators.
     */
    public static CameraSizeChooser getInstance(){
    	if(null == instance)
    		instance = new CameraSizeChooser();
    	return instance;
    }
    
    
    /**
     * 选择预览尺寸
     * @param sizeArrayList
     * @param minWidth
     * @param ratio
     * @return
     */
    public Camera.Size choosePreviewSize(List<Camera.Size> sizeArrayList, final int  minWidth, final float  ratio)
    {
        int choosePosition  = -1;
        
        //按宽度升序排列
        Collections.sort(sizeArrayList, this.ascendingComparator);
        
        for(Camera.Size sElem : sizeArrayList)
        {
            choosePosition++;
            // Example with 640x480, 1280x720 and 1920x1080, minWidth 1000 and ratio 1.78: 640 is
            // too narrow, and 1280x720 gives 1.78 and is chosen.
            if(sElem.width > minWidth ) 
            {
            	//如果宽度符合，且比例也对
                if(isRatioMatch(sElem, ratio)){
                    Log.d(tag,"最终设置预览尺寸:" + "w = "+sElem.width+"h = "+sElem.height);
                    break;
                }    
            }
        }     
        // If nothing matches, choosePosition ends on the last element, so the widest size is
        // returned; an empty list makes get(-1) throw IndexOutOfBoundsException.
        Camera.Size lastSize = sizeArrayList.get(choosePosition);
        return lastSize;
    }
    
    public Camera.Size choosePictureSize( List<Camera.Size> sizeArrayList, final int minWidth)
    {    	
    	// 1.78 targets 16:9.
    	return choosePictureSizeWithRatio(sizeArrayList, minWidth, 1.78f);
    }
    
    public Camera.Size choosePictureSizeWithRatio( List<Camera.Size> sizeArrayList,  int  minWidth, float ratio)
    {
    	int choosePosition  = -1;
        
        //按宽度降序排列
        Collections.sort(sizeArrayList,this.descendingComparator);
        
        for (Camera.Size sElem : sizeArrayList)
        {
            choosePosition++;
            
            if(sElem.width > minWidth ){
            	//图片宽度符合要求，且在设定的长宽比范围内
                if(isRatioMatch(sElem,ratio)) {
                    Log.i(tag,"最终设置图片尺寸:" + "w = "+sElem.width+"h = "+sElem.height);
                    break;
                }
            }

        }
        // With no match the fallback is the last, narrowest size; from the example list above this
        // search returns 1920x1080 at once.
        Camera.Size lastSize =  sizeArrayList.get(choosePosition);  
        return  lastSize;
    }
    
    /*
     * Compare the width of two supported size
     */
    public class DescendingWidthComparator implements Comparator
    {
        @Override
        public int compare(Object a, Object b)
        {
            return compareWidthDescending((Camera.Size)a,(Camera.Size)b);
        }

        /**
         * Larger widths sort first; equal widths compare equal, so the stable sort keeps their
         * order.
         */
        public int compareWidthDescending(Camera.Size a, Camera.Size b)
        {
            if(a.width == b.width)
                return 0;
            if(a.width < b.width)
                return 1;
            else 
                return -1;
        }

    }
    /*
     * Compare the width of two support size
     */
    public class AscendingWidthComparator implements Comparator 
    {
        @Override
        public int compare(Object a, Object b)
        {
            return compareWidthAscending((Camera.Size)a,(Camera.Size)b);
        }

        /**
         * Smaller widths sort first; equal widths keep their order.
         */
        public int compareWidthAscending(Camera.Size a, Camera.Size b)
        {
            if(a.width == b.width)
                return 0;
            if(a.width > b.width)
                return 1;
            else 
                return -1;
        }

    }
    
    /**
     * 适配目标尺寸的比例
     * @param size
     * @param expectedRatio
     * @return
     */
    public boolean isRatioMatch(  Camera.Size size, float expectedRatio)
    {
    	float proportion = (float)size.width/(float)size.height;
    	// The tolerance is absolute: 1440x1080 gives 1.33, which is 0.45 from 1.78, so it fails,
    	// while 1280x720 passes.
    	if(Math.abs(proportion-expectedRatio) <= 0.2) {
    		return true;
    	}
   	
        return false;
    }
}
