/*
 * Gson model for one page of inspirations: the data object carries the list and the paging numbers
 * count, current_page, pages, per_page and total_count. Each int defaults to 0 and the list to
 * null when absent.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.data.taxon.ULResponse;

import java.util.List;

public class GetInspirationsResponse extends ULResponse {

	public static class Data {

		private int count;

		@SerializedName("current_page")
		private int currentPage;

		private List<Inspiration> inspirations;
		@SerializedName("pages")
		private int pages;
		@SerializedName("per_page")
		private int perPage;
		@SerializedName("total_count")
		private int totalCount;

		public int getCount() {
			return count;
		}

		public int getCurrentPage() {
			return currentPage;
		}

		public List<Inspiration> getInspirations() {
			return inspirations;
		}

		public int getPages() {
			return pages;
		}

		public int getPerPage() {
			return perPage;
		}

		public int getTotalCount() {
			return totalCount;
		}
	}

private Data data;

	public Data getData() {
		return data;
	}


}
