/*
 * Groups the implementations registered for one interface name. Each ModelImpl pairs an
 * implementation name with a lookup key and a default flag, and put appends it to the list.
 */
package com.zalnerex.launcher.router;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementations registered for one interface, each under a key; one may be the default.
 */
public class ModelMeta {
    private final String interfaces;
    /**
     * The list keeps insertion order and accepts duplicates. getImpls hands out this same list, so
     * changes a caller makes to it change this meta.
     */
    private final List<ModelImpl> impls = new ArrayList<>();

    public ModelMeta(String interfaces) {
        this.interfaces = interfaces;
    }

    public String getInterfaces() {
        return interfaces;
    }

    public void put(ModelImpl impl) {
        impls.add(impl);
    }

    public List<ModelImpl> getImpls() {
        return impls;
    }

    public static class ModelImpl {
        private final String impl;
        private final String key;
        /**
         * Nothing here checks the flag, so several impls, or none, may be marked default.
         */
        private final boolean isDefault;

        public ModelImpl(String impl, String key, boolean isDefault) {
            this.impl = impl;
            this.key = key;
            this.isDefault = isDefault;
        }

        public String getImpl() {
            return impl;
        }

        public String getKey() {
            return key;
        }

        public boolean isDefault() {
            return isDefault;
        }
    }
}
