/*
 * Response wrapper whose data holds a list of category names and a three-level nested list of
 * strings. The code does not link the two lists, so any pairing of value entries with cateName by
 * index is left to callers. Both lists stay null until set.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class VideoDetailEntity extends BaseSelviRoEntity {

	private ViedeoDetailData data;

	public ViedeoDetailData getData() {
		return data;
	}

	public void setData(ViedeoDetailData data) {
		this.data = data;
	}

	public static class ViedeoDetailData {
		private List<String> cateName;
		private List<List<List<String>>> value;

		public List<String> getCateName() {
			return cateName;
		}

		public List<List<List<String>>> getValue() {
			return value;
		}

		public void setCateName(List<String> cateName) {
			this.cateName = cateName;
		}

		public void setValue(List<List<List<String>>> value) {
			this.value = value;
		}

	}
}
