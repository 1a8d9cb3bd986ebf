/*
 * Process-wide singleton that gives access to server URLs, feature switches and a log id for the
 * chosen environment. The environment supplies an on-disk cache key and a bundled asset, and
 * setEnv builds a ServiceInfoStore over that preference. Each getter falls back to PublicEnv if no
 * environment was set. refresh sends the stored md5 through WebService and merges a successful
 * reply into the store on an IO thread. All public methods lock the manager.
 */
package com.ralmevia.common.serviceinfo;

import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralmevia.common.serviceinfo.model.ServiceInfoModel;
import com.ralmevia.common.serviceinfo.model.SwitchModel;
import com.ralmevia.common.util.CrashReportAction1;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.io.IoUtil;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.network.http.result.HttpResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ServiceInfoManager {
    private ServiceInfoManager() {

    }

    public static ServiceInfoManager getInstance() {
        return instance;
    }


    @GuardedBy("this")
    private Environment mEnv = null;

    /**
     * Setting the same environment again does nothing. Switching wipes the old store's memory and
     * disk cache before the new store is built.
     */
    public synchronized void setEnv(@NonNull Environment env) {
        if (mEnv == env) {
            return;
        }
        mEnv = env;
        if (mServiceInfoStore != null) {
            mServiceInfoStore.clear();
        }
        mServiceInfoStore = new ServiceInfoStore(PreferenceStore.ofString(mEnv.getLocalCacheKey(), mEnv.getBuiltInServiceInfoConfig()));
    }

    @GuardedBy("this")
    private volatile ServiceInfoStore mServiceInfoStore;

    static final boolean VALIDATE_CONTRACT = false;

    /**
     * When useSwitchValue is true the result comes from switch_, otherwise from default_, and any
     * nonzero value counts as on. A missing key logs an error and returns false whichever field
     * was asked for.
     */
    public synchronized boolean isSwitch(boolean useSwitchValue, @NonNull String key) {
        makeSureEnvExists();
        SwitchModel switchModel = mServiceInfoStore.getSwitch(key);

        if (switchModel == null) {
            Log.e(TAG, "getSwitch: " + key + "; 不存在这个key相关的开关配置");
            return false;
        }
        return useSwitchValue ? (switchModel.switch_ != 0) : (switchModel.default_ != 0);
    }


    public synchronized String getUrl(@NonNull String key) {
        makeSureEnvExists();
        // Returns an empty string, not null, when no model parses or no entry has the key.
        return mServiceInfoStore.getUrl(key);
    }

    public synchronized String getLogId() {
        makeSureEnvExists();
        return mServiceInfoStore.getLogId();
    }

    /**
     * Reading before setEnv locks in PublicEnv. A later setEnv with another environment then
     * clears the PublicEnv cache.
     */
    private synchronized void makeSureEnvExists() {
        if (mEnv == null) {
            setEnv(Environment.PublicEnv);
        }
    }

    /**
     * Unlike the getters, refresh does not fall back to a default environment, so setEnv or one of
     * the getters must run first.
     */
    public synchronized void refresh() {
        if (mEnv == null) {
            throw new IllegalStateException("还没有设置环境");
        }
        // Sends the md5 of the cached model, or an empty string when no model parses.
        WebService.reqServiceInfo(mServiceInfoStore.getMd5())
                .filter(new Func1<HttpResult<ServiceInfoModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResult<ServiceInfoModel> result) {
                        // Only successful replies that carry a parsed entity reach the store.
                        // Other replies are dropped silently, and errors go to CrashReportAction1.
                        return result != null && result.isSuccess() && result.getResultEntity() != null;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Action1<HttpResult<ServiceInfoModel>>() {
                    @Override
                    public void call(HttpResult<ServiceInfoModel> result) {
                        // Runs on an IO thread after refresh has returned and released its lock.
                        // It reads mServiceInfoStore at that moment, so if setEnv runs in between,
                        // the reply goes into the new environment's store.
                        mServiceInfoStore.update(result.getResultEntity());
                    }
                }, new CrashReportAction1("Refresh ServiceInfo"));
    }

    /**
     * Each constant supplies a bundled asset name, a cache key distinct per environment, and a
     * backup URL.
     */
    public enum Environment {
        TestEnv {
            @Override
            String getBuiltInServiceInfoConfig() {
                return readAssets("test_host.json");
            }

            @Override
            String getBackupUpdateUrl() {
                return "http://debug.service-host.example/api/serviceinfo/info";
            }

            @Override
            String getLocalCacheKey() {
                return "service-info-cache-test-env-s";
            }
        },
        PublicEnv {
            @Override
            String getBuiltInServiceInfoConfig() {
                return readAssets("public_host.json");
            }

            @Override
            String getBackupUpdateUrl() {
                return "http://service.service-host.example/api/serviceinfo/info";
            }

            @Override
            String getLocalCacheKey() {
                return "service-info-cache-public-env-s";
            }
        };

        abstract String getBackupUpdateUrl();

        abstract String getBuiltInServiceInfoConfig();

        abstract String getLocalCacheKey();

        /**
         * Reads the whole asset as text in chunks of 1024 characters using the platform default
         * charset. On IOException it returns the empty string.
         */
        private static String readAssets(String file_name) {
            InputStream is = null;
            BufferedReader reader = null;
            String output = "";
            char[] temp = new char[1024];
            int read = -1;
            try {
                is = AppUtils.getContext().getAssets().open(file_name);
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder stringBuilder = new StringBuilder();
                while ((read = reader.read(temp)) != -1) {
                    stringBuilder.append(temp, 0, read);
                }
                output = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the reader also closes the wrapped asset stream.
                IoUtil.closeQuietly(reader);
            }
            return output;
        }
    }

    private static final ServiceInfoManager instance;

    private static final String TAG = "ServiceInfoManager";

    static {
        // Created eagerly when the class loads, so getInstance never returns null.
        instance = new ServiceInfoManager();
    }


}
