/*
 * Loads the list of hot words, from a local cache when caching is on or from the API otherwise,
 * and reports the outcome to an optional callback. onDoInBackgroup looks up the cache under a key
 * derived from "hot_word". It fetches and stores a fresh list when the cache has nothing usable.
 * onAfterRefresh passes the result to the base class, then calls onComplete with a non-null result
 * or onFail when it is null.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.TextUtil;
import com.obtenex.app.application.ObteNexApplication;
import com.dorvavia.cache.ACacheUtil;

/** 
 * <p>Project: Obtenex</p>
 */
public class GetHotWordTask extends CommonListAsyncTask<String> {
    
    /**
     * May be left unset; every use is null-checked.
     */
    private GetHotWordOnCompleteExecute onCompleteExecute;
    
    public GetHotWordTask(Context context) {
        super(context);
    }

    public GetHotWordOnCompleteExecute getOnCompleteExecute() {
        return onCompleteExecute;
    }

    public void setOnCompleteExecute(GetHotWordOnCompleteExecute onCompleteExecute) {
        this.onCompleteExecute = onCompleteExecute;
    }

    @Override
    protected void onAfterRefresh(CommonListResult<String> result) {
        // Base handling runs before the listener is notified.
        super.onAfterRefresh(result);
        if(result!=null){
            if(onCompleteExecute!=null){
                onCompleteExecute.onComplete(result);
            }
        }else{
            if(onCompleteExecute!=null){
                onCompleteExecute.onFail();
            }
        }
    }
    
    @Override
    public CommonListResult<String> onDoInBackgroup() throws NetworkUnavailableException,
            HtppApiException, HttpParseException {
        CommonListResult<String> dataListResult;
        // isCache() is inherited, so the base class decides whether the cache is consulted at all.
        if (isCache()) {
            // The same fixed input always yields the same key, so every run of this task shares
            // one cache entry.
            String cacheKey = TextUtil.generateKey("hot_word");
            dataListResult = ACacheUtil.getCacheResult(context, cacheKey);
            // A missing entry and an entry with zero words both count as a miss. Either way the
            // task goes to the network and overwrites the entry with what it gets back.
            if (dataListResult == null || 
                    (dataListResult != null && dataListResult.getResultData().size()==0)) {
                dataListResult= 
                ((ObteNexApplication)mApplication).getApi().getHotWordList();
                ACacheUtil.setCacheResult(context, cacheKey, dataListResult);
            }
        } else {
            // With caching off, the cache is neither read nor updated, so a later cached run may
            // still see an older entry.
            dataListResult =
            ((ObteNexApplication)mApplication).getApi().getHotWordList();
        }
        
        return dataListResult;
    }

    public interface GetHotWordOnCompleteExecute{
        public void onComplete(CommonListResult<String> commonListResult);
        public void onFail();
    }

}
