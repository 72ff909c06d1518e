/*
 * Runs an IExecutor as a SilentAsyncTask and hands the result, or null on failure, to an
 * IDataPopulate. An ExecuteException is caught and stored in the inherited errormsg field, and the
 * two onError hooks let subclasses react. The progress object shows no UI. Its error callback
 * turns wrapped HTTP status codes and pool timeouts into short toasts on the stored Context.
 */
package com.quaroren.asynctask;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.prileria.android.runtime.IProgressable;
import com.prileria.android.runtime.ProgressErrorException;
import com.prileria.android.runtime.SilentAsyncTask;
import com.quaroren.app.communication.http.HttpResponseException;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.IExecutor;

import org.apache.http.conn.ConnectionPoolTimeoutException;

/**
 * 异步任务执行AsyncTask辅助类
 * 
 * @param <T>
 */
public class AsyncTaskErrorDlg<T> extends SilentAsyncTask<Void, Integer, T> {

    // 业务执行器
    private IExecutor<T> provider;
    // 数据处理者
    private IDataPopulate<T> populate;

    /**
     * Used to show toasts and resolve message strings, so it must stay valid for as long as the
     * task can report an error.
     */
    private Context       context;

    /**
     * 
     * @param provider
     *            业务执行器
     * @param populate
     *            数据填充
     * @param context
     *            用于显示错误提示
     * @param taskName
     *            显示名称
     */
    public AsyncTaskErrorDlg(IExecutor<T> provider, IDataPopulate<T> populate, Context context, String taskName) {
        // The task name goes to the base class.
        super(taskName);
        this.context = context;
        this.provider = provider;
        this.populate = populate;
    }

    /**
     * Executes the provider in one call. On ExecuteException it records a ProgressErrorException
     * with empty strings around the cause and returns null, so a failure and a genuine null result
     * reach populate the same way.
     */
    @Override
    protected T doInBackgroundHandledCancel(Void[] params) {
        T data = null;
        try {
            data = provider.execute();
        } catch (ExecuteException e) {
            errormsg = new ProgressErrorException("", "", e);
            data = null;
            // The subclass hook runs here, after errormsg is set and before
            // doInBackgroundHandledCancel returns.
            onError(e);
        }
        return data;
    }

    /**
     * Does nothing by default; a subclass overrides it to react to the raw executor failure.
     */
    protected void onError(ExecuteException e) {

    }

    @Override
    protected void onPostExecuteHandledCancelException(T result) {
        // data may be null after a failure, so every IDataPopulate used with this task has to
        // accept null.
        populate.onData(provider, result);
    }

    /**
     * Does nothing on cancellation, so populate is never called for a cancelled task.
     */
    @Override
    protected void onCancelledProgressDismissed(T result) {

    }

    /**
     * Returns a progress object with no visible UI. isShowing is always false, the show and
     * dismiss methods do nothing, and isDismissAuto is true. Only error does real work.
     */
    @Override
    protected IProgressable<Integer> createProgress() {
        return new IProgressable<Integer>() {

            @Override
            public void update(Integer progress) {
            }

            @Override
            public void show() {
            }

            @Override
            public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            }

            @Override
            public void setMax(int max) {  
            }

            @Override
            public void setCancelable(boolean cancel) {
            }

            @Override
            public boolean isShowing() {
                return false;
            }

            @Override
            public void error(ProgressErrorException errormsg) {
                // Unwraps ProgressErrorException, then ExecuteException, then the cause beneath
                // it. Only HttpResponseException and ConnectionPoolTimeoutException produce a
                // toast; any other cause, or a missing one, falls through silently to the hook
                // below.
                Throwable cause = errormsg.getCause();
                if (cause != null) {
                    if (cause instanceof ExecuteException) {
                        Throwable throwable = cause.getCause();
                        if (throwable != null) {
                            if (throwable instanceof HttpResponseException) {
                                int errorcode = HttpResponseException.class.cast(throwable).getErrorcode();
                                // Status mapping: 400 and 401–403 each get their own message,
                                // 404–499 share the 404 text, and 500 and above mean a server
                                // error.
                                if (errorcode == 400) {
                                    Toast.makeText(context, context.getString(R.string.at_err_as_protocol_illegal400),
                                            Toast.LENGTH_SHORT).show();
                                } else if (errorcode > 400 && errorcode < 404) {
                                    Toast.makeText(context, context.getString(R.string.at_err_as_protocol_illegal401),
                                            Toast.LENGTH_SHORT).show();
                                } else if (errorcode >= 404 && errorcode < 500) {
                                    Toast.makeText(context, context.getString(R.string.at_err_as_protocol_illegal404),
                                            Toast.LENGTH_SHORT).show();
                                } else if (errorcode >= 500) {
                                    Toast.makeText(context, context.getString(R.string.at_err_as_internal),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // Reached for codes below 400; the generic text gets the code
                                    // appended, e.g. "... 302".
                                    Toast.makeText(context, context.getString(R.string.err_serviceexception)  +" " + errorcode,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (throwable instanceof ConnectionPoolTimeoutException) {
                                // A connection-pool timeout is reported as a network problem and
                                // carries no status code.
                                Toast.makeText(context, context.getString(R.string.at_err_network_abnormal), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }
                // Runs on every error call, after any toast, with the direct cause; that cause may
                // be null or something other than ExecuteException.
                AsyncTaskErrorDlg.this.onError(context, cause);
            }

            @Override
            public void dismiss() {
            }

            @Override
            public void setCanceledOnTouchOutside(boolean cancel) {
            }

            // Returning true signals that the progress object needs no explicit dismissal.
            @Override
            public boolean isDismissAuto() {
                return true;
            }
        };
    }

    /**
     * Does nothing by default; a subclass gets the Context and the unwrapped cause, which is the
     * ExecuteException when the failure was caught in doInBackgroundHandledCancel.
     */
    protected void onError(Context c, Throwable cause) {

    }
}
