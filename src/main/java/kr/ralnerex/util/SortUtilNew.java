package kr.ralnerex.util;

/**
 * Holds the same quicksort routines as SortUtil, without sortTable. Bounds are inclusive, and hi0
 * <= lo0 is a no-op.
 */
public class SortUtilNew {

	/**
	 * Keys are compared with String.compareTo, so the order is case-sensitive; every key_string in
	 * lo0..hi0 must be non-null.
	 */
	public static void qSortString(SortInfo[] a, int lo0, int hi0)
	{
		int lo = lo0;
		int hi = hi0;
		String mid;

		// The pivot is the middle key by value, e.g. range 3..8 takes index 5. Both scans stop on
		// keys equal to it, so duplicates are split between the two recursive halves.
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
					// After the swap, both indices step past the pair. When they cross, lo0..hi
					// holds keys <= mid and lo..hi0 holds keys >= mid.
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
	 * -0.0 and 0.0 compare equal under < and >, so their relative order is not fixed.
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
		
//	String 전용
	public static void qSortStr(String[] a, int lo0, int hi0)
	{
		// Every element in lo0..hi0 must be non-null, since compareTo is called on each.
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
	
//	Num 전용
	public static void qSortNum(int[] a, int lo0, int hi0)
	{
		// Sorts ints ascending in place; inclusive bounds, same partitioning as above.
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
