/*
 * Gson fills these fields from the JSON keys long_message, message, error_no and data; only data
 * is public.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

public class ProductResult{

	@SerializedName("long_message")
	private String long_message;

	@SerializedName("message")
	private String message;

	@SerializedName("error_no")
	private String error_no;

	@SerializedName("data")
	public ProductCategory data;


}
