/*
 * Runs an IExecutor as a SilentAsyncTask with no progress or error UI and delivers the result to
 * an IDataPopulate. Executors that implement IExecutorProgressaware get this task passed in, so
 * they can report progress through it. An ExecuteException is stored in the inherited errormsg
 * field, the onError hook is called, and null is delivered. A cancelled task never reaches
 * populate.
 */
package com.quaroren.asynctask;

import com.prileria.android.runtime.ProgressErrorException;
import com.prileria.android.runtime.SilentAsyncTask;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.IExecutor;
import com.quaroren.app.communication.jsonclient.IExecutorProgressaware;

/**
 * 异步任务执行AsyncTask辅助类
 * 
 * @param <T>
 */
public class SilentAsyncTaskImpl<T> extends SilentAsyncTask<Void, Integer, T> {

    // 业务执行器
    private IExecutor<T> provider;
    // 数据处理者
    private IDataPopulate<T> populate;

    /**
     * 
     * @param provider
     *            业务执行器
     * @param populate
     *            数据填充
     * @param taskName
     *            显示名称
     */
    public SilentAsyncTaskImpl(IExecutor<T> provider, IDataPopulate<T> populate, String taskName) {
        super(taskName);
        this.provider = provider;
        this.populate = populate;
    }
    
    /**
     * Returns the executor's result; on failure it returns null after recording the error, so
     * populate cannot tell a failure from a null result without the hook.
     */
    @Override
    protected T doInBackgroundHandledCancel(Void... params) {
        T data = null;
        try {
        	// 支持进度的执行器会收到当前任务以便汇报进度
        	if(provider instanceof IExecutorProgressaware)
        		data = (T) IExecutorProgressaware.class.cast(provider).execute(this);
        	else
        		data = provider.execute();
            
        } catch (ExecuteException e) {
            // Wraps the failure with empty strings, the same way AsyncTaskErrorDlg does.
            errormsg = new ProgressErrorException("", "", e);
            data = null;
            onError(e);
        }
        return data;
    }

    /**
     * Does nothing by default; subclasses override it to observe failures, since nothing else here
     * reports them.
     */
    protected void onError(ExecuteException e) {

    }

    @Override
    protected void onPostExecuteHandledCancelException(T result) {
        // result is null after a failure, so the IDataPopulate must handle null.
        populate.onData(provider, result);
    }

    /**
     * Cancellation delivers nothing to populate.
     */
    @Override
    protected void onCancelledProgressDismissed(T result) {
    }
}
