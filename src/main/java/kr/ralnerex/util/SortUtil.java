package kr.ralnerex.util;

import java.util.ArrayList;

public class SortUtil {
	
	/**
	 * 테이블내 특정 키값을 기준으로 정렬에 사용하는 함수
	 * @param dest_list				: 정렬대상 테이블리스트
	 * @param arr_sort				: 테이블의 특정 값이 저장된 정렬대상 배열
	 * @param sort_mode				: 정렬방향 구분 (true:오름차순, false:내림차순)
	 * @param sort_opt				: 정렬 정보 구분 옵션 ("string" 또는 "double")
	 * 
	 */
	public static void sortTable(ArrayList<Object> dest_list, SortInfo[] arr_sort, boolean sort_mode, String sort_opt)
	{
		// dest_list is cleared and refilled from arr_sort only for "string" or "double"; any other
		// option leaves both untouched. arr_sort itself is reordered in place.
		if ("string".equals(sort_opt)) 
		{
			// An empty arr_sort gives hi0 = -1, so nothing is sorted and dest_list ends up empty.
			// Every key_string must be non-null.
			qSortString(arr_sort, 0, arr_sort.length-1);
			
			dest_list.clear();
			
			if (sort_mode) 
			{	
				//오름차순
				for(int mm=0;mm<arr_sort.length;mm++)
				{
					dest_list.add(arr_sort[mm].getObj());					
				}
			}
			else
			{
				//내림차순
				for(int mm=arr_sort.length-1;mm>=0;mm--)
				{
					dest_list.add(arr_sort[mm].getObj());					
				}
			}
		}
		else if ("double".equals(sort_opt)) 
		{					
			qSortDouble(arr_sort, 0, arr_sort.length-1);

			dest_list.clear();

			if (sort_mode) 
			{	
				//오름차순
				for(int mm=0;mm<arr_sort.length;mm++)
				{
					dest_list.add(arr_sort[mm].getObj());					
				}
			}
			else
			{
				//내림차순
				for(int mm=arr_sort.length-1;mm>=0;mm--)
				{
					dest_list.add(arr_sort[mm].getObj());					
				}
			}
		}
	}
	
	
	/**
	 * Bounds are inclusive: pass 0 and length-1 to sort a whole array. A call with hi0 <= lo0 does
	 * nothing.
	 */
	public static void qSortString(SortInfo[] a, int lo0, int hi0)
	{
		int lo = lo0;
		int hi = hi0;
		String mid;

		// The pivot value is copied from the middle before any swap, so moving that element later
		// does not change it; range 0..4 picks index 2. The lo < hi0 and hi > lo0 tests keep both
		// scans inside the range.
		if (hi0 > lo0) {
 
			/* Arbitrarily establishing partition element as the midpoint of
			 * the array.
			 */
			mid = a[(lo0 + hi0) / 2].getKey_string();
 
			// loop through the array until indices cross
			while( lo <= hi ) {
				/* find the first element that is greater than or equal to 
				* the partition element starting from the left Index.
				*/
				while( ( lo < hi0 ) && ( a[lo].getKey_string().compareTo(mid) < 0 ))
					++lo;
 
				/* find an element that is smaller than or equal to 
				* the partition element starting from the right Index.
				*/
				while( ( hi > lo0 ) && ( a[hi].getKey_string().compareTo(mid) > 0 ))
					--hi;
 
				// if the indexes have not crossed, swap
				if( lo <= hi ) {
					// Both scans stop on keys equal to the pivot, and those keys are swapped too,
					// so runs of equal keys are split across both halves. Once the indices cross,
					// lo0..hi holds keys <= mid and lo..hi0 holds keys >= mid.
					swapSortData(a, lo, hi);
					++lo;
					--hi;
				}
			}
 
			/* If the right index has not reached the left side of array
			 * must now sort the left partition.
			 */
			if( lo0 < hi )
				qSortString( a, lo0, hi );
 
			/* If the left index has not reached the right side of array
			 * must now sort the right partition.
			 */
			if( lo < hi0 )
				qSortString( a, lo, hi0 );
 
		}		
	}
	
	private static void swapSortData(SortInfo[] a, int i, int j)
	{	
		SortInfo T;
		
		T = a[i]; a[i] = a[j]; a[j] = T;
	}
	
	/**
	 * Plain < and > on doubles are used, so -0.0 and 0.0 count as equal here.
	 */
	public static void qSortDouble(SortInfo[] a, int lo0, int hi0)
	{
		int lo = lo0;
		int hi = hi0;
		double mid;

		if (hi0 > lo0) {
 
			/* Arbitrarily establishing partition element as the midpoint of
			 * the array.
			 */
			mid = a[(lo0 + hi0) / 2].getKey_double();
 
			// loop through the array until indices cross
			while( lo <= hi ) {
				/* find the first element that is greater than or equal to 
				* the partition element starting from the left Index.
				*/
				while( ( lo < hi0 ) && ( a[lo].getKey_double() < mid ))
					++lo;
 
				/* find an element that is smaller than or equal to 
				* the partition element starting from the right Index.
				*/
				while( ( hi > lo0 ) && ( a[hi].getKey_double() > mid ))
					--hi;
 
				// if the indexes have not crossed, swap
				if( lo <= hi ) {
					swapSortData(a, lo, hi);
					++lo;
					--hi;
				}
			}
 
			/* If the right index has not reached the left side of array
			 * must now sort the left partition.
			 */
			if( lo0 < hi )
				qSortDouble( a, lo0, hi );
 
			/* If the left index has not reached the right side of array
			 * must now sort the right partition.
			 */
			if( lo < hi0 )
				qSortDouble( a, lo, hi0 );
 
		}
	}
		
	/**
	 * QuickSort(문자열 전용)
	 * @param a					: 소트대상 String형 배열
	 * @param lo0				: 소트 시작위치
	 * @param hi0				: 소트 끝위치
	 */
	public static void qSortStr(String[] a, int lo0, int hi0)
	{
		// compareTo is called on every element in lo0..hi0, so none may be null. Order is
		// case-sensitive by UTF-16 code unit, e.g. "B" before "a".
		int lo = lo0;
		int hi = hi0;
		String mid;

		if (hi0 > lo0) {
 
			/* Arbitrarily establishing partition element as the midpoint of
			 * the array.
			 */
			mid = a[(lo0 + hi0) / 2];
 
			// loop through the array until indices cross
			while( lo <= hi ) {
				/* find the first element that is greater than or equal to 
				* the partition element starting from the left Index.
				*/
				while( ( lo < hi0 ) && ( a[lo].compareTo(mid) < 0 ))
					++lo;
 
				/* find an element that is smaller than or equal to 
				* the partition element starting from the right Index.
				*/
				while( ( hi > lo0 ) && ( a[hi].compareTo(mid) > 0 ))
					--hi;
 
				// if the indexes have not crossed, swap
				if( lo <= hi ) {
					swapStr(a, lo, hi);
					++lo;
					--hi;
				}
			}
 
			/* If the right index has not reached the left side of array
			 * must now sort the left partition.
			 */
			if( lo0 < hi )
				qSortStr( a, lo0, hi );
 
			/* If the left index has not reached the right side of array
			 * must now sort the right partition.
			 */
			if( lo < hi0 )
				qSortStr( a, lo, hi0 );
 
		}
	}
	
	private static void swapStr(String[] a, int i, int j)
	{	
		String T;
		
		T = a[i]; a[i] = a[j]; a[j] = T;
	}
	
	/**
	 * QuickSort(숫자 정보)
	 * @param a					: 소트대상 정수형 배열
	 * @param lo0				: 소트 시작위치
	 * @param hi0				: 소트 끝위치
	 */
	public static void qSortNum(int[] a, int lo0, int hi0)
	{
		// Sorts ints ascending in place with the same partition scheme as the key-based sorts.
		int lo = lo0;
		int hi = hi0;
		int mid;

		if (hi0 > lo0) {
 
			/* Arbitrarily establishing partition element as the midpoint of
			 * the array.
			 */
			mid = a[(lo0 + hi0) / 2];
 
			// loop through the array until indices cross
			while( lo <= hi ) {
				/* find the first element that is greater than or equal to 
				* the partition element starting from the left Index.
				*/
				while( ( lo < hi0 ) && ( a[lo] < mid ))
					++lo;
 
				/* find an element that is smaller than or equal to 
				* the partition element starting from the right Index.
				*/
				while( ( hi > lo0 ) && ( a[hi] > mid ))
					--hi;
 
				// if the indexes have not crossed, swap
				if( lo <= hi ) {
					swap(a, lo, hi);
					++lo;
					--hi;
				}
			}
 
			/* If the right index has not reached the left side of array
			 * must now sort the left partition.
			 */
			if( lo0 < hi )
				qSortNum( a, lo0, hi );
 
			/* If the left index has not reached the right side of array
			 * must now sort the right partition.
			 */
			if( lo < hi0 )
				qSortNum( a, lo, hi0 );
 
		}
	}
	
	private static void swap(int[] a, int i, int j)
	{	
		int T;
		
		T = a[i]; a[i] = a[j]; a[j] = T;
	}
}
