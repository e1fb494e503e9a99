/*
 * Static helpers for object arrays: a null-or-empty check, a membership test by identity or
 * equals, and removal of one element by building a new, shorter array.
 */
package com.dratelor.common.utils;

import java.util.Arrays;

public class ArrayUtil {

	/**
	 * 是否为空
	 * 
	 * @param ary
	 * @return
	 */
	public static boolean isEmpty(Object[] ary) {
		return (ary == null || ary.length == 0);
	}

	/**
	 * 是否包含
	 * 
	 * @param ary
	 * @param obj
	 * @return
	 */
	public static <T> boolean contains(T[] ary, T obj) {
		// A null ary throws NullPointerException here, and a null obj matches only a null element
		// through the == test.
		for (T o : ary) {
			if (o == obj || (obj != null && obj.equals(o))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 移除指定下标的数据
	 * 
	 * @param ary
	 * @param index
	 * @return
	 */
	public static <T> T[] arrayRemoveAt(T[] ary, int index) {
		if (ary == null) {
			return null;
		}
		if (index < 0 || index >= ary.length) {
			// An out-of-range index returns the same array instance, not a copy.
			return ary;
		}
		T[] rtn = null;
		if (index == ary.length - 1) {
			// 最后一位
			rtn = Arrays.copyOf(ary, index);
		} else if (index == 0) {
			// 第一个
			rtn = Arrays.copyOfRange(ary, index + 1, ary.length);
		} else {
			// Arrays.copyOf keeps ary's runtime component type, so temp can be cast back to T[]
			// below. Example: [a,b,c,d] at index 1 gives front [a], behind [c,d], temp
			// [a,null,null], then after arraycopy [a,c,d].
			Object[] front = Arrays.copyOf(ary, index);
			Object[] behind = Arrays.copyOfRange(ary, index + 1, ary.length);
			Object[] temp = Arrays.copyOf(front, front.length + behind.length);
			System.arraycopy(behind, 0, temp, front.length, behind.length);
			rtn = (T[]) temp;
		}

		return rtn;
	}

}
