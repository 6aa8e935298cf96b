/*
 * Empty fragment adding nothing to BaseFragment; the ValidFragment lint check is suppressed.
 */
package com.zalnetor.wldm.fragment;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class MenuFragment extends BaseFragment {
}
