/*
 * Holds the service-info model in memory and mirrors it to a string preference as JSON. The first
 * read parses the preference through Parser. update replaces the model with a merge of the new
 * reply over the old one and writes the result back. The merge keeps every reply entry and adds
 * old servers and switches whose key or name the reply lacks, so entries build up across updates
 * rather than being removed. Reads return null or an empty string when nothing parses.
 */
package com.ralmevia.common.serviceinfo;

import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;

import com.ralmevia.common.serviceinfo.model.ServerUrlModel;
import com.ralmevia.common.serviceinfo.model.ServiceInfoModel;
import com.ralmevia.common.serviceinfo.model.SwitchModel;
import com.quavatro.ingkee.base.utils.ObjectUtils;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;

import java.util.ArrayList;
import java.util.Collection;

class ServiceInfoStore {
    @GuardedBy("this")
    private ServiceInfoModel cache = null;

    private final PreferenceStore.StringPref mDiskCache;

    ServiceInfoStore(@NonNull PreferenceStore.StringPref diskCache) {
        this.mDiskCache = diskCache;
    }

    private boolean isValid(ServiceInfoModel serviceInfo) {
        if (serviceInfo == null) {
            return false;
        }
        if (CollectionUtils.isEmpty(serviceInfo.switchs) && CollectionUtils.isEmpty(serviceInfo.servers)) {
            return false;
        }
        return true;
    }

    synchronized void update(@NonNull ServiceInfoModel model) {
        ServiceInfoModel current = getCachedModel();
        // A reply whose md5 equals the cached one is ignored, so unchanged data causes no disk
        // write.
        if (current!=null &&ObjectUtils.equal(current.md5, model.md5))
            return;
        updateCache(merge(current,model));

    }

    /**
     * With no old model the reply is stored as is. Otherwise, for example, old servers a and b
     * merged with new servers b and c give b (new), c, a: new entries win on equal keys and
     * old-only entries are appended after them.
     */
    private ServiceInfoModel merge(ServiceInfoModel old,@NonNull ServiceInfoModel current) {
        if (old == null) {
            return current;
        }
        ServiceInfoModel result = new ServiceInfoModel();
        result.md5 = current.md5;
        result.logId = current.logId;

        // The reply's lists must be non-null, because copying a null collection into an ArrayList
        // throws NullPointerException.
        result.servers = new ArrayList<>(current.servers);
        if(!CollectionUtils.isEmpty(old.servers)){
            for(final ServerUrlModel server : old.servers){
                if(find(result.servers, new Predicate<ServerUrlModel>() {
                    @Override
                    public boolean apply(ServerUrlModel input) {
                        return ObjectUtils.equal(input.key, server.key);
                    }
                }) == null){
                    result.servers.add(server);
                }
            }
        }

        result.switchs = new ArrayList<>(current.switchs);
        if(!CollectionUtils.isEmpty(old.switchs)){
            for(final SwitchModel switchModel : old.switchs){
                if(find(result.switchs, new Predicate<SwitchModel>() {
                    @Override
                    public boolean apply(SwitchModel input) {
                        return ObjectUtils.equal(input.name, switchModel.name);
                    }
                }) == null){
                    result.switchs.add(switchModel);
                }
            }
        }
        return result;
    }

    synchronized SwitchModel getSwitch(@NonNull final String switchName) {
        // Reads through getCachedModel, which can be null if the disk cache held nothing parsable,
        // and then no switch is found.
        ServiceInfoModel model = getCachedModel();
        if (model == null) {
            return null;
        }
        // The first switch with the name wins, so duplicate names resolve to the earliest entry in
        // the list.
        return find(model.switchs, new Predicate<SwitchModel>() {
            @Override
            public boolean apply(SwitchModel record) {
                return ObjectUtils.equal(record.name, switchName);
            }
        });
    }

    /**
     * getUrl, getLogId and getMd5 are not synchronized themselves, but each reads through the
     * synchronized getCachedModel.
     */
    String getUrl(@NonNull final String urlKey) {
        ServiceInfoModel model = getCachedModel();
        if (model == null) {
            return "";
        }
        ServerUrlModel server = find(model.servers, new Predicate<ServerUrlModel>() {
            @Override
            public boolean apply(ServerUrlModel record) {
                return ObjectUtils.equal(record.key, urlKey);
            }
        });
        return server == null ? "" : server.url;
    }

    String getLogId() {
        ServiceInfoModel model = getCachedModel();
        return model == null ? null : model.logId;
    }

    String getMd5() {
        ServiceInfoModel model = getCachedModel();
        // Returns an empty md5 when nothing is cached, and refresh sends this value in its
        // request.
        return model == null ? "" : model.md5;
    }

    /**
     * Only a null cache triggers a disk read, so a preference that fails to parse is read and
     * parsed again on every call.
     */
    private synchronized ServiceInfoModel getCachedModel() {
        if (cache == null) {
            String serviceInfoString = mDiskCache.get();
            ServiceInfoModel serviceInfoModel = Parser.parse(serviceInfoString);
            cache = serviceInfoModel;
        }
        return cache;
    }

    synchronized void clear() {
        cache = null;
        // Both memory and disk are cleared, so the next read goes back to the preference.
        mDiskCache.remove();
    }

    /**
     * Memory is set before the disk write, so readers see the new model even if serialization or
     * the write fails.
     */
    private synchronized void updateCache(@NonNull ServiceInfoModel m) {
        cache = m;
        String toJson = Parser.toJson(cache);
        mDiskCache.set(toJson);
    }

    /**
     * Linear scan that returns the first match or null. items must not be null, because getSwitch
     * and getUrl pass the model's lists straight in.
     */
    private static <T> T find(@NonNull Collection<T> items, Predicate<T> predicate) {
        for (T t : items) {
            if (predicate.apply(t))
                return t;
        }
        return null;
    }

    @Deprecated
    public interface Predicate<T> {
        boolean apply(@NonNull T input);
    }

}
