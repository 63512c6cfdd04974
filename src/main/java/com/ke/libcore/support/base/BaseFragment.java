/*
 * Base support Fragment whose onCreate only calls super and whose onSelect is an empty hook that
 * subclasses override to react to selection.
 */
package com.ke.libcore.support.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 当前fragment被选中时回调
    public void onSelect() {

    }
}
