/*
 * Callback through which the phone list adapter reports a deleted phone and the remaining list.
 */
package com.selviro.electricalwiring.activity.modular;

import java.util.List;

public interface OrderPhoneIsUesr {

    void deletePhone(String phone,int position);

    void changeList(List<String> list);
}
