/*
 * Holds one row's cell values in insertion order; getObject returns null past the end instead of
 * throwing.
 */
package kr.ralnerex.xls;

import java.util.ArrayList;

public class ExcelObject {
	ArrayList<Object> arr_list = new ArrayList<Object>();
	
	public void addObject(Object obj){
		arr_list.add(obj);
	}
	
	public Object getObject(int column){
		Object obj = null;
		if(arr_list.size() > column){
			obj = arr_list.get(column);
		}
		return obj;
	}

}
