/*
 * Serializable product value whose ordering and identity differ: sorting goes by price, while
 * equality and hashing go by id alone.
 */
package com.dorveno.ynybzbiz.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductInfo implements Serializable, Comparable{
	private int id;
	private int count;
	private String title;
	private String url;
	private String description;
	private double price;
	private int rank;
	private ArrayList<ProductInfo> children=new ArrayList<ProductInfo>();
	public ProductInfo() {

	}
	/**
	 * The img argument is stored as the url and thumb as the description.
	 */
	public ProductInfo(int id, String title, String img, double price,
			int count, String thumb) {
		this.id=id;
		this.title=title;
		this.url=img;
		this.price=price;
		this.count=count;
		this.description=thumb;
	}
	public int getRank() {
		return rank;
	}
	public int comparePrice(ProductInfo info){
		return Double.compare(this.price, info.price);
	}
	public int getCount() {
		return count;
	}
	public int getId() {
		return id;
	}
	/**
	 * Orders by price ascending via Double.compare, e.g. 9.5 against 12.0 gives a negative value;
	 * two products with equal price compare as 0 even with different ids, and a non-ProductInfo
	 * argument fails the cast.
	 */
	@Override
	public int compareTo(Object another) {
		return comparePrice((ProductInfo)another);
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}

	/**
	 * Matches on id only, ignoring title, price and count; hashCode returns the same id so the two
	 * stay consistent.
	 */
	@Override
	public boolean equals(Object object){
		if(object instanceof ProductInfo)
		{
			ProductInfo info=(ProductInfo)object;
			if(this.id==info.id)
			{
				return true;
			}
		}
		return false;
	}
	@Override
	public int hashCode() {
		return id;
	}
	public double getPrice() {
		return price;
	}
	
	@Override
	public String toString() {
		return "ProductInfo [id=" + id + "]";
	}

}
