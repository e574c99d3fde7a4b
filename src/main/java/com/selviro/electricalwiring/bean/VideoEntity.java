package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

/**
 * Declares no fields of its own. Everything comes from BaseSelviRoEntity.
 */
public class VideoEntity extends BaseSelviRoEntity {

}
