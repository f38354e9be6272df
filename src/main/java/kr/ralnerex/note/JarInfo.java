/*
 * Mutable holder pairing a jar file name, which starts empty, with its size as a long.
 */
package kr.ralnerex.note;

public class JarInfo {
	private String jar_name = "";
	private long jar_size;
	
	public String getJar_name() {
		return jar_name;
	}
	
	public void setJar_name(String jar_name) {
		this.jar_name = jar_name;
	}
	
	public long getJar_size() {
		return jar_size;
	}
	
	public void setJar_size(long jar_size) {
		this.jar_size = jar_size;
	}
}
