/*
 * Caches address lists per class id and service type in process-wide maps and steps through each
 * list one entry at a time. loadServiceAddresses copies the list stored as JSON in the config into
 * the cache, nextMicro advances the current position, and getDomainOrIp and getMicroUrl read the
 * entry at that position. updateServiceAddresses writes only to the config, so the cache sees new
 * addresses at the next load; clearUrl empties cache and positions together. Every method that
 * touches the maps, except the private helpers, locks on the address map first.
 */
package com.zalnerex.service.file.dispatch;

import com.google.gson.reflect.TypeToken;
import com.zalnerex.service.AddressLoader;
import com.zalnerex.service.ServiceAddress;
import com.zalnerex.service.log.ServiceLog;
import com.zalnerex.service.utils.ConfigLoader;
import com.zalnerex.service.utils.ServiceJsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DispatchFileAddressLoader extends AddressLoader {

    public static final String TAG = "DispatchFileAddressLoader";

    public static final String ACTION_AUTO_CHECK = "com.zalnerex.service.box.auto_check";

    public static final String ACTION_FORCE_CHECK = "com.zalnerex.service.box.force_check";

    /**
     * Shared by every instance and keyed by createKey; its monitor is the lock that guards both
     * maps.
     */
    private static final Map<String, List<ServiceAddress>> SERVICE_ADDRESSES = new HashMap<String, List<ServiceAddress>>();

    /**
     * Index of the current address per key; a missing entry reads as 0.
     */
    private static final Map<String, Integer> SERVICE_POSITIONS = new ConcurrentHashMap<String, Integer>();

    @Override
    public void loadServiceAddresses(int classId, String serviceType) {
        synchronized (SERVICE_ADDRESSES) {
            ConfigLoader config = ConfigLoader.loadConfig(classId, serviceType);
            List<ServiceAddress> addresses = ServiceJsonUtil.parseJsonToList(config.getProperty("serviceAddresses"),
                    new TypeToken<List<ServiceAddress>>() {
                    }.getType());

            String typeKey = createKey(classId, serviceType);
            // When parsing gives null, the cached list for this key is dropped instead of kept.
            // The position is not reset here: if position 2 is followed by a list of two
            // addresses, the getters return null until nextMicro wraps the position to 0.
            if (addresses != null) {
                SERVICE_ADDRESSES.put(typeKey, addresses);
                return;
            }

            SERVICE_ADDRESSES.remove(typeKey);
        }
    }

    @Override
    public void updateServiceAddresses(int classId, String serviceType, List<ServiceAddress> addresses) {
        ConfigLoader config = ConfigLoader.loadConfig(classId, serviceType);
        // Only the config is written; the cached list changes at the next loadServiceAddresses.
        config.setProperty("serviceAddresses", ServiceJsonUtil.objToJson(addresses));
    }

    @Override
    public boolean nextMicro(int classId, String serviceType) {
        synchronized (SERVICE_ADDRESSES) {
            String typeKey = createKey(classId, serviceType);
            List<ServiceAddress> addresses = SERVICE_ADDRESSES.get(typeKey);

            int position = getPosition(typeKey);

            // With 3 addresses, two calls return true and move the position to 1 and 2. The third
            // call, made on the last address, resets the position to 0 and returns false.
            if (addresses == null || addresses.isEmpty() || addresses.size() <= position + 1) {
                SERVICE_POSITIONS.put(typeKey, 0);
                return false;
            }

            SERVICE_POSITIONS.put(typeKey, position + 1);
            return true;
        }
    }

    @Override
    public String getDomainOrIp(int classId, String serviceType) {
        synchronized (SERVICE_ADDRESSES) {
            String typeKey = createKey(classId, serviceType);
            List<ServiceAddress> addresses = SERVICE_ADDRESSES.get(typeKey);

            int position = getPosition(typeKey);

            // No cached list, or a position past its end, gives null; for example position 1 with
            // a single address.
            if (addresses != null && addresses.size() > position) {
                return formatUrl(addresses.get(position).getIp());
            }

            return null;
        }
    }

    @Override
    public String getMicroUrl(int classId, String serviceType) {
        synchronized (SERVICE_ADDRESSES) {
            String typeKey = createKey(classId, serviceType);
            List<ServiceAddress> addresses = SERVICE_ADDRESSES.get(typeKey);

            int position = getPosition(typeKey);

            // Same lookup as getDomainOrIp, but formats the entry's url instead of its ip.
            if (addresses != null && addresses.size() > position) {
                return formatUrl(addresses.get(position).getUrl());
            }

            return null;
        }
    }

    private int getPosition(String typeKey) {
        Integer position = SERVICE_POSITIONS.get(typeKey);
        return position == null ? 0 : position;
    }

    private String createKey(int classId, String serviceType) {
        // Class id 5 and service type "x" give the key "5_x", so every class and service pair has
        // its own list and position.
        return classId + "_" + serviceType;
    }

    /**
     * 清理地址
     */
    public static void clearUrl() {
        // Clearing both maps under one lock means no lookup can see one map cleared and the other
        // not.
        synchronized (SERVICE_ADDRESSES) {
            ServiceLog.i(TAG, "清理所有缓存的URL");
            SERVICE_ADDRESSES.clear();
            SERVICE_POSITIONS.clear();
        }
    }
}
