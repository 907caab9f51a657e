/*
 * Holds one menu parameter: its name, icon, level, an ordered list of page ids, and a return value
 * carried from one page to the next. getPage resolves which page to load from pages.xml for a
 * given index and optional rule value, and keeps the result so getLoadedPage can return the page
 * last shown.
 */
package com.dalrivel.desktop;

import java.util.ArrayList;

public class Parameter {

	private String name, type, icon;
	private ArrayList<String> id = new ArrayList<String>();
	private String returnValue;
	private Page p;
	private Integer level;
	
	public ArrayList<String> getId() {
		return id;
	}

	/**
	 * The id string is split on ";", so "A;B" gives page ids A at index 0 and B at index 1.
	 */
	public Parameter(String name, String icon, String id, Integer level){
		this.name = name;
		this.icon = icon;
		for(String i: id.split(";")){
			this.id.add(i);
		}
		this.level = level;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public void setReturnValue(String ret){
		this.returnValue = ret;
	}
	
	public String getReturnValue(){
		return returnValue;
	}
	
	/**
	 * Past the last id the "DEFAULT" page is loaded. With a value, an id like "{on}PAGE" splits to
	 * ["", "on", "PAGE"]: PAGE loads if "on" contains the value, otherwise the next index is tried
	 * recursively. An id without braces loads as written, and without a value every id loads as
	 * written.
	 */
	public Page getPage(int index, String value){
		// A new handle on pages.xml is made on each call, recursive calls included.
		XMLHandle xml = new XMLHandle(Data.MENU + "/pages.xml");
		if(index>id.size()-1){
			p = xml.loadPage("DEFAULT",0);
			return p;
		}
		String[] split=null;
		if(value!=null && !value.isEmpty()){
			split = id.get(index).split("\\{|\\}");
			if(split.length>2&&split[1].contains(value)){
				p = (xml.loadPage(split[2],index));
				return p;
			}else if(split.length>2){
				p = (getPage(index+1,value));
				return p;
			}else{
				p = (xml.loadPage(id.get(index),index));
				return p;
			}
		}else{
			p = (xml.loadPage(id.get(index),index));
		}
		return p;
	}

	@Override
	public String toString() {
		return "Parameter [name=" + name + ", type=" + type + ", icon=" + icon + ", id=" + id + "]";
	}

	/**
	 * Null until getPage has run once; releaseOverride reads the sets of the page returned here.
	 */
	public Page getLoadedPage() {
		return p;		
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}	
}
