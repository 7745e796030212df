/*
 * Holds one area record (id, name, initial, type, parent id and child list) so areas can form a
 * tree, and stores it through the SharedPreferencesDTO base. Only isSame adds logic: it treats two
 * records as the same when their area ids match, whatever their names or children.
 */
package com.obtenex.app.bean;

import com.android.core.util.store.SharedPreferencesDTO;

import java.util.ArrayList;

public class AreaInfo extends SharedPreferencesDTO<AreaInfo> {

	private static final long serialVersionUID = -848818789722791210L;
	/**
	 * Values meant for area_type; setArea_type accepts any int without checking it against them.
	 */
	public static final int AREA_PROVINCE = 1;//省份
	public static final int AREA_CITY = 2;//城市
	private String area_id;
	private String area_name;
	private String area_initial;
	private int area_type;
	private String parent_id;
	private ArrayList<AreaInfo> child;

	public AreaInfo() {
		super();
	}

	public AreaInfo(String area_id, String area_name,
			String area_initial) {
		super();
		this.area_id = area_id;
		this.area_name = area_name;
		this.area_initial = area_initial;
	}

	public void setArea_id(String areaId) {
		this.area_id = areaId;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_name(String areaName) {
		this.area_name = areaName;
	}

	public String getArea_name() {
		return area_name;
	}

	public int getArea_type() {
		return area_type;
	}

	public void setArea_type(int areaType) {
		this.area_type = areaType;
	}

	public void setParent_id(String parentId) {
		this.parent_id = parentId;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setChild(ArrayList<AreaInfo> child) {
		this.child = child;
	}

	public ArrayList<AreaInfo> getChild() {
		return child;
	}

	public String getArea_initial() {
		return area_initial;
	}

	public void setArea_initial(String areaInitial) {
		this.area_initial = areaInitial;
	}

	@Override
	public boolean isSame(AreaInfo data)
	{
		// A null area_id on this record throws NullPointerException, while a null id on data only
		// gives false.
		return this.getArea_id().equals(data.getArea_id());
	}
}
