package com.quaroren.kzxg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Hosts the fragment whose class name comes in the "cls" extra. The intent is left as it is: the
 * fragment reads its data and extras from it.
 */
public class EmptyActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credcam_emptycontent);
        // A recreated activity keeps its restored fragment, which has done its work already.
        if (savedInstanceState == null) {
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.replace(R.id.credcam_stubfragment, Fragment.instantiate(this, getIntent().getStringExtra("cls")));
            tran.commit();
        }
    }
}
