/*
 * Caches dimension pixel sizes by resource id in a static map for the process lifetime, so the
 * first lookup's Context decides every later result.
 */
package com.xh.comm.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DimensionUtils {
	private static Map<Integer, Integer> dimensionMap = new HashMap<>();
	public static int getDimensionPixelSize(Context context,int resourceId){
		if (dimensionMap.containsKey(resourceId)){
			return dimensionMap.get(resourceId);
		}else {
			int dimensionPixelSize = context.getResources().getDimensionPixelSize(resourceId);
			dimensionMap.put(resourceId,dimensionPixelSize);
			return dimensionPixelSize;
		}
		
	
	}
}
