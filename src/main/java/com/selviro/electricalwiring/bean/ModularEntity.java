/*
 * Wraps one data object that holds a photo string and a list of ModularEntityText items. Each item
 * has a certificate, an int id, a price and a selection flag. The flag starts false and changes
 * only through setSelect.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class ModularEntity extends BaseSelviRoEntity {

	private ModularEntityData data;

	public ModularEntityData getData() {
		return data;
	}

	public void setData(ModularEntityData data) {
		this.data = data;
	}

	public static class ModularEntityData {

		private String photo;
		private List<ModularEntityText> text;

		public String getPhoto() {
			return photo;
		}

		public List<ModularEntityText> getText() {
			return text;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public void setText(List<ModularEntityText> text) {
			this.text = text;
		}

	}

	public static class ModularEntityText {

		private String certificate;
		/**
		 * A primitive int, so an id that was never set reads as 0 rather than null.
		 */
		private int id;
		/**
		 * The explicit null matches the default, so getPrice returns null until setPrice is
		 * called.
		 */
		private String price  = null;
		/**
		 * The accessor pair isSelect/setSelect names the bean property select.
		 */
		private boolean isSelect = false;

		public String getCertificate() {
			return certificate;
		}

		public int getId() {
			return id;
		}

		public String getPrice() {
			return price;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setCertificate(String certificate) {
			this.certificate = certificate;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setSelect(boolean select) {
			isSelect = select;
		}
	}
}
