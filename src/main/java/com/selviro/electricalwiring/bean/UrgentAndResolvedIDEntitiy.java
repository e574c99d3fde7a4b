/*
 * Response wrapper that carries one UrgentAndResolvedData record instead of a list, reusing the
 * nested type of UrgentAndResolvedEntitiy.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

public class UrgentAndResolvedIDEntitiy extends BaseSelviRoEntity{
	private UrgentAndResolvedEntitiy.UrgentAndResolvedData data;

	public UrgentAndResolvedEntitiy.UrgentAndResolvedData getData() {
		return data;
	}

	public void setData(UrgentAndResolvedEntitiy.UrgentAndResolvedData data) {
		this.data = data;
	}
	
	
}
