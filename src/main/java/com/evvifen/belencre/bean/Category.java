/*
 * One selectable category with an id, a name and an int selection marker. It is Serializable so
 * that it can travel inside a serialized UserBean's categorys list.
 */
package com.evvifen.belencre.bean;

import java.io.Serializable;

/**
 * 兴趣分类
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int isSelect;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
}
