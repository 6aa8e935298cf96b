/*
 * Support-library Fragment subclass that adds no members of its own.
 */
package com.zalnetor.wldm.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
