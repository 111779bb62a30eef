/*
 * Process-wide holder for one DefaultModel. Until setDefaultModel stores one, each get returns a
 * new, unstored DefaultModel, so changes to it are lost.
 */
package com.seltenex.tool;

/**
 *
 *  缓存默认格式对象信息
 */
public class DefaultModelStore {

    private final static DefaultModelStore instance = new DefaultModelStore();
    private DefaultModel defaultModel;

    public static DefaultModelStore getInstance() {
        return instance;
    }

    public DefaultModel getDefaultModel() {
        if (defaultModel==null) {
            return new DefaultModel();
        }
        return defaultModel;
    }

    public void setDefaultModel(DefaultModel defaultModel) {
        this.defaultModel = defaultModel;
    }
}
