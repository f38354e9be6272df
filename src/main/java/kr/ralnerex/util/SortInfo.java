/*
 * Pairs a sort key with the record it belongs to, so SortUtil can reorder SortInfo entries and
 * then read the records back in order. Only one key is set per instance: the string constructor
 * leaves key_double at 0.0, and the double constructor leaves key_string null.
 */
package kr.ralnerex.util;

/** *************************************************************
 * <b>설명 : </b> 소트 정보관리
 * 1. 스트링일경우 : key_string = sort대상문자열
 * 2. 숫자형(double)일경우 : key_double = sort대상숫자정보
 * 
 * 3. obj = 레코드정보
 * *************************************************************
 */
public class SortInfo 
{
	private String key_string;
	private double key_double;
	private Object obj;
	
	public SortInfo(String key_string, Object obj)
	{
		this.key_string = key_string;
		this.obj = obj;
	}
	
	public SortInfo(double key_double, Object obj)
	{
		this.key_double = key_double;
		this.obj = obj;
	}
	
	public String getKey_string() {
		return key_string;
	}
	public void setKey_string(String key_string) {
		this.key_string = key_string;
	}
	public double getKey_double() {
		return key_double;
	}
	public void setKey_double(double key_double) {
		this.key_double = key_double;
	}
	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}

}
