package com.quaroren.kzxg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.prileria.android.net.os.JoyeEnvironment;
import com.prileria.android.runtime.ProgressAsyncTask;
import com.prileria.android.utils.TaskUtils;
import com.quaroren.app.communication.CommResponse;
import com.quaroren.app.communication.jsonclient.IExecutor;
import com.quaroren.asclient.device.SaveEndDevinfoExecutor;
import com.quaroren.asynctask.IDataPopulate;
import com.quaroren.asynctask.SilentAsyncTaskImpl;
import com.quaroren.bean.device.req.EndDevInfo;
import com.quaroren.credentials.camera.CertCameraFragment;
import com.quaroren.credentials.camera.security.RememberMe;

public class CertCameraActivity extends FragmentActivity{
    protected static final String TAG = "CertCameraActivity";
    private CertCameraFragment mainFragment;
    
    private ProgressAsyncTask<Void, Integer, CommResponse> task;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credcam_emptycontent);
        // The report is sent only while RememberMe says it has not yet gone through. A failed
        // attempt leaves that flag unset, so every later onCreate tries again until one succeeds.
        submitEndDevInfoIfNot();
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        mainFragment = new CertCameraFragment();
        // replace removes any fragment already in the stub container, so re-creating the activity
        // does not stack a second CertCameraFragment over a restored one.
        tran.replace(R.id.credcam_stubfragment,mainFragment);
        tran.commit();
    }

    /**
     * Fills EndDevInfo from JoyeEnvironment and posts it once per install. At most one submission
     * task is held in the task field at a time.
     */
    private void submitEndDevInfoIfNot() {
        if (RememberMe.get().isDevInfoNotSubmited()){
            EndDevInfo param = new EndDevInfo();
            JoyeEnvironment je = JoyeEnvironment.Instance;
            param.setDeVersion(   je.getDevVersion());
            param.setDevName(  je.getNetworkOperatorName());
            param.setImei(   je.getImei());
            param.setOsVersion(     je.getDevVersion());
            param.setScreenHeight(je.getScreenHeight());
            param.setScreenResolveHeight(0);
            param.setScreenWidth(je.getScreenWidth());
            param.setSimCountryIso( je.getSimCountryIso());
            param.setLine1Number( je.getLine1Number());
            param.setNetworkOperator(     je.getNetworkOperator());
            param.setNetworkType(  je.getNetworkType());
            param.setPhoneType(  je.getPhoneType());
            param.setSimOperatorName( je.getSimOperatorName());
            param.setSubscriberId( je. getSubscriberId());
            param.setBuildCodeName(je.getBuildCodeName() );
            param.setBuildIncremental( je.getBuildIncremental() );
            param.setBuildRelease( je.getBuildRelease() );
            param.setBuildSdk(je.getBuildSdk() );
            param.setBrand(je.getBrand() );
            param.setManufacturer( je.getManufacturer());
            param.setModel(je.getModel());
            IExecutor<CommResponse> executor = new SaveEndDevinfoExecutor(param);
            //停掉已有的异步任务，重来
            TaskUtils.stop(task, TAG);
            task = new SilentAsyncTaskImpl<>(executor,new IDataPopulate<CommResponse>() {

                @Override
                public void onData(IExecutor<CommResponse> provider,
                        CommResponse result) {
                    // Only a successful response marks the info as submitted. An error, or no
                    // response at all (null), is only logged and leaves the flag for the next attempt.
                    if(result == null){
                        Log.e(TAG, "submit dev info failure.");
                    }else if(result.isSuccess() ){
                        //标记已经提交完了 
                        RememberMe.get().devInfoSubmited();
                    }else{
                        //记录一下异常日志
                        Log.e(TAG, "submit dev info failure. message : "+result.getMessage()+" err code "+result.errCode());
                    }                    
                }},TAG);
            //执行吧
            task.exec();
        }
    }
    
    
}
