/*
 * Serializable holder for an array of string lists, filled through the varargs constructor or the
 * setter.
 */
package com.zalnetor.wldm.wheel;

import java.io.Serializable;
import java.util.List;

public class DataList implements Serializable{

	private static final long serialVersionUID = 1132454235L;
	
	List<String>[] dataList;
	
	
	public List<String>[] getDataList() {
		return dataList;
	}


	public void setDataList(List<String>[] dataList) {
		this.dataList = dataList;
	}
	
	public DataList(List<String>... dataList) {
		this.dataList = dataList;
	}
	
	
	public DataList(){
		
	}

}
