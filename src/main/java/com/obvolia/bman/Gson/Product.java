/*
 * Gson target for one product entry of a product page. Price is a whole number of cents, so 1250
 * stands for 12.50. The guid is the key that Category.getProducts lists. Missing fields stay 0 or
 * null.
 */
package com.obvolia.bman.Gson;

/**
 * A product of the business server; price in cents.
 */
public class Product {
	public long id;
	private String guid;
	private String code;
	private String barcode;
	private String name;
	private String longName;
	private long price;
	private String unit;
	private long stock;
	private String stockUnit;
	private String image;

	public String getGuid() { return guid; }
	public String getCode() { return code; }
	public String getBarcode() { return barcode; }
	public String getName() { return name; }
	public String getlongName() { return longName; }
	public long getPrice() { return price; }
	public String getUnit() { return unit; }
	public long getStock() { return stock; }
	public String getStockUnit() { return stockUnit; }
	public String getImage() { return image; }
}
