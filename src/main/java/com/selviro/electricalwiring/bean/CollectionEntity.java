/*
 * Response model whose data payload reuses the entry type nested in MyCollectionEntity, next to
 * the inherited type and content fields.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

/**
 * 收藏
 */

public class CollectionEntity extends BaseSelviRoEntity {
    private MyCollectionEntity.MyCollectionText data;

    public MyCollectionEntity.MyCollectionText getData() {
        return data;
    }

    public void setData(MyCollectionEntity.MyCollectionText data) {
        this.data = data;
    }
}
