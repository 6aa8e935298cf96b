/*
 * Shows collected items of one business type in two tabs, a business list and a goods list, each a
 * fragment in the collectDetail5 container. onCreate registers the activity, then initView sets
 * the title and the tab listener. initData then reads businessTypeId from the intent and shows the
 * business fragment first. Each fragment is created on its first selection and gets businessTypeId
 * as its argument once; after that it is only hidden and shown. The shared animation flag is set
 * before each showFragment call and picks the slide direction.
 */
package com.zalnetor.wldm.activity.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.fragment.CollectBusinessFragment;
import com.zalnetor.wldm.fragment.CollectGoodsFragment;

public class CollectGoodsActivity extends BaseActivity implements View.OnClickListener {
    private TextView collectDetail1;
    private RadioGroup collectDetail2;

    /**
     * Becomes false once the business fragment has its arguments, so setArguments runs once for
     * that instance.
     */
    private boolean isBusinessFirst = true;
    private CollectBusinessFragment collectBusinessFragment;
    private boolean isGoodsFirst = true;
    private CollectGoodsFragment collectGoodsFragment;

    /**
     * Read in initData from the launching intent, 0 when the extra is missing, and copied into
     * each fragment's arguments.
     */
    private int businessTypeId;
    /**
     * Read by showFragment: true slides the new fragment in from the left, for the business tab;
     * false slides it in from the right, for the goods tab.
     */
    private boolean animation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: initData and the tabs always add their own, which
        // would otherwise lie over the restored ones.
        super.onCreate(null);
        setContentView(R.layout.activity_collect_detail);

        ActivityManagers.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        collectDetail1 = (TextView) findViewById(R.id.collectDetail1);
        collectDetail1.setText(getResources().getString(R.string.main12));

        collectDetail2 = (RadioGroup) findViewById(R.id.collectDetail2);
        collectDetail2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.collectDetail3:
                        animation = true;
                        // A freshly built fragment is never hidden, so the first selection always
                        // adds and then shows it. Later selections only reshow it if switching
                        // tabs hid it.
                        if (collectBusinessFragment == null) {
                            collectBusinessFragment = new CollectBusinessFragment();
                            if (!collectBusinessFragment.isHidden()) {
                                addFragment(collectBusinessFragment);
                                showFragment(collectBusinessFragment);
                            }
                        } else {
                            if (collectBusinessFragment.isHidden()) {
                                showFragment(collectBusinessFragment);
                            }
                        }

                        // Arguments are set after add and show were queued. commit only schedules
                        // the transaction, so they are in place before the fragment attaches, as
                        // long as this stays in the same call.
                        if (isBusinessFirst) {
                            Bundle data = new Bundle();
                            data.putInt("businessTypeId", businessTypeId);
                            collectBusinessFragment.setArguments(data);
                            isBusinessFirst = false;
                        }

                        break;

                    case R.id.collectDetail4:
                        animation = false;
                        if (collectGoodsFragment == null) {
                            collectGoodsFragment = new CollectGoodsFragment();
                            if (!collectGoodsFragment.isHidden()) {
                                addFragment(collectGoodsFragment);
                                showFragment(collectGoodsFragment);
                            }
                        } else {
                            if (collectGoodsFragment.isHidden()) {
                                showFragment(collectGoodsFragment);
                            }
                        }

                        if (isGoodsFirst) {
                            Bundle data = new Bundle();
                            data.putInt("businessTypeId", businessTypeId);
                            collectGoodsFragment.setArguments(data);
                            isGoodsFirst = false;
                        }
                        break;
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        businessTypeId = intent.getIntExtra("businessTypeId", 0);

        // Resets the direction so the first screen uses the same slide as choosing the business
        // tab. The radio group's checked button is not changed here.
        animation = true;
        if (collectBusinessFragment == null) {
            collectBusinessFragment = new CollectBusinessFragment();
            if (!collectBusinessFragment.isHidden()) {
                addFragment(collectBusinessFragment);
                showFragment(collectBusinessFragment);
            }
        } else {
            if (collectBusinessFragment.isHidden()) {
                showFragment(collectBusinessFragment);
            }
        }

        if (isBusinessFirst) {
            Bundle data = new Bundle();
            data.putInt("businessTypeId", businessTypeId);
            collectBusinessFragment.setArguments(data);
            isBusinessFirst = false;
        }
    }

    /**
     * Only collectDetail0 is handled, closing the screen; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collectDetail0:
                finish();
                break;
        }
    }

    /**
     * commit() only queues the add, and a showFragment call made right after queues behind it, so
     * the fragment is added before it is shown.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.collectDetail5, fragment);
        ft.commit();
    }

    public void removeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    /**
     * Hides every fragment created so far and shows the given one in one transaction, so one tab
     * is visible at a time. commitAllowingStateLoss lets this run after state is saved, but such a
     * change is not kept if the activity is recreated.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animation) {
            ft.setCustomAnimations(R.anim.fragment_in_from_left, R.anim.fragment_out_from_right);
        } else {
            ft.setCustomAnimations(R.anim.fragment_in_from_right, R.anim.fragment_out_from_left);
        }

        if (collectBusinessFragment != null) {
            ft.hide(collectBusinessFragment);
        }
        if (collectGoodsFragment != null) {
            ft.hide(collectGoodsFragment);
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }
}
