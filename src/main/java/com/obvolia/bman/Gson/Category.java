/*
 * Gson target for one category entry inside a category page. The parent is held as a name string,
 * and the products as a list of guid strings that match the values of Product.getGuid.
 */
package com.obvolia.bman.Gson;

import java.util.List;

/**
 * A product category of the business server: its parent by name and its products by guid.
 */
public class Category {
	public long id;
	private String name;
	private String parent;
	private String color;
	private long index;
	private long disable;
	private String description;
	private List<String> products;

	public String getName() { return name; }
	public String getParent() { return parent; }
	public String getColor() { return color; }
	public long getIndex() { return index; }
	public long getDisable() { return disable; }
	public String getDescription() { return description; }
	public List<String> getProducts() { return products; }
}
