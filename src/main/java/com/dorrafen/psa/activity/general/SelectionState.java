package com.dorrafen.psa.activity.general;

/**
 * 控制选择状态的interface
 */
public interface SelectionState {
    
    /**
     * 是否可多选
     */
    public boolean isMultiSelect();
    
    /**
     * Whether items may be selected at all, apart from how many.
     */
    public boolean isSelectable();
    
}
