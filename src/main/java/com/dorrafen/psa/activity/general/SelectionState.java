package com.dorrafen.psa.activity.general;

/**
 * The content view of PullToRefreshLayout: tells whether it may be pulled down or up now.
 */
public interface SelectionState {
    
    /**
     * Whether it may be pulled up now (its content is scrolled to the bottom).
     */
    public boolean canPullUp();
    
    /**
     * Whether it may be pulled down now (its content is scrolled to the top).
     */
    public boolean canPullDown();
    
}
