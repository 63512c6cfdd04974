/*
 * Main screen: four tab fragments are placed in a pager in a fixed order, and four bottom
 * TextViews switch between them. A tab click moves the pager and calls the chosen fragment's
 * onSelect. The pager's page-selected callback then marks the matching tab through onPageChanged,
 * so the tab highlight always follows the pager. An app update check starts on each creation.
 */
package com.calsavel.bxt.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ke.libcore.core.ui.viewpager.CustomerViewPager;
import com.ke.libcore.support.base.BaseFragment;
import com.ke.libcore.support.update.UpdateAppClient;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.main.my.MyFragment;
import com.calsavel.bxt.activity.main.product.ProductFragment;
import com.calsavel.bxt.activity.main.qa.QAFragment;
import com.calsavel.bxt.activity.main.study.StudyFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private UpdateAppClient mUpdateAppClient = new UpdateAppClient();
    private CustomerViewPager mViewPager;
    private MainViewPagerAdapter mAdapter;

    private List<BaseFragment> mFragments = new ArrayList<>();
    private StudyFragment mStudyFragment;
    private ProductFragment mProductFragment;
    private QAFragment mQAFragment;
    private MyFragment mMyFragment;

    private TextView mStudy;
    private TextView mProduct;
    private TextView mQA;
    private TextView mMy;

    /**
     * Pager positions; they must match the order in which initView adds fragments to mFragments
     * (study, product, QA, my).
     */
    private int PAGE_STUDY = 0;
    private int PAGE_PRODUCT = 1;
    private int PAGE_QA = 2;
    private int PAGE_MY = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        initView();
        // Runs on every onCreate, including when the activity is recreated after a configuration
        // change.
        mUpdateAppClient.checkUpdata(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the listener added in initView so page callbacks stop reaching this activity
        // after it is destroyed.
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    private void initView() {
        mViewPager = findViewById(R.id.viewpager);
        // A limit of 3 pages on each side of the current one keeps all four fragments alive, so
        // switching tabs does not destroy and rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setScrollable(false);
        mAdapter = new MainViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        mStudyFragment = new StudyFragment();
        mProductFragment = new ProductFragment();
        mQAFragment = new QAFragment();
        mMyFragment = new MyFragment();

        mFragments.add(mStudyFragment);
        mFragments.add(mProductFragment);
        mFragments.add(mQAFragment);
        mFragments.add(mMyFragment);

        mAdapter.setGroup(mFragments);

        mStudy = findViewById(R.id.study);
        mProduct = findViewById(R.id.product);
        mQA = findViewById(R.id.qa);
        mMy = findViewById(R.id.my);

        mStudy.setOnClickListener(mOnClickListener);
        mProduct.setOnClickListener(mOnClickListener);
        mQA.setOnClickListener(mOnClickListener);
        mMy.setOnClickListener(mOnClickListener);

        // The pager starts on item 0 without firing onPageSelected, so the first tab's selected
        // state is set by hand.
        onPageChanged(PAGE_STUDY);
    }

    /**
     * Launches this screen with a plain explicit intent carrying no extras or flags.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * onSelect is called even when the tapped tab is already current. In that case setCurrentItem
     * does not change the page and no page-selected callback fires, but the tab state is already
     * correct.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mStudy) {
                mViewPager.setCurrentItem(PAGE_STUDY);
                mStudyFragment.onSelect();
            } else if (v == mProduct) {
                mViewPager.setCurrentItem(PAGE_PRODUCT);
                mProductFragment.onSelect();
            } else if (v == mQA) {
                mViewPager.setCurrentItem(PAGE_QA);
                mQAFragment.onSelect();
            } else if (v == mMy) {
                mViewPager.setCurrentItem(PAGE_MY);
                mMyFragment.onSelect();
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            onPageChanged(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Leaves exactly one tab selected for a position from 0 to 3, and any other position changes
     * nothing. For example, position 2 selects the QA tab and clears the other three.
     */
    private void onPageChanged(int position) {
        if (position == PAGE_STUDY) {
            mStudy.setSelected(true);
            mProduct.setSelected(false);
            mQA.setSelected(false);
            mMy.setSelected(false);
        } else if (position == PAGE_PRODUCT) {
            mProduct.setSelected(true);
            mStudy.setSelected(false);
            mQA.setSelected(false);
            mMy.setSelected(false);
        } else if (position == PAGE_QA) {
            mQA.setSelected(true);
            mStudy.setSelected(false);
            mProduct.setSelected(false);
            mMy.setSelected(false);
        } else if (position == PAGE_MY) {
            mMy.setSelected(true);
            mStudy.setSelected(false);
            mQA.setSelected(false);
            mProduct.setSelected(false);
        }
    }
}
