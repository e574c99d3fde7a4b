/*
 * Callback that adapters use to report a tapped entry's position and id.
 */
package com.selviro.electricalwiring.activity.modular;

import android.view.View;

public interface ModularClickInterface {

    void onItemClick(View view, int position, int id);

    void onItemClick(int position, int id);
}
